/*
 * Shows the hall of logistics orders a driver can accept or grab, with a scrolling text banner of
 * recent orders and a horizontal auto-polling strip above the list. A load (startHttp or
 * fetchListItems) goes through requestRegionList, which stops at once without a token, fills the
 * region cache if it is empty, and then requests a page of orders for loadSuccessComplete. Each
 * row takes its province and city names from that cache. The row button checks login, stores the
 * tapped order in clickOrderData, asks whether the logistics agreement still needs confirming, and
 * then shows the agreement dialog or calls acceptOrder or grabOrder by order type. A success posts
 * GRAB_ORDER_SUC and reloads the list, and bus events from elsewhere can reload the list, show the
 * empty state or re-run the password check.
 */
package com.allara.logistics.ui.home

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privora.base.http.AcceptOrderParam
import com.privora.base.http.BaseException
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.ui.BaseActivity
import com.privora.base.ui.BaseViewModelListFragment
import com.privora.base.ui.BaseWebViewActivity
import com.privora.base.utils.QMUIStatusBarHelper
import com.privora.base.utils.ResourceUtil
import com.privora.base.utils.UserUtil
import com.privora.base.utils.firstThree
import com.privora.base.utils.startWithParam
import com.privora.base.utils.toast
import com.privora.base.widget.formatDay
import com.privora.base.widget.isLogin
import com.privora.base.widget.stringToDate
import com.privora.base.widget.stringToDateByRemoveSeconds
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.adapter.base.ItemViewDelegate
import com.privora.recycleview.adapter.base.ViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.superluo.textbannerlibrary.TextBannerView
import com.allara.logistics.R
import com.allara.logistics.adapter.HomeGridAdapter
import com.allara.logistics.adapter.OilBuyDetailAdapter
import com.allara.logistics.ui.dialog.CheckUpdatePasswordDialog
import com.allara.logistics.util.CommonUtil
import com.allara.logistics.util.RegionUtil
import com.allara.logistics.viewmodel.CarManagerViewModel
import com.allara.logistics.viewmodel.HomeViewModel
import com.allara.logistics.widget.AutoPollRecyclerView
import com.allara.logistics.widget.dialog.AgreeGrabOrderDialog

class HomeFragment : BaseViewModelListFragment<HomeViewModel, LogisticsCompeteOrder>() {
    companion object {
        fun newInstance() = HomeFragment()
    }

    private lateinit var carViewModel: CarManagerViewModel
     /**
      * Set when a row button is tapped and read later in the agreement callback, so a tap on
      * another row before that callback runs replaces the order that is acted on.
      */
     var clickOrderData: LogisticsCompeteOrder? =null
    /**
     * Passed as the location filters of every list request; this class leaves both at their empty
     * defaults.
     */
    private var latitude: String = ""
    private var longitude: String = ""

