/*
 * Fills rows of a load-more capable BaseQuickAdapter list with incentive records. For each
 * IncentiveResult, convert looks up the row's views by id, writes the time, plate number, amount
 * and tonnage, then checks the logged-in user's type. For "driver_user" it hides the vehicle
 * section and shows the delivery number, status and start and end route instead. The user type is
 * read from UserUtil on every bind, so all rows of one list take the same branch.
 */
package com.allara.logistics.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privora.base.http.IncentiveResult
import com.privora.base.utils.NumbersUtils
import com.privora.base.utils.StringUtil
import com.privora.base.utils.UserUtil
import com.allara.logistics.R

/**
 * Starts with a null data list; rows arrive through the base adapter's data methods, and
 * LoadMoreModule adds the library's load-more footer handling.
 */
class IncentiveAdapter : BaseQuickAdapter<IncentiveResult, BaseViewHolder>(R.layout.item_incentive, null), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: IncentiveResult) {
        val tvTime = holder.itemView.findViewById<TextView>(R.id.tv_time)
        val tvOrderId = holder.itemView.findViewById<TextView>(R.id.tv_order_id)
        val tvChangeType = holder.itemView.findViewById<TextView>(R.id.tv_change_type)
        val rlLayout = holder.itemView.findViewById<RelativeLayout>(R.id.rl_layout)
        val tvMoney = holder.itemView.findViewById<TextView>(R.id.tv_money)
        val tvCancel = holder.itemView.findViewById<TextView>(R.id.tv_cancel)
        val tvDeliveryOrder = holder.itemView.findViewById<TextView>(R.id.tv_delivery_order)
        val tvCenterStatus = holder.itemView.findViewById<TextView>(R.id.tv_center_status)
        val llCity = holder.itemView.findViewById<LinearLayout>(R.id.ll_delivery_city_start)
        val tvCityStart = holder.itemView.findViewById<TextView>(R.id.tv_delivery_city_start)
        val llCenterContainer = holder.itemView.findViewById<LinearLayout>(R.id.ll_center_container)
        val llCityEnd = holder.itemView.findViewById<LinearLayout>(R.id.ll_delivery_city_end)
        val tvCityEnd = holder.itemView.findViewById<TextView>(R.id.tv_delivery_city_end)
        val tvOrderIdValue = holder.itemView.findViewById<TextView>(R.id.tv_order_id_value)
        val tvAllocationRatio = holder.itemView.findViewById<TextView>(R.id.tv_allocation_ratio)


        tvTime.text = StringUtil.getStringNotNull(item.incentiveTime)
        tvOrderIdValue.text = StringUtil.getStringNotNull(item.plateNumber)
        // The amount goes through toString and StringUtil.getString before NumbersUtils.getRound2,
        // and a literal plus sign is prefixed to mark it as a credit.
        tvMoney.text = "+" + NumbersUtils.getRound2(StringUtil.getString(item.amount.toString()))

        tvCancel.text = item.statusName
        // Tonnage gets the same rounding helper as the amount, after a fixed label.
        tvAllocationRatio.text = "核载吨量：" + NumbersUtils.getRound2(item.tonnage.toString())
        // Every row gets this fixed change-type text; the driver branch below hides the view.
        tvChangeType.text = "新增车辆"

        // Drivers see the delivery route instead of the vehicle details
        if (UserUtil.get().userType == "driver_user") {
            tvChangeType.visibility = View.GONE
            rlLayout.visibility = View.GONE
            tvAllocationRatio.visibility = View.GONE
            tvDeliveryOrder.visibility = View.VISIBLE
            llCity.visibility = View.VISIBLE
            llCenterContainer.visibility = View.VISIBLE
            llCityEnd.visibility = View.VISIBLE
            // A safe call is used here, so a layout without tv_center_status just skips setting
            // the status.
            tvCenterStatus?.text = item.deliveryStatusName
            tvDeliveryOrder.text = "配送单号：" + item.deliveryNo
            // Start and end routes are each city and district joined by a hyphen, for example
            // "CityA" and "DistrictB" become "CityA-DistrictB".
            tvCityStart.text = item.depotCity + "-" + item.depotDistrict
            tvCityEnd.text = item.deliveryCity + "-" + item.deliveryDistrict
        }

        tvCancel.setOnClickListener {

        }
    }


    override fun getDefItemViewType(position: Int): Int {
        return super.getDefItemViewType(position)
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }
}
