/*
 * Shows the user's grab records as a list and lets them cancel one. fetchListItems asks
 * LogisticOrderViewModel for one page of up to 500 records, and the single delegate in
 * createAdapter binds each GrabRecord to one row. Tapping a row's cancel view calls showDialog.
 * Its confirm button calls cancelGrabOrder and then posts a "CANCEL_GRAB_ORDER" event. The
 * observer set up in initData catches that event and calls onRefresh, which loads the list again.
 */
package com.allara.logistics.ui.home

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.privora.base.dialog.BaseCommonDialog
import com.privora.base.http.BaseException
import com.privora.base.http.GrabRecord
import com.privora.base.ui.BaseViewModelListFragment
import com.privora.base.utils.NumbersUtils
import com.privora.base.utils.ResourceUtil
import com.privora.base.utils.Utils
import com.privora.base.utils.firstThree
import com.privora.base.utils.toast
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.adapter.base.ItemViewDelegate
import com.privora.recycleview.adapter.base.ViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.ui.record.GrabRecordActivity
import com.allara.logistics.util.RegionUtil
import com.allara.logistics.viewmodel.LogisticOrderViewModel

/**
 * staticTitle is passed unchanged as the third argument of every getGrabRecords request;
 * newInstance is the only shown way to set it.
 */
class GrabRecordFragment(private var staticTitle: String = "") : BaseViewModelListFragment<LogisticOrderViewModel, GrabRecord>() {

    /**
     * Assigned only by showDialog, and the dialog's listeners read it. The listeners can only fire
     * after the builder has finished and the field is set.
     */
    private lateinit var baseCommonDialog: BaseCommonDialog

    companion object {
        fun newInstance(staticTitle: String) = GrabRecordFragment(staticTitle)
    }

    override fun initView(contentView: View) {
        super.initView(contentView)

        // Paging is turned off. Each fetch asks for a single page with a fixed size of 500.
        setEnableLoadMore(false)

        setEmptyTextAndImage(R.drawable.iv_no_data, "暂无数据")
    }

    override fun fetchListItems(params: Map<String, Any>) {
        // The observer is tied to this fragment's lifecycle. The records list goes to
        // loadSuccessComplete whether or not it is null or empty, so the base class receives every
        // result.
        viewModel.getGrabRecords(pageNumber, 500, staticTitle).observe(this, Observer {
            val data = it.records
            if (!data.isNullOrEmpty()) {
                loadSuccessComplete(data)
            } else {
                loadSuccessComplete(data)
            }
        })
    }

    override fun createAdapter(): MultiItemTypeAdapter<GrabRecord>? {
        // When the fragment has no context, the let block is skipped and the method falls through
        // to return null.
        context?.let { context ->
            return MultiItemTypeAdapter(context, datas).apply {
                addItemViewDelegate(object : ItemViewDelegate<GrabRecord> {
                    override fun getItemViewLayoutId() = R.layout.item_grab_record

                    // Every item matches this one delegate, so all rows use item_grab_record.
                    override fun isForViewType(item: GrabRecord, position: Int) = true

                    // Each view lookup is cast to a nullable TextView and written with ?., so a
                    // layout that lacks an id skips that field instead of throwing.
                    override fun convert(holder: ViewHolder?, t: GrabRecord, position: Int) {
                        holder?.apply {
                            val itemView = holder.itemView
                            val tvOrderId = getView(R.id.order_no) as TextView?
                            tvOrderId?.text = t.logisticOrderId
                            val tvGrabTime = getView(R.id.tv_grab_time) as TextView?
                            tvGrabTime?.text = t.grabTime
                            val tvStatus = getView(R.id.tv_status) as TextView?
                            val tvCancel = getView(R.id.tv_cancel) as TextView?
                            val tvLogisticFee = getView(R.id.tv_amount) as TextView?
                            val tvDeliveryCityStart = getView(R.id.tv_delivery_city_start) as TextView?
                            val tvDeliveryStart = getView(R.id.tv_delivery_start) as TextView?
                            val tvDeliveryCityEnd = getView(R.id.tv_delivery_city_end) as TextView?
                            val tvDeliveryEndAddress = getView(R.id.tv_delivery_end) as TextView?
                            // status 2 means the grab was cancelled
                            when (t.status) {
                                2 -> {
                                    tvStatus?.text = "抢单取消"
                                    tvStatus?.setTextColor(itemView.resources.getColor(R.color.black))
                                }
                                else -> {
                                    // Any status other than 2, including values not listed here,
                                    // gets the success text in the orange colour.
                                    tvStatus?.text = "抢单成功"
                                    tvStatus?.setTextColor(itemView.resources.getColor(R.color.color_FE6204))
                                }
                            }
                            // Whether the cancel view shows depends only on the record's
                            // showCancelButton flag.
                            if (t.showCancelButton)
                                tvCancel?.visibility = View.VISIBLE
                            else
                                tvCancel?.visibility = View.GONE
                            // A non-empty fee string is rounded by NumbersUtils.getRound2 and
                            // shown with a currency prefix and a trailing separator. An empty
                            // string shows the fixed zero amount.
                            if (!Utils().isEmpty(t.logisticFee.toString()))
                                tvLogisticFee?.text = "¥ " + NumbersUtils.getRound2(t.logisticFee.toString()) + "  |  "
                            else
                                tvLogisticFee?.text = "¥ 0.00  |  "
                            val carOrder = t.logisticOrderDelivery
                            // The route views are only filled when logisticOrderDelivery is not
                            // null.
                            carOrder?.let {
                                // some region codes get fixed short names, other long province names are cut to two characters
                                val depotProvince = if (carOrder.depotProvince.toString() == "440000") "广东省" else if (carOrder.depotProvince.toString() == "450000") "广西" else if (carOrder.depotProvince.toString() == "640000") "宁夏" else if (carOrder.depotProvince.toString() == "650000") "新疆" else if (carOrder.depotProvince.toString() == "540000") "西藏" else if (RegionUtil.getProvince(carOrder.depotProvince.toString()).length > 3) RegionUtil.getProvince(carOrder.depotProvince.toString()).firstThree() else RegionUtil.getProvince(carOrder.depotProvince.toString())
                                // The origin line is built as province, then a hyphen, then the
                                // city name that RegionUtil.getCity returns for depotCity.
                                tvDeliveryCityStart?.text = "$depotProvince-${RegionUtil.getCity(carOrder.depotCity.toString())}"
                                val deliveryProvince = if (carOrder.deliveryProvince.toString() == "440000") "广东省" else if (carOrder.deliveryProvince.toString() == "450000") "广西" else if (carOrder.deliveryProvince.toString() == "640000") "宁夏" else if (carOrder.deliveryProvince.toString() == "650000") "新疆" else if (carOrder.deliveryProvince.toString() == "540000") "西藏" else if (RegionUtil.getProvince(carOrder.deliveryProvince.toString()).length > 3) RegionUtil.getProvince(carOrder.deliveryProvince.toString()).firstThree() else RegionUtil.getProvince(carOrder.deliveryProvince.toString())
                                tvDeliveryCityEnd?.text = "$deliveryProvince-${RegionUtil.getCity(carOrder.deliveryCity.toString())}"

                                tvDeliveryStart?.text = carOrder.depotAddress
                                tvDeliveryEndAddress?.text = carOrder.deliveryAddress
                            }
                            // The listener captures this row's logisticOrderId, so the dialog acts
                            // on the record that was tapped.
                            tvCancel?.setOnClickListener {
                                showDialog(t.logisticOrderId)
                            }
                        }
                    }
                })
            }
        }
        return null
    }

