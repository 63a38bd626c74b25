/*
 * Shows a list of logistics orders whose request and row layout both depend on whether the
 * signed-in user's type is "corp_user" or any other type. The base list fragment calls
 * fetchListItems, which asks the view model for the matching list and passes the result to
 * loadSuccessComplete. createAdapter supplies a one-layout adapter whose convert fills each row
 * from a LogisticsCompeteOrder and wires the clicks that open the detail or transport-plan
 * screens. staticTitle comes from the constructor or the arguments and is sent with every request.
 * initData subscribes to event bus keys so other screens can force a reload or, on logout, swap
 * the list for the empty message.
 */
package com.allara.logistics.ui.order

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.type.DriverOrderStatus
import com.privora.base.type.OrderStatus
import com.privora.base.ui.BaseViewModelListFragment
import com.privora.base.utils.LogUtils
import com.privora.base.utils.ResourceUtil
import com.privora.base.utils.UserUtil
import com.privora.base.utils.firstThree
import com.privora.base.widget.stringToDateByRemoveSeconds
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.adapter.base.ItemViewDelegate
import com.privora.recycleview.adapter.base.ViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.adapter.OilBuyDetailAdapter
import com.allara.logistics.ui.transport.TransportPlanActivity
import com.allara.logistics.util.CommonUtil
import com.allara.logistics.util.RegionUtil
import com.allara.logistics.viewmodel.LogisticOrderViewModel

/**
 * 物流端订单列表
 */
class OrderListFragment : BaseViewModelListFragment<LogisticOrderViewModel, LogisticsCompeteOrder> {
    /**
     * The no-arg constructor is what Android uses when it recreates a fragment. A title passed to
     * the other constructor is also kept in the arguments, and initArgumentData sets it again on
     * recreation.
     */
    constructor() : super()
    constructor(staticTitle: String) : this() {
        this.staticTitle = staticTitle
        // The title is written under the key "staticTitle", which initArgumentData reads back, so
        // the two key strings must stay identical.
        arguments = Bundle().apply { putString("staticTitle", staticTitle) }
    }  //静态标题

    override fun initArgumentData(data: Bundle) {
        staticTitle = data.getString("staticTitle")
    }

    /**
     * Holds the value passed to both list requests, which is set either by the title constructor
     * or by initArgumentData.
     */
    private var staticTitle: String? = null

    /**
     * Called by the base fragment for each load. When CommonUtil.toLogin returns true, no request
     * is made, but finishRefresh is still called so the pull-to-refresh indicator does not keep
     * spinning.
     */
    override fun fetchListItems(params: Map<String, Any>) {
        if (CommonUtil.toLogin(requireActivity())) {
            mRefreshLayout?.finishRefresh()
            return
        }
        // The same userType check is repeated in convert, so the request chosen here and the row
        // layout chosen there follow the same rule: "corp_user" gets getMyOrderList and every
        // other type gets getDriverOrderList.
        if ("corp_user" == UserUtil.get().userType) {//物流公司
            viewModel.getMyOrderList(
                pageNumber,
                pageSizeNumber,
                staticTitle.toString()
            ).observe(this, Observer {
                it.takeIf { list -> list.isNotEmpty() }?.let { list ->
                    loadSuccessComplete(list)
                } ?: loadSuccessComplete(it)
            })
        } else  {//物流司机
            viewModel.getDriverOrderList(
                pageNumber,
                pageSizeNumber,
                staticTitle.toString()
            ).observe(this, Observer {
                it.takeIf { list -> list.isNotEmpty() }?.let { list ->
                    loadSuccessComplete(list)
                } ?: loadSuccessComplete(it)
            })
        }
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        // Load-more is switched off, so new data only arrives through a refresh, which runs
        // fetchListItems again with the same paging values.
        setEnableLoadMore(false)
    }

