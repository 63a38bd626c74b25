/*
 * Binds one row per oil line item of a logistics order into a RecyclerView list. Each row's oil
 * type, model and unit come from the item in the list handed to the base adapter. The loaded and
 * planned quantities come from the one order object that every row shares, and the item's pickup
 * count is used when the order has no usable plan. Binding sets text and, for driver accounts,
 * also makes extra titles visible.
 */
package com.allara.logistics.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privora.base.adapter.RecycleViewBaseAdapter
import com.privora.base.http.LogisticOrderItem
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.type.OilType
import com.privora.base.utils.NumbersUtils
import com.privora.base.utils.StringUtil
import com.privora.base.utils.UserUtil
import com.allara.logistics.R

/**
 * logistics may be null; every row then shows its own pickup count as the planned quantity.
 */
class DeliveryOilDetailAdapter(val ctx: Context, datas: List<LogisticOrderItem>, val logistics: LogisticsCompeteOrder?) :
        RecycleViewBaseAdapter<LogisticOrderItem>(datas) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated without a parent, so it is not attached here; RecyclerView attaches
        // it itself.
        return MyViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_delivery_oil_detail, null))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as MyViewHolder
        val bean = datas[position]
        viewHolder.tvOilType.text = OilType.getOilTypeName(bean.oilType)
        viewHolder.tvOilModel.text = bean.oilModel
        // Any unit other than "t", null included, shows 升, so the two unit labels always agree.
        viewHolder.tvUnit3.text = if ("t" == bean.unit) "吨" else "升"
        viewHolder.tvUnit4.text = if ("t" == bean.unit) "吨" else "升"
        // With a null order the safe call gives null, and Kotlin's toString turns that into the
        // text "null" before getStringNotNull sees it.
        viewHolder.tvLoadNumNumber.text = StringUtil.getStringNotNull(logistics?.loadNum.toString())
        val planLoadNum = logistics?.planLoadNum
        if (planLoadNum != null) {
            // A planned load of "0" falls back to the item's pickup count
            val planloadNumNum = if (StringUtil.getString(planLoadNum.toString()) != "0") planLoadNum else null
            // For example, a plan of 12 is formatted from "12", while a plan of 0 formats
            // bean.pickupCount instead.
            viewHolder.tvPlanloadnumNumber.text = if (planloadNumNum != null) NumbersUtils.getMoney(planloadNumNum.toString()) else NumbersUtils.getMoney(bean.pickupCount)
        } else {
            viewHolder.tvPlanloadnumNumber.text = NumbersUtils.getMoney(bean.pickupCount)
        }
        // Visibility is only switched on here; other user types leave these views as they already
        // are.
        if (UserUtil.get().userType == "driver_user") {
            viewHolder.tvOilTitle.visibility = View.VISIBLE
            viewHolder.tvModelTitle.visibility = View.VISIBLE
            viewHolder.tvDeliveryTitle.visibility = View.VISIBLE
            viewHolder.llLoadNumQuantity.visibility = View.VISIBLE
        }
    }

    /**
     * Finds each row view once per inflated row, so binding only assigns values.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvOilType: TextView = view.findViewById(R.id.tv_oil_type)
        var tvOilTitle: TextView = view.findViewById(R.id.tv_oil_title)
        var tvOilModel: TextView = view.findViewById(R.id.tv_oil_model)
        var tvModelTitle: TextView = view.findViewById(R.id.tv_model_title)
        var tvPlanloadnumNumber: TextView = view.findViewById(R.id.tv_planLoadNum_number)
        val tvDeliveryTitle: TextView = view.findViewById(R.id.tv_delivery_title)
        var tvLoadNumNumber: TextView = view.findViewById(R.id.tv_load_num_number)
        val llLoadNumQuantity : LinearLayout = view.findViewById(R.id.ll_load_num_quantity)
        var tvLoadnumTitle: TextView = view.findViewById(R.id.tv_loadNum_title)
        var tvUnit3: TextView = view.findViewById(R.id.tv_unit3)
        var tvUnit4: TextView = view.findViewById(R.id.tv_unit4)
        var viewSplit: View = view.findViewById(R.id.view_split)
    }
}