    override fun getRefreshLayoutId(): Int {
        return R.layout.fragment_grab_record
    }

    override fun initData() {
        // onRefresh runs on every CANCEL_GRAB_ORDER event, including the one this fragment posts
        // itself after a successful cancel.
        LiveEventBus.get("CANCEL_GRAB_ORDER", String::class.java).observe(this, Observer {
            onRefresh()
        })
    }

    override fun startHttp() {
    }

    override fun providerVMClass() = LogisticOrderViewModel::class.java

    override fun getDrawableId(): Int {
        return R.drawable.iv_no_data
    }

    override fun getEmptyData(): String {
        return "暂无数据"
    }

    override fun isRecycleViewType(): Boolean {
        return true
    }

    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        baseException?.let {
            // The base handler runs first, then the message of the wrapped exception is shown as a
            // toast.
            toast(it.e.message.toString())
        }
    }

    /**
     * The builder reads the current value of GrabRecordActivity.getCancelNum() into the content
     * text when the dialog is built, so the number shown is fixed at that moment.
     */
    private fun showDialog(orderId: String?) {
        baseCommonDialog = BaseCommonDialog.Builder(requireActivity())
            .setCancelText(getString(R.string.cancel))
            .setCancelTextColor(ResourceUtil.getColor(requireActivity(), R.color.color_888888))
            .setCancelTextSize(14)
            .addCancelListener(View.OnClickListener {
                if (baseCommonDialog.isShowing) {
                    baseCommonDialog.dismiss()
                }
            })
            .setConfirmText("确定")
            .setConfirmTextSize(14)
            .setConfirmColor(ResourceUtil.getColor(requireActivity(), R.color.bw_color_FF6600))
            .addConfirmListener(View.OnClickListener {
                // The dialog is dismissed before the request is sent. When orderId is null,
                // nothing is sent.
                if (baseCommonDialog.isShowing) {
                    baseCommonDialog.dismiss()
                }
                orderId?.let { id ->
                    viewModel.cancelGrabOrder(id).observe(this, Observer {
                        toast("取消成功")
                        // The payload is an empty string. Receivers only use the event as a
                        // trigger to reload.
                        LiveEventBus.get<Any>("CANCEL_GRAB_ORDER").post("")
                    })
                }
            })
            .setTitleText(resources.getString(R.string.tip))
            .setTitleTextColor(ResourceUtil.getColor(requireActivity(), R.color.color_131313))
            .setTitleTextSize(18)
            .setContentText("您每天最多可取消十次，\n当天取消" + GrabRecordActivity.getCancelNum() + "次后无法正常抢单!\n您是否要取消此配送订单？")
            .setContentTextColor(ResourceUtil.getColor(requireActivity(), R.color.color_131313))
            .setContentTextSize(14)
            .setBackground(ResourceUtil.getDrawable(requireActivity(), R.drawable.two_dialog_btn_bg))
            .setHideContainerView(false)
            .setHideCloseView(true)
            .setPadding(0, 10, 0, 60)
            .build()
    }
}