    /**
     * Returns null while the fragment has no context. Otherwise it builds an adapter over the base
     * class's datas list, with a single delegate.
     */
    override fun createAdapter(): MultiItemTypeAdapter<LogisticsCompeteOrder>? {
        return context?.let {
            MultiItemTypeAdapter<LogisticsCompeteOrder>(it, datas).apply {
                addItemViewDelegate(object : ItemViewDelegate<LogisticsCompeteOrder> {

                    override fun getItemViewLayoutId(): Int {
                        return R.layout.item_logistice_order
                    }

                    // With only one delegate that accepts every item, every row is inflated from
                    // item_logistice_order.
                    override fun isForViewType(item: LogisticsCompeteOrder, position: Int): Boolean {
                        return true
                    }

                    // Runs on each bind, usually on a recycled holder. That is why each branch
                    // below sets the visibility of ll_fee, ll_deliver_address and tv_deliver_plan
                    // both ways, since otherwise a row could keep the state from the other user
                    // type.
                    override fun convert(holder: ViewHolder?, orderData: LogisticsCompeteOrder,position: Int) {
                        holder?.itemView?.let { itemView ->
                            LogUtils.logAll("jiazaizhong_user_type","2222222222===0")
                            //拿到控件们
                            //时间范围
                            val pickup_time: TextView? = holder.getView(R.id.tv_pickup_time)
                            //物流费单价
                            val tv_logistice_fee: TextView? = holder.getView(R.id.tv_logistice_fee)
                            //司机端配送地址
                            val tv_deliver_address: TextView? = holder.getView(R.id.tv_deliver_address)
                            //物流端配送地址
                            val logistics_deliver_address: TextView? = holder.getView(R.id.logistics_deliver_address)
                            //供油单位所在市
                            val tv_delivery_city_start: TextView? = holder.getView(R.id.tv_delivery_city_start)
                            //供油单位联系人
                            val tv_contract_name_start: TextView? = holder.getView(R.id.tv_contract_name_start)
                            //供油单位联系电话
                            val tv_contract_phone_start: TextView? = holder.getView(R.id.tv_contract_phone_start)
                            //订单所配送到的市
                            val tv_delivery_city_end: TextView? = holder.getView(R.id.tv_delivery_city_end)
                            //收油单位联系人
                            val tv_contract_name_end: TextView? = holder.getView(R.id.tv_contract_name_end)
                            //收油单位联系电话
                            val tv_contract_phone_end: TextView? = holder.getView(R.id.tv_contract_phone_end)
                            //订单编号label
                            val tv_orderno: TextView? = holder.getView(R.id.tv_orderno)
                            val tv_deliver_plan: TextView? = holder.getView(R.id.tv_deliver_plan)
                            val cl_constrLayout : ConstraintLayout? = holder.getView(R.id.cl_constrLayout)
                            val rl_address: RelativeLayout? = holder.getView(R.id.rl_address)
                            val tv_deliver_address_: TextView?   = holder.getView(R.id.tv_deliver_address)

                            val tv_order_no: TextView?       = holder.getView(R.id.tv_order_no)
                            val tv_status: TextView?         = holder.getView(R.id.tv_status)


                            // For a company user, the row shows the fee block and the plan button,
                            // hides the delivery-address block, and labels the number as 物流单号
                            // using orderId.
                            if ("corp_user" == UserUtil.get().userType) {
                                val llFee = itemView.findViewById<LinearLayout>(R.id.ll_fee)
                                llFee.visibility = View.VISIBLE
                                val llDeliverAddress = itemView.findViewById<LinearLayout>(R.id.ll_deliver_address)
                                llDeliverAddress.visibility = View.GONE
                                tv_orderno?.text = "物流单号："
                                tv_order_no?.text = orderData.orderId
                                tv_logistice_fee?.text = orderData.logisticFee
                                tv_deliver_plan?.visibility = View.VISIBLE

                                // If status is null, the status text and colour are left
                                // untouched. Otherwise the number picks the title, and the colour
                                // follows: 5 is drawn gray, 4 uses color_444444, and any other
                                // value, for example 2, uses color_FF6600.
                                orderData.status?.toInt()?.let {
                                    tv_status?.text = OrderStatus.getOrderStatusTitle(it)
                                    when {
                                        it == 5 -> tv_status?.setTextColor(ResourceUtil.getColor(itemView.context,R.color.gray))
                                        it == 4 -> tv_status?.setTextColor(ResourceUtil.getColor(itemView.context,R.color.color_444444))
                                        else -> tv_status?.setTextColor(ResourceUtil.getColor(itemView.context,R.color.color_FF6600))
                                    }
                                }
                            } else {
                                // For any other user type, the fee block and plan button are
                                // hidden, the number is labelled 配送单号 with deliveryNo, and the
                                // delivery address is built from province, city and area names
                                // followed by the raw deliveryAddress. The "" pieces between them
                                // add nothing.
                                val llFee = itemView.findViewById<LinearLayout>(R.id.ll_fee)
                                llFee.visibility = View.GONE
                                val llDeliverAddress = itemView.findViewById<LinearLayout>(R.id.ll_deliver_address)
                                llDeliverAddress.visibility = View.VISIBLE
                                tv_orderno?.text = "配送单号："
                                tv_order_no?.text = "${orderData.deliveryNo}"
                                tv_deliver_plan?.visibility = View.GONE
                                tv_deliver_address_?.text = RegionUtil.getProvince(orderData.logisticOrderDelivery?.deliveryProvince.toString()) + "" + RegionUtil.getCity(orderData.logisticOrderDelivery?.deliveryCity.toString()) + "" + RegionUtil.getArea(orderData.logisticOrderDelivery?.deliveryCity.toString(),orderData.logisticOrderDelivery?.deliveryDistrict.toString()) + "" + orderData.logisticOrderDelivery?.deliveryAddress
                                // This follows the same colour rule as the company branch, but the
                                // status is read from deliveryStatus and the title comes from
                                // DriverOrderStatus.
                                orderData.deliveryStatus?.toInt()?.let {
                                    tv_status?.text = DriverOrderStatus.getDriverOrderStatusTitle(it)
                                    when {
                                        it == 5 -> tv_status?.setTextColor(ResourceUtil.getColor(itemView.context,R.color.gray))
                                        it == 4 -> tv_status?.setTextColor(ResourceUtil.getColor(itemView.context,R.color.color_444444))
                                        else -> tv_status?.setTextColor(ResourceUtil.getColor(itemView.context,R.color.color_FF6600))
                                    }
                                }
                            }
                            // Both the address block and the whole card open the same detail
                            // screen with orderId and deliveryNo, so a change to one call should
                            // be mirrored in the other.
                            rl_address?.setOnClickListener {
                                CorpLogisticOrderDetailAct.openSelf(requireActivity(),orderData.orderId,orderData.deliveryNo)

                            }
                            //派车计划
                            tv_deliver_plan?.setOnClickListener {
                                //派车计划
                                TransportPlanActivity.openSelf(mContext, orderData.orderId,"")
                            }
                            //拿到相关订单的后台明细信息，正确展示
                            val deliveryDetail = orderData.logisticOrderDelivery
                            // If logisticOrderDelivery is null, this block is skipped, and the
                            // route, contact and address fields are not written for this bind.
                            deliveryDetail?.let {

                                // Five fixed province codes get fixed display names. Any other
                                // code is looked up through RegionUtil.getProvince and cut with
                                // firstThree when the name is longer than three characters, so a
                                // five-character name shows only its first three characters, while
                                // a three-character name is shown as it is.
                                val tempDepotProvince: String = if ("440000" == it.depotProvince.toString()) "广东省"
                                else if ("450000" == it.depotProvince.toString()) "广西"
                                else if ("640000" == it.depotProvince.toString()) "宁夏"
                                else if ("650000" == it.depotProvince.toString()) "新疆"
                                else if ("540000" == it.depotProvince.toString()) "西藏"
                                else if (RegionUtil.getProvince(it.depotProvince.toString()).length > 3) RegionUtil.getProvince(it.depotProvince.toString()).firstThree() // 省名过长时只取前三个字
                                else RegionUtil.getProvince(it.depotProvince.toString())

                                // The start label is the shortened depot province, a hyphen, and
                                // then the depot city name.
                                tv_delivery_city_start?.text = tempDepotProvince + "-" + RegionUtil.getCity(it.depotCity.toString())

                                // This uses the same shortening rule as the depot province above,
                                // applied to deliveryProvince for the destination label.
                                val tempDeliveryProvince: String = if ("440000" == it.deliveryProvince.toString()) "广东省"
                                else if ("450000" == it.deliveryProvince.toString()) "广西"
                                else if ("640000" == it.deliveryProvince.toString()) "宁夏"
                                else if ("650000" == it.deliveryProvince.toString()) "新疆"
                                else if ("540000" == it.deliveryProvince.toString()) "西藏"
                                else if (RegionUtil.getProvince(it.deliveryProvince.toString()).length > 3) RegionUtil.getProvince(it.deliveryProvince.toString()).firstThree() // 省名过长时只取前三个字
                                else RegionUtil.getProvince(it.deliveryProvince.toString())

                                tv_delivery_city_end?.text = tempDeliveryProvince + "-" + RegionUtil.getCity(it.deliveryCity.toString())
                                tv_contract_name_start?.text = it.depotDockingPerson
                                tv_contract_phone_start?.text = it.depotDockingPhone
                                tv_contract_name_end?.text = it.deliveryReceiver
                                tv_contract_phone_end?.text = it.deliveryReceiverPhone
                                // In the driver branch, tv_deliver_address is the same view that
                                // was given the full built address earlier. This later assignment
                                // runs second, so it decides the final text whenever delivery
                                // details exist.
                                tv_deliver_address?.text = it.deliveryAddress
                                logistics_deliver_address?.text = it.depotAddress
                            }
                            //提货时间范围
                            pickup_time?.text = orderData.pickupTime.stringToDateByRemoveSeconds() + " - " + orderData.pickupEndTime.stringToDateByRemoveSeconds()
                            //适配器，代码实在里面写的
                            val recycleView: RecyclerView? = holder.getView(R.id.item_recyclerView)
                            // The nested item list gets a new vertical layout manager on every
                            // bind, because the holder may have been used before for another
                            // order.
                            recycleView?.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
                            val orderItems = orderData.logisticOrderItems
                            // If logisticOrderItems is null, this is null, and assigning it below
                            // clears the nested adapter. That keeps a recycled row from showing
                            // the previous order's items.
                            val oilBuyDetailAdapter = orderItems?.let {
                                OilBuyDetailAdapter(requireActivity(),
                                    it
                                )
                            }
                            recycleView?.adapter = oilBuyDetailAdapter
                            //跳转订单详情
                            cl_constrLayout?.setOnClickListener {
                                CorpLogisticOrderDetailAct.openSelf(requireActivity(),orderData.orderId,orderData.deliveryNo)
                            }

                        }

                    }
                })
            }

        }
    }

