/*
 * Displays an editable list of delivery plans, one row per DeliveryCar, and writes each edit
 * straight back into the shared `datas` list. Rows are filled in by onBindViewHolder. Vehicle and
 * driver pickers copy the chosen record from the view models into the row. Text watchers copy the
 * typed plan quantity and waybill number. Clicks on the image slots are passed to the OnSelectPick
 * listener, and removing a row posts on LiveEventBus. Both listeners are lateinit, so
 * setOnSelectPick and setOnInputListener must be called before the first bind. A row with a
 * non-empty id and a deliveryStatus other than 0 is shown locked.
 */
package com.allara.logistics.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privora.base.adapter.RecycleViewBaseAdapter
import com.privora.base.http.DeliveryCar
import com.privora.base.board.BoardUtil
import com.privora.base.type.DriverOrderStatus
import com.privora.base.utils.SelectItemUtil
import com.privora.base.widget.isNullOrEmpty
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.bean.DeleteDeliveryPlan
import com.allara.logistics.ui.transport.TransportPlanActivity
import com.allara.logistics.viewmodel.CarManagerViewModel
import com.allara.logistics.viewmodel.DriverManagerViewModel
import com.allara.logistics.viewmodel.TransportPlanViewModel
import com.allara.logistics.widget.UploadImgViewGroup