    override fun initView(contentView: View) {
        super.initView(contentView)
        buildFramentTitleBar()?.setTitleBar("接单大厅")!!.switchBackStyle(0)
        // The status bar height becomes the title bar's top margin, so the bar sits below the
        // status bar; the cast needs the title bar's parent to be a LinearLayout.
        val statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(requireActivity())
        val layoutParams = buildFramentTitleBar().layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = statusbarHeight
        buildFramentTitleBar().layoutParams = layoutParams
        // Tapping the empty view starts a pull-to-refresh, which reloads through the same request
        // chain.
        getEmptyView()?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mRefreshLayout?.autoRefresh()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)

            }
        })
        // The back arrow only records the click for analytics; it does not navigate.
        buildFramentTitleBar().ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)

            }
        })
        initMarqueeView()
        initGrid()

    }

    fun initMarqueeView() {
        // Each order becomes one banner line: formatted creation day, quoted oil model, count and
        // status, joined by commas.
        viewModel.logisticCarouselOrder().observe(this, {
            var data: ArrayList<String> = ArrayList()
            it.forEach { order ->
                data.add(
                    order.createTime?.let { time -> stringToDate(time) }?.let { date -> formatDay(date) } + ", " + "\"${order.oilModel}\" " + "${order.count}" + ", " + "${order.status}"
                )
            }
            // An empty carousel hides the banner instead of showing a blank one.
            if (data.size == 0) {
                requireView().findViewById<TextBannerView>(R.id.textBannerView).visibility =
                    View.GONE
            } else {
                requireView().findViewById<TextBannerView>(R.id.textBannerView).visibility =
                    View.VISIBLE
                requireView().findViewById<TextBannerView>(R.id.textBannerView)
                    .setDatasWithDrawableIcon(
                        data,
                        ResourceUtil.getDrawable(requireActivity(), R.drawable.small_horn),
                        13,
                        3
                    )
            }

        })
    }
    override fun onResume() {
        super.onResume()
        // The banner animates only while the fragment is resumed and stops in onStop.
        requireView().findViewById<TextBannerView>(R.id.textBannerView).startViewAnimator()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<TextBannerView>(R.id.textBannerView).stopViewAnimator()
    }
    override fun initData() {
        carViewModel = ViewModelProvider(this).get(CarManagerViewModel::class.java)
        initLiveEvent()
        // The password check runs only for a logged-in user; the refresh bus event can trigger it
        // again.
        if (isLogin()) {
            getAccountInfo()
        }

    }
    private fun getAccountInfo() {

        viewModel.myAccountInfo().observe(this, {
            if(it!=null){
                // The dialog opens when resetStatus is 1, or when changePasswordStatus is 1 with
                // forceChangePasswordStatus at 0 or 1. For example change 1, force 2, reset 0
                // opens nothing, and change 0, force 1, reset 0 opens nothing either.
                if((it.changePasswordStatus==1&&it.forceChangePasswordStatus==1)||(it.resetStatus==1)){//必须修改密码，开关 不关心
                    CheckUpdatePasswordDialog(mContext, it).show()

                }else if(it.changePasswordStatus==1&&it.forceChangePasswordStatus==0){
                       CheckUpdatePasswordDialog(mContext, it).show()
                }
            }
        })
    }

    fun  initGrid(){
        // Each emission builds a new horizontal layout manager and adapter and restarts the
        // auto-polling scroll, so a repeated emission replaces the strip.
        viewModel.logisticCarouselEnterprise().observe(this, Observer {
           val linearLayoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<AutoPollRecyclerView>(R.id.rv_list)?.setLayoutManager(linearLayoutManager)
            requireView().findViewById<AutoPollRecyclerView>(R.id.rv_list)?.adapter=HomeGridAdapter(requireActivity(),it)
            requireView().findViewById<AutoPollRecyclerView>(R.id.rv_list).start()


        })
    }

    override fun createAdapter(): MultiItemTypeAdapter<LogisticsCompeteOrder>? {
        // Returns null when the fragment has no context, as no adapter can be built without one.
        return context?.let {
            val multiItemTypeAdapter = MultiItemTypeAdapter(it, datas)
            multiItemTypeAdapter.addItemViewDelegate(object :
                ItemViewDelegate<LogisticsCompeteOrder> {
                override fun convert(
                    holder: ViewHolder?,
                    orderData: LogisticsCompeteOrder,
                    position: Int
                ) {
                    var itemView = holder?.itemView
                    var tvOrderId: TextView? = holder?.getView(R.id.id_compete_order) as TextView?
                    tvOrderId?.setText(orderData.orderId)
                    var rv_list: RecyclerView? =
                        holder?.getView(R.id.rv_list) as RecyclerView?
                    var btnCompete: TextView? =
                        holder?.getView(R.id.btn_compete_order) as TextView?
                    var tv_dirct_order: TextView? =
                        holder?.getView(R.id.tv_dirct_order) as TextView?

                    var tvPickupTime: TextView? = holder?.getView(R.id.id_pickup_time) as TextView?
                    var tvLogisticFee: TextView? = holder?.getView(R.id.id_logistic_fee) as TextView?
                    var tvDeliveryCityStart: TextView? =
                        holder?.getView(R.id.tv_delivery_city_start) as TextView?
                    var tvDepotAddress: TextView? =
                        holder?.getView(R.id.id_depot_address) as TextView?
                    var tvDeliveryCityEnd: TextView? =
                        holder?.getView(R.id.tv_delivery_city_end) as TextView?
                    var tvDeliveryAddress: TextView? =
                        holder?.getView(R.id.id_delivery_address) as TextView?


                    rv_list?.setLayoutManager(LinearLayoutManager(requireActivity()))
                    // The nested list of oil items gets an adapter only when the order carries
                    // items.
                    val logisticOrderItems = orderData.logisticOrderItems
                    if (logisticOrderItems != null) {
                        var adapter = OilBuyDetailAdapter(requireActivity(), logisticOrderItems)
                        rv_list?.setAdapter(adapter)
                    }
                    // Only type "1" is labelled as a directed dispatch with an accept button;
                    // every other value shows the grab label, although the tap handler below only
                    // acts on "1" and "2".
                    if("1"==orderData.orderType){//1：定向派单，其余：抢单
                        btnCompete?.setText("接单")
                        tv_dirct_order?.setText("定向派单")

                    }else{
                        btnCompete?.setText("抢单")
                        tv_dirct_order?.setText("抢单")

                    }

                    // Shows the pickup window as start and end times, joined by a dash.
                    tvPickupTime?.setText(
                        stringToDateByRemoveSeconds(orderData.pickupTime) + " - " +stringToDateByRemoveSeconds(orderData.pickupEndTime)
                    )
                    tvLogisticFee?.setText(
                        orderData.logisticFee
                    )
                    orderData.logisticOrderDelivery?.let {
                        // These five province codes always get fixed labels and skip RegionUtil.
                        // Any other province name longer than three characters is cut with
                        // firstThree, and shorter names are shown whole.
                        var depotProvinceStr=if("440000"==it.depotProvince.toString()) "广东省"
                        else  if("450000"==it.depotProvince.toString()) "广西"
                        else  if("640000"==it.depotProvince.toString()) "宁夏"
                        else if("650000"==it.depotProvince.toString()) "新疆"
                        else if("540000"==it.depotProvince.toString()) "西藏"
                        else if(RegionUtil.getProvince(it.depotProvince.toString()).length>3)firstThree(RegionUtil.getProvince(it.depotProvince.toString()))
                        else RegionUtil.getProvince(it.depotProvince.toString())

                        // Same mapping as the depot province, applied to the delivery side; change
                        // both chains together so the two ends of a row match.
                        var deliveryProvinceStr=if("440000"==it.deliveryProvince.toString()) "广东省"
                        else  if("450000"==it.deliveryProvince.toString()) "广西"
                        else  if("640000"==it.deliveryProvince.toString()) "宁夏"
                        else if("650000"==it.deliveryProvince.toString()) "新疆"
                        else if("540000"==it.deliveryProvince.toString()) "西藏"
                        else if(RegionUtil.getProvince(it.deliveryProvince.toString()).length>3)firstThree(RegionUtil.getProvince(it.deliveryProvince.toString()))
                        else RegionUtil.getProvince(it.deliveryProvince.toString())

                        // The route label is the shortened province, a dash, then the city name
                        // looked up in the region cache.
                        tvDeliveryCityStart?.setText(
                            depotProvinceStr + "-" + RegionUtil.getCity(
                                it.depotCity.toString()
                            )
                        )
                        tvDepotAddress?.setText(
                            it.depotAddress
                        )
                        tvDeliveryCityEnd?.setText(
                            deliveryProvinceStr + "-" + RegionUtil.getCity(
                                it.deliveryCity.toString()
                            )
                        )
                        tvDeliveryAddress?.setText(
                            it.deliveryAddress
                        )

                    }

                    btnCompete?.setOnClickListener {
                        // A logged-out user gets a login prompt and nothing is requested.
                        if (!UserUtil.isLogin()) {
                            toast("请先登录")
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)

                            return@setOnClickListener
                        } else {
                            // The order is read from the adapter's data at the position captured
                            // when the row was bound.
                            clickOrderData=  multiItemTypeAdapter.datas?.get(position)
                            //确认物流订单抢单协议
                            viewModel.agreenmentConfirm("LOGISTIC").observe(this@HomeFragment,{
                                // When CommonUtil.isIdentify returns false, the tap stops here and
                                // no order call is made.
                                if(!CommonUtil.isIdentify(requireActivity())){
                                    return@observe
                                }
                                // While confirmation is still needed the tap only opens the
                                // agreement dialog; after the user confirms, they must tap the
                                // button again to take the order.
                                if(it.isNeedConfirm==true){
                                    var dialog= AgreeGrabOrderDialog(requireActivity())
                                    dialog.showDialog(object : AgreeGrabOrderDialog.OnClickListener{
                                        override fun onConfirmClick(agreeGrabOrderDialog: AgreeGrabOrderDialog?) {
                                            //更新协议
                                            (activity as BaseActivity).showLoadingDialog()
                                            // Confirms the logistics agreement, then hides the
                                            // loading dialog, shows a toast and closes the dialog.
                                            viewModel.confirmGrabOrderAgreement("LOGISTIC").observe(this@HomeFragment,{
                                                (activity as BaseActivity).hideLoadingDialog()
                                                toast("您已同意，可继续抢单或者接单")
                                                agreeGrabOrderDialog?.dismiss()

                                            })

                                        }


                                        override fun onClickUrl() {
                                            // Opens the first agreement entry in a web page, so
                                            // the response must hold at least one entry.
                                            viewModel.getServiceAgreement().observe(requireActivity(),{
                                                startWithParam(BaseWebViewActivity::class.java,requireActivity()){
                                                    putExtra("type",it[0].code)
                                                    putExtra("url", it[0].value)
                                                    putExtra("title", it[0].name)
                                                    putExtra("showTitleOnly", true)
                                                }

                                            })

                                        }

                                    })
                                }else if (it.isNeedConfirm==false){

                                    // Uses the stored order, not the bound one; a type other than
                                    // "1" or "2" ends in an error toast.
                                    if("1"==clickOrderData?.orderType){//1：接单，2：抢单
                                        acceptOrder(clickOrderData?.orderId+"")
                                    }else if("2"==clickOrderData?.orderType){
                                        grabOrder(clickOrderData?.orderId+"")
                                    }
                                    else{
                                        toast("当前订单异常，请联系客服")
                                    }
                                }


                            })
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)



                        }

                    }

                }

                override fun getItemViewLayoutId(): Int {
                    return R.layout.item_logistice_compete_order
                }

                // Every order uses the same row layout, so there is a single view type.
                override fun isForViewType(item: LogisticsCompeteOrder, position: Int): Boolean {

                    return true
                }
            })
            multiItemTypeAdapter
        }
    }

    /**
     * The params map is ignored; paging comes from the base class's pageNumber and pageSizeNumber
     * fields.
     */
    override fun fetchListItems(params: Map<String, Any>) {
        Log.v("jiazaizhong_aaaa", "开始111。。。")

        requestRegionList()
    }

    fun grabOrder(orderId: String) {
        (activity as BaseActivity).showLoadingDialog()
        // On success it hides the loading dialog, tells other screens through GRAB_ORDER_SUC, and
        // reloads so the taken order drops from the list.
        viewModel.grabLogisticOrder(orderId).observe(this, Observer {
            (activity as BaseActivity).hideLoading()
            toast("恭喜，抢单成功~")
            // The payload is an empty string; observers react only to the event itself.
            LiveEventBus.get<Any>("GRAB_ORDER_SUC").post("")
            onRefresh()
        })
    }

    fun acceptOrder(orderId: String) {
        (activity as BaseActivity).showLoadingDialog()
        // The order id is sent both as an argument and inside the request body.
        var param = AcceptOrderParam()
        param.logisticOrderId = orderId
        viewModel.acceptLogisticOrder(orderId, param).observe(this, Observer {
            (activity as BaseActivity).hideLoading()
            toast("恭喜，接单成功~")
            LiveEventBus.get<Any>("GRAB_ORDER_SUC").post("")
            onRefresh()
        })
    }

    fun requestRegionList() {
        // Without a token the refresh indicator is closed and no list request is made.
        if (UserUtil.isEmpty(UserUtil.get().token)) {
            mRefreshLayout?.finishRefresh()
            return
        }
        // An empty region cache is fetched and saved before the order list is requested, so rows
        // can resolve region codes; a filled cache goes straight to the list.
        if (RegionUtil.get().size == 0) {
            viewModel.getRegion().observe(this){
                RegionUtil.save(it)
                requestLogisterCompeteOrder()
            }
        } else {
            requestLogisterCompeteOrder()
        }
    }

    fun requestLogisterCompeteOrder() {
        viewModel.getLogisticsCompeteOrderList(
            pageNumber,
            pageSizeNumber,
            latitude,
            longitude
        ).observe(this, Observer {
            // Only the records of the page response are handed to the base list for display.
            var datas = it.records
            loadSuccessComplete(datas)

        })
    }

    /**
     * Same entry as fetchListItems, so the region cache is always ready before rows bind. Reloads
     * from the first page, as pull-to-refresh does.
     */
    override fun startHttp() {
        Log.v("jiazaizhong_a", "开始。。。")
        // Resetting to page 1 makes a start replace the list rather than append to it.
        pageNumber = 1
        requestRegionList()

    }



    /**
     * Any failed request hides the loading dialog and ends the refresh indicator, so neither stays
     * on screen; the error message is toasted only when an exception is given.
     */
    override fun requestError(baseException: BaseException?) {
        (activity as BaseActivity).hideLoading()
        if (baseException != null) {
            toast(baseException.e?.message.toString())
        }
        mRefreshLayout?.finishRefresh()
    }

    fun initLiveEvent() {

        // On logout the list switches to its failed state with the same text as getEmptyData.
        LiveEventBus.get("login_out_key", String::class.java)
            .observe(this) { json ->
                loadFailed("暂无可接的物流订单\n请耐心等待...")
            }
        // A cancelled grab elsewhere reloads this list.
        LiveEventBus.get("CANCEL_GRAB_ORDER", String::class.java)
            .observe(this, Observer {
                onRefresh()
            })
        // The refresh event re-runs only the password check, not the order list.
        LiveEventBus.get("refresh", String::class.java)
            .observe(this, Observer {
                getAccountInfo()

            })
    }

    override fun onItemViewClick(
        vh: RecyclerView.ViewHolder?,
        position: Int,
        entity: LogisticsCompeteOrder
    ) {
        super.onItemViewClick(vh, position, entity)
    }

    override fun providerVMClass(): Class<HomeViewModel>? {
        return HomeViewModel::class.java
    }

    override fun getEmptyData(): String? {
        return "暂无可接的物流订单\n请耐心等待..."
    }

    override fun getRefreshLayoutId()= R.layout.fragment_home_index
    override fun isFramentTitleBarVisible() =  true
    override fun isRecycleViewType () =  true

}