    companion object {
        /**
         * Goes through the title constructor, so the title is also stored in the arguments and
         * survives the fragment being recreated.
         */
        fun newInstance(staticTitle: String): OrderListFragment {
            return OrderListFragment(staticTitle)
        }
    }

    override fun initData() {
        // Each of these events calls onRefresh, which reloads the list through fetchListItems. The
        // observers are bound to this fragment's lifecycle, so they stop delivering once it is
        // destroyed.
        LiveEventBus.get("LOGIN_SUC", String::class.java).observe(this, Observer {
            onRefresh()
        })
        LiveEventBus.get("CANCEL_GRAB_ORDER", String::class.java).observe(this, Observer {
            onRefresh()
        })
        LiveEventBus.get("GRAB_ORDER_SUC", String::class.java).observe(this, Observer {
            onRefresh()
        })
        LiveEventBus.get("GET_OIL_SUC", String::class.java).observe(this, Observer {
            onRefresh()
        })
        LiveEventBus.get("ARRAY_OIL_SUC", String::class.java).observe(this, Observer {
            onRefresh()
        })
        //退出登录
        LiveEventBus.get("login_out_key", String::class.java).observe(this, Observer {
            // Logout does not reload. It switches the list to the failed state, using the same
            // text as getEmptyData.
            loadFailed("暂无数据")
        })
    }

    override fun startHttp() {

    }

    override fun onItemViewClick(
        vh: RecyclerView.ViewHolder?,
        position: Int,
        entity: LogisticsCompeteOrder
    ) {
        super.onItemViewClick(vh, position, entity)
    }

    override fun providerVMClass(): Class<LogisticOrderViewModel> {
        return LogisticOrderViewModel::class.java
    }

    /**
     * This text is also passed to loadFailed on logout, so both places show the same message when
     * there is nothing to list.
     */
    override fun getEmptyData(): String {
        return "暂无数据"
    }

    override fun getRefreshLayoutId(): Int {
        return R.layout.fragment_home_order
    }

    override fun isRecycleViewType(): Boolean {
        return true
    }


}