class TransportPlanAdapter(
    val activity: TransportPlanActivity,
    datas: MutableList<DeliveryCar>,
    val carViewModel: CarManagerViewModel,
    val driverViewModel: DriverManagerViewModel,
    val viewModel: TransportPlanViewModel,
) : RecycleViewBaseAdapter<DeliveryCar>(datas) {
    /**
     * Read only by the image-slot click handlers; a click before setOnSelectPick throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnSelectPick: OnSelectPick
    /**
     * Called from PlanTextWatch and the remove button. setText in onBindViewHolder fires
     * PlanTextWatch, so this must be set before the first row is bound.
     */
    private lateinit var onInputListener: OnInputListener
    private var status: Int? = null
    /**
     * Set to true when any bound row has a plate number and never reset in this class; isNotDriver
     * works the same way for driver names.
     */
    private var isNotCar = false
    private var isNotDriver = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.item_transport_plan, parent, false)
        )
    }

    /**
     * Sums loadNum over all rows. A null or non-numeric value throws inside the try and is
     * skipped, so "2.5", null and "3" give 5.5, and an empty list gives 0.0.
     */
    fun getAll(): Double {
        var num = 0.0
        datas.forEach {
            try {
                num += it.loadNum!!.toDouble()
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
        return num
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as MyViewHolder
        // Every listener below captures this bind-time position. After a removal it can point at
        // another row or past the end until the row is rebound, so handlers check the size and
        // compare view tags.
        val pos = position
        // Both branches set the text because a recycled view still shows whatever the previous row
        // left in it.
        if (datas.get(pos)?.vehiclePlateNumber.isNullOrEmpty()) {
            holder.tv_select_car.hint = "请选择"
            holder.tv_select_car.text = ""
        } else {
            isNotCar = true
            holder.tv_select_car.text = datas.get(pos).vehiclePlateNumber
        }
        holder.tv_delivery_status?.let {
            // deliveryStatus is a string converted with toInt. A null status sets the text to
            // null, and a non-numeric one throws while binding.
            it.text = datas.get(pos)?.deliveryStatus?.let {
                DriverOrderStatus.getDriverOrderStatusTitle(it.toInt())
            }
        }

        // The row object kept in the tag lets the click handler confirm that this view still shows
        // the item now at pos.
        holder.tv_select_car.tag = datas.get(pos)
        holder.tv_select_car.setOnClickListener { view ->
            if (pos >= datas.size || view.tag != datas.get(pos)) {
                return@setOnClickListener
            }
            // A saved row (non-empty id) can change its vehicle only while deliveryStatus is 0; an
            // unsaved row always can.
            if (!TextUtils.isEmpty(datas.get(pos)?.id)) {
                if (datas.get(pos)?.deliveryStatus?.toInt() != 0) return@setOnClickListener
            }
            BoardUtil.hideInput(activity)
            var list: ArrayList<String> = ArrayList()
            val carList = (carViewModel?.carListData?.value)
            carList?.forEach {
                list.add(it.plateNumber.toString())
            }
            // The picker index is used on the same carListData value the labels came from. It
            // stays correct only while that list is not replaced in between.
            SelectItemUtil().selectPicker(activity, list, object :
                SelectItemUtil.OnSelectNumClickListener {
                override fun onSelectNumClick(position: Int, pick: String) {
                    // The picker answers later, so the row may have been removed or the view
                    // rebound; the same size and tag check runs again.
                    if (pos >= datas.size || holder.tv_select_car.tag != datas.get(pos)) return
                    datas.get(pos).vehicleId =
                        (carViewModel?.carListData?.value)?.get(position)?.id
                    datas.get(pos).vehiclePlateNumber =
                        (carViewModel?.carListData?.value)?.get(position)?.plateNumber
                    // Rebinding the row is what shows the new plate, since only the data was
                    // changed.
                    notifyItemChanged(pos)
                }
            })
        }
        // Styling is set again on every bind because recycled views keep earlier settings.
        holder.uv_get_oil_one.setBackgroup(R.drawable.shape_orange_three_fff4ed)
        holder.uv_get_oil_two.setBackgroup(R.drawable.shape_orange_three_fff4ed)
        holder.uv_get_oil_one.setTopTextColor(R.color.bw_color_FF6600)
        holder.uv_get_oil_two.setTopTextColor(R.color.bw_color_FF6600)
        holder.uv_get_waybill_one.setBackgroup(R.drawable.shape_orange_three_fff4ed)
        holder.uv_get_waybill_two.setBackgroup(R.drawable.shape_orange_three_fff4ed)
        holder.uv_get_waybill_one.setTopTextColor(R.color.bw_color_FF6600)
        holder.uv_get_waybill_two.setTopTextColor(R.color.bw_color_FF6600)
        // The two oil image slots never show a delete icon; the waybill slots switch theirs in the
        // lock block at the end.
        holder.uv_get_oil_one.setDeleteIconGone()
        holder.uv_get_oil_two.setDeleteIconGone()
        // Only the exact string "t" selects the ton label; any other unit, null included, shows
        // the litre label.
        if ("t" == datas.get(pos).unit) {
            holder.tv_unit.text = "吨"
            holder.tv_plan_unit.text = "吨"
        } else {
            holder.tv_unit.text = "升"
            holder.tv_plan_unit.text = "升"
        }
        if (datas.get(pos)?.driverName.isNullOrEmpty()) {
            holder.tv_driver.hint = "请选择"
            holder.tv_driver.text = ""
        } else {
            holder.tv_driver.text = datas.get(pos).driverName
            isNotDriver = true
        }
        holder.tv_driver.tag = datas.get(pos)
        holder.tv_driver.setOnClickListener { view ->
            Log.v("jiazaizhong_pala",pos.toString()+"=======tv_driver")
            if (pos >= datas.size || view.tag != datas.get(pos)) return@setOnClickListener
            // A driver can be picked only on rows with no id, which is stricter than the vehicle
            // rule that also allows saved rows with status 0.
            if (!TextUtils.isEmpty(datas.get(pos)?.id)) return@setOnClickListener
            BoardUtil.hideInput(activity)
            var list: ArrayList<String> = ArrayList()
            val driverData = (driverViewModel?.driverListData?.value)
            driverData?.records?.forEach {
                list.add(it.name.toString())
            }
            SelectItemUtil().selectPicker(activity, list, object :
                SelectItemUtil.OnSelectNumClickListener {
                override fun onSelectNumClick(position: Int, pick: String) {
                    if (pos >= datas.size || holder.tv_driver.tag != datas.get(pos)) return
                    // Id, name and phone are all read from the record at the picked index, so the
                    // three fields always come from one driver.
                    datas.get(pos).driverId =
                        (driverViewModel?.driverListData?.value)?.records?.get(position)?.id
                    datas.get(pos).driverName =
                        (driverViewModel?.driverListData?.value)?.records?.get(position)?.name
                    datas.get(pos).driverPhone =
                        (driverViewModel?.driverListData?.value)?.records?.get(position)?.phone
                    notifyItemChanged(pos)
                }
            })
        }
        holder.et_num.setText(datas.get(pos)?.loadNumShow)
        // The previous watcher is kept in the tag so a recycled view can drop it here. If it
        // stayed, typing would also write into the row the view showed before.
        if (holder.et_plan_num.tag is TextWatcher) {
            holder.et_plan_num.removeTextChangedListener(holder.et_plan_num.tag as TextWatcher)
        }
        var planWatch = PlanTextWatch(pos)
        // The watcher is attached before setText, so filling the field also writes planLoadNum
        // (and possibly loadNum) back trimmed and calls onInput.
        holder.et_plan_num.addTextChangedListener(planWatch)
        holder.et_plan_num?.tag = planWatch
        holder.et_plan_num.setText(datas.get(pos)?.planLoadNum)
        if (holder.et_waybill.tag is TextWatcher) {
            holder.et_waybill.removeTextChangedListener(holder.et_waybill.tag as TextWatcher)
        }
        var waybill = WatchTextWatch(pos)
        holder.et_waybill.addTextChangedListener(waybill)
        holder.et_waybill?.tag = waybill
        // Like the plan field, this setText runs WatchTextWatch and stores the trimmed value back
        // into transportNo.
        holder.et_waybill.setText(datas.get(pos)?.transportNo)
        holder.iv_remove.tag = datas.get(pos)
        holder.iv_remove.setOnClickListener { view ->
            if (pos < datas.size && view.tag == datas.get(pos)) {
                // deliveryPlanId is set only for a saved row with status 0, so an unsaved row
                // posts the event with no id; itemSize is the count before removal.
                var deleteDeliveryPlan = DeleteDeliveryPlan()
                if (!TextUtils.isEmpty(datas.get(pos)?.id)) {
                    if (datas.get(pos)?.deliveryStatus?.toInt() == 0) {
                        deleteDeliveryPlan.deliveryPlanId = datas.get(pos).id
                    }
                }
                deleteDeliveryPlan.itemSize = datas.size
                LiveEventBus.get<Any>("remove_pic").post(deleteDeliveryPlan)
                // The rows below are rebound so their listeners capture their new positions; the
                // size and tag checks guard them until then.
                datas.removeAt(pos)
                notifyItemRemoved(pos)
                // Rebinds every row from pos to the end so their listeners capture positions
                // shifted down by one.
                notifyItemRangeChanged(pos, datas.size - pos)
            }
            // Runs on every click, even when the checks above skip the removal.
            onInputListener.onInput()
        }

        // A saved pending row posts an empty "select_status" event each time it is bound.
        if (!TextUtils.isEmpty(datas.get(pos)?.id)) {
            if (datas.get(pos)?.deliveryStatus?.toInt() == 0) {
                LiveEventBus.get<String>("select_status").post("")
            }
        }

        // The label changes only when an oil image exists; otherwise the text stays as the layout
        // or a previous bind left it.
        if (datas[pos].leftImg.isNullOrEmpty().not() || datas[pos].rightImg.isNullOrEmpty().not()) {
            holder.tv_voucher.text = "提油凭证"
        }
        if (!TextUtils.isEmpty(datas.get(pos)?.id)) {
            if (datas.get(pos)?.deliveryStatus?.toInt() == 0) {
                LiveEventBus.get<String>("select_status").post("")
            }
        }
        if (datas[pos].waybillLeftImg.isNullOrEmpty()
                .not() || datas[pos].waybillRightImg.isNullOrEmpty().not()
        ) {
            holder.tv_waybill_voucher.text = "电子运单"
        }


        // The second oil slot is offered only after the first has an image, and it is hidden on
        // locked rows. The rightImg check below shows it again whenever that image exists, even
        // when the row is locked.
        if (datas[pos].leftImg.isNullOrEmpty().not()) {
            if (!TextUtils.isEmpty(datas.get(pos)?.id)) {
                if (datas.get(pos)?.deliveryStatus?.toInt() != 0) {
                    holder.uv_get_oil_two.visibility = View.GONE
                } else {
                    holder.uv_get_oil_two.visibility = View.VISIBLE
                }
            } else {
                holder.uv_get_oil_two.visibility = View.VISIBLE
            }
            // Without a first image the second slot is always hidden, but a stored rightImg still
            // makes it visible again just below.
            holder.uv_get_oil_one.showImageView(datas[pos].leftImg.toString())
        } else {
            holder.uv_get_oil_one.showNoPic()
            //如果第一个图片没有，那么另一个不显示
            holder.uv_get_oil_two.visibility = View.GONE
        }
        if (datas[pos].rightImg.isNullOrEmpty().not()) {
            holder.uv_get_oil_two.visibility = View.VISIBLE
            holder.uv_get_oil_two.showImageView(datas[pos].rightImg.toString())
        } else {
            holder.uv_get_oil_two.showNoPic()
        }

        // Same visibility rules as the oil slots, applied to the waybill image pair.
        if (datas[pos].waybillLeftImg.isNullOrEmpty().not()) {
            if (!TextUtils.isEmpty(datas.get(pos)?.id)) {
                if (datas.get(pos)?.deliveryStatus?.toInt() != 0) {
                    holder.uv_get_waybill_two.visibility = View.GONE
                } else {
                    holder.uv_get_waybill_two.visibility = View.VISIBLE
                }
            } else {
                holder.uv_get_waybill_two.visibility = View.VISIBLE
            }
            holder.uv_get_waybill_one.showImageView(datas[pos].waybillLeftImg.toString())
        } else {
            holder.uv_get_waybill_one.showNoPic()
            holder.uv_get_waybill_two.visibility = View.GONE
        }
        if (datas[pos].waybillRightImg.isNullOrEmpty().not()) {
            holder.uv_get_waybill_two.visibility = View.VISIBLE
            holder.uv_get_waybill_two.showImageView(datas[pos].waybillRightImg.toString())
        } else {
            holder.uv_get_waybill_two.showNoPic()
        }
        // Each slot click passes pos, the slot constant and the row's deliveryStatus to the
        // activity listener; the adapter does nothing else for the click.
        holder.uv_get_oil_one.setOnClickListener { view ->
            Log.v("jiazaizhong_pala",pos.toString()+"=======uv_get_oil_one")
            mOnSelectPick.onSelect(pos, LEFT, datas.get(pos).deliveryStatus)
        }
        holder.uv_get_waybill_one.setOnImgDeleteListener(object :
            UploadImgViewGroup.OnDeleteListener {
            override fun onDelete() {
                // The row at pos always matches itself in this loop, so the effect is to clear
                // waybillLeftImg on that row only. Other rows with the same value are left
                // untouched.
                datas.forEach {
                    if (datas.get(pos).waybillLeftImg == it.waybillLeftImg) {
                        datas.get(pos).waybillLeftImg = null
                    }
                }
            }
        })
        holder.uv_get_waybill_two.setOnImgDeleteListener(object :
            UploadImgViewGroup.OnDeleteListener {
            override fun onDelete() {
                // Same as the left slot: only the row at pos gets its waybillRightImg cleared.
                datas.forEach {
                    if (datas.get(pos).waybillRightImg == it.waybillRightImg) {
                        datas.get(pos).waybillRightImg = null
                    }
                }
            }
        })
        holder.uv_get_oil_two.setOnClickListener {
            mOnSelectPick.onSelect(pos, RIGHT, datas.get(pos).deliveryStatus)
        }
        holder.uv_get_waybill_one.setOnClickListener { view ->

            mOnSelectPick.onSelect(pos, WAYBILL_LEFT, datas.get(pos).deliveryStatus)
        }
        holder.uv_get_waybill_two.setOnClickListener {

            mOnSelectPick.onSelect(pos, WAYBILL_RIGHT, datas.get(pos).deliveryStatus)
        }

        // Locked rows are saved rows whose status is not 0. They hide removal, disable both text
        // fields, grey the inputs and show ll_num. Saved pending rows and unsaved rows get the
        // editable state.
        if (!TextUtils.isEmpty(datas.get(pos)?.id)) {
            if (datas.get(pos)?.deliveryStatus?.toInt() != 0) {
                holder.iv_remove.visibility = View.GONE
                holder.et_plan_num.isEnabled = false
                holder.ll_num.visibility = View.VISIBLE
                holder.et_waybill.isEnabled = false
                holder.et_waybill.setBackgroundResource(R.drawable.shape_bg_select_e0e0e0_r4)
                holder.tv_select_car.setBackgroundResource(R.drawable.shape_bg_select_e0e0e0_r4)
                holder.line_plan_bg.setBackgroundResource(R.drawable.shape_bg_select_e0e0e0_r4)
                holder.tv_driver.setBackgroundResource(R.drawable.shape_bg_select_e0e0e0_r4)
                holder.uv_get_waybill_one.setDeleteIconGone()
                holder.uv_get_waybill_two.setDeleteIconGone()
            } else {
                holder.iv_remove.visibility = View.VISIBLE
                holder.et_plan_num.isEnabled = true
                holder.et_waybill.isEnabled = true
                holder.et_waybill.setBackgroundResource(R.drawable.shape_bg_select_r4)
                holder.tv_select_car.setBackgroundResource(R.drawable.shape_bg_select_r4)
                holder.line_plan_bg.setBackgroundResource(R.drawable.shape_bg_select_r4)
                holder.tv_driver.setBackgroundResource(R.drawable.shape_bg_select_r4)
                holder.uv_get_waybill_one.setDeleteIconVisibility()
                holder.uv_get_waybill_two.setDeleteIconVisibility()
                holder.ll_num.visibility = View.GONE
            }
        } else {
            holder.iv_remove.visibility = View.VISIBLE
            holder.et_plan_num.isEnabled = true
            holder.et_waybill.isEnabled = true
            holder.et_waybill.setBackgroundResource(R.drawable.shape_bg_select_r4)
            holder.tv_select_car.setBackgroundResource(R.drawable.shape_bg_select_r4)
            holder.line_plan_bg.setBackgroundResource(R.drawable.shape_bg_select_r4)
            holder.tv_driver.setBackgroundResource(R.drawable.shape_bg_select_r4)
            holder.uv_get_waybill_one.setDeleteIconVisibility()
            holder.uv_get_waybill_two.setDeleteIconVisibility()
            holder.ll_num.visibility = View.GONE
        }
    }

    //添加条目
    fun addItem(deliveryCar: DeliveryCar) {
        // The item is inserted at index 0, which shifts every position, so a full refresh is used
        // to make all listeners capture their new positions.
        datas.add(0, deliveryCar)
        notifyDataSetChanged()
    }

    fun setOnSelectPick(listener: OnSelectPick) {
        mOnSelectPick = listener
    }

    fun setOnInputListener(listener: OnInputListener) {
        onInputListener = listener
    }

    companion object {
        /**
         * Slot codes passed to OnSelectPick: 0 and 1 for the oil images, 2 and 3 for the waybill
         * images.
         */
        const val LEFT = 0
        const val RIGHT = 1
        const val WAYBILL_LEFT = 2
        const val WAYBILL_RIGHT = 3
    }

    /**
     * Bound to one row position at bind time and removed through the view tag when the view is
     * bound again.
     */
    inner class PlanTextWatch(private val position: Int) : TextWatcher {
        private var beforeTextLength = 0

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            beforeTextLength = s.length
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The position can be stale after a removal, so an index past the end is ignored
            // instead of throwing.
            if (position >= datas.size) return
            datas[position]?.planLoadNum = s.toString().trim()

            // The load number follows the plan unless a converted prepayment quantity is set on a non-pending plan
            if (TextUtils.isEmpty(datas[position]?.convertPrepaymentQuantity) || datas.get(position)?.deliveryStatus?.toInt() == 0) {
                datas[position]?.loadNum = s.toString().trim()
            }

            // Fires after every change, including the setText during binding, so the listener
            // always sees the updated quantities.
            onInputListener.onInput()
        }

        override fun afterTextChanged(s: Editable) {
            if (position >= datas.size) return
            datas[position].notSelfDivided
        }
    }

    /**
     * Copies the waybill field into transportNo on each change, skipping positions that no longer
     * exist.
     */
    inner class WatchTextWatch(private val position: Int) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (position >= datas.size) return
            datas[position]?.transportNo = s.toString().trim()
        }

        override fun afterTextChanged(s: Editable) {
        }

    }
}
