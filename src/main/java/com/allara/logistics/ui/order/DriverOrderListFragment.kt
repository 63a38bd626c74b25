/*
 * Shows the signed-in user's logistics orders in a list, builds one row per order, and drives the
 * photo, proof and location steps that a row can start. fetchListItems picks the list request by
 * user type and starts location updates. The adapter binds each order and opens photo dialogs
 * whose two image slots each launch ImageSelector with their own request code. onActivityResult
 * then sends the chosen file to upload, which uses that same code as the key that routes the
 * returned URL back to the dialog field and slot that asked for it. Location fixes from
 * LiveEventBus update aMapLocation and the area ids, and a CountDownTimer built in getConfig calls
 * reportedData once per configured period.
 */
package com.allara.logistics.ui.order

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.donkingliang.imageselector.utils.ImageSelector
import com.privora.base.AppLocalData
import com.privora.base.http.AcceptDriverLocation
import com.privora.base.http.BaseException
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.location.LocationSDKManager
import com.privora.base.type.DriverOrderStatus
import com.privora.base.type.OrderStatus
import com.privora.base.ui.BaseActivity
import com.privora.base.ui.BaseViewModelListFragment
import com.privora.base.utils.LogUtils
import com.privora.base.utils.ResourceUtil
import com.privora.base.utils.UserUtil
import com.privora.base.utils.toast
import com.privora.base.widget.isNullOrEmpty
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.adapter.base.ItemViewDelegate
import com.privora.recycleview.adapter.base.ViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.adapter.OilBuyDetailAdapter
import com.allara.logistics.util.CommonUtil
import com.allara.logistics.util.RegionUtil
import com.allara.logistics.viewmodel.LogisticOrderViewModel
import com.allara.logistics.viewmodel.MainViewModel
import com.allara.logistics.widget.dialog.OilArriveFragmentCertDialog
import com.allara.logistics.widget.dialog.OilGetCertFragmentDialog
import com.allara.logistics.widget.dialog.TransportNoFragmentDialog
import id.zelory.compressor.Compressor
import java.io.File
import pub.devrel.easypermissions.EasyPermissions

/**
 * Order list for the signed-in user. staticTitle is the status filter sent with every list
 * request, and it also switches location reporting on, which only happens when it equals "0". It
 * is kept in the arguments, so a fragment that Android recreates through the no-arg constructor
 * gets it back in initArgumentData.
 */
class DriverOrderListFragment() : BaseViewModelListFragment<LogisticOrderViewModel, LogisticsCompeteOrder>() {

    private var staticTitle: String? = null
    /**
     * Each request code identifies one image slot: two for the transport dialog, two for the
     * pickup dialog and two for the arrival dialog. The code is passed to ImageSelector, checked
     * again in onActivityResult, and sent as a string to requestUploadFileById, whose result map
     * is keyed by it.
     */
    val REQUEST_TRANSPORT_ONE_CODE = 5005
    val REQUEST_TRANSPORT_TWO_CODE = 5006
    val REQUEST_OIL_GET_ONE_CODE = 5001
    val REQUEST_OIL_GET_TWO_CODE = 5002

    val REQUEST_OIL_ARRIVE_ONE_CODE = 5003
    val REQUEST_OIL_ARRIVE_TWO_CODE = 5004

    /**
     * Last fix received on the gd_location_key bus. It stays null until the first event arrives,
     * and reportedData reads its coordinates, address and adCode from it.
     */
    private var aMapLocation: AMapLocation? = null

    /**
     * Ids filled by getAreName from the area lookup. Each is 0 when the lookup has no entry for it
     * or its id is not a number.
     */
    private var provinceId: Int = 0
    private var cityId: Int = 0
    private var districtId: Int = 0

    /**
     * When the user is not logged in, the refresh indicator is closed and nothing is fetched.
     * corp_user loads its own orders, and everyone else loads driver orders. Empty and non-empty
     * results both go to loadSuccessComplete. Every fetch also restarts location; the location
     * observer is registered by the first fetch only.
     */
    override fun fetchListItems(params: Map<String, Any>) {
        if (CommonUtil.toLogin(requireActivity())) { mRefreshLayout?.finishRefresh(); return }
        //企业用户拉取我的运单数据，其他用户拉取司机运单数据
        if ("corp_user" == UserUtil.get().userType) {
            viewModel.getMyOrderList(pageNumber, pageSizeNumber, staticTitle.toString()).observe(this,Observer {
                if ((if (it.isNotEmpty()) it else null) != null) {
                    loadSuccessComplete(it)
                } else {
                    loadSuccessComplete(it)
                }
            })
        } else {
            viewModel.getDriverOrderList(pageNumber, pageSizeNumber, staticTitle.toString()).observe(this, Observer {
                if ((if (it.isNotEmpty()) it else null) != null) {
                    loadSuccessComplete(it)
                } else {
                    loadSuccessComplete(it)
                }
            })
        }

        initLocation()
    }

    /**
     * Seconds left in the current reporting cycle. onTick lowers it by one each second and
     * onFinish resets it from reqTime.
     */
    internal var countDownSecond: Int = 0// second
    var mTimer: CountDownTimer? = null
    /**
     * Reads the reporting period in minutes and turns it into seconds, so a config value of "5"
     * gives 300 seconds and a timer of 300000 ms ticking every 1000 ms. toInt throws for a value
     * that is not a whole number, and a null result builds no timer.
     */
    private fun getConfig() {
        viewModel.getConfigByKey("logistic_vehicle_position_time").observe(this, Observer {
            it?.let {
                countDownSecond = it.toInt()*60
                reqTime = it.toInt()*60// second
                mTimer = object : CountDownTimer((countDownSecond * 1000).toLong(),1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        countDownSecond--
                        if (staticTitle == "0") Log.e("=============", "CountDownTimer===" + countDownSecond)
                    }

                    // The timer stops for good only when the counter has reached 0 and the user is
                    // logged out. Otherwise the counter is reset, and for the "0" list a report is
                    // sent and the same timer is started again after 1.5 s on the shared handler.
                    // start() runs it again for the full original period. Lists with any other
                    // status let the timer end without restarting it.
                    override fun onFinish() {
                        if (countDownSecond == 0 && !UserUtil.isLogin()) {
                            cancel()
                            countDownSecond  = 0
                            return
                        }
                        // Resetting before the report means the next cycle counts down from the
                        // full period, not from 0.
                        countDownSecond = reqTime
                        Log.e("=============", "onFinish===" + reqTime)
                        if (staticTitle == "0") {
                            reportedData()
                            MainViewModel.handler.postDelayed({
                                start()
                            }, 1500)
                        }

                    }
                }
                mTimer?.start()
            }
        })

    }
    /**
     * Full period in seconds, set together with countDownSecond, so each new cycle can restore the
     * counter.
     */
    internal var reqTime: Int = 0// second

    /**
     * fetchListItems runs on every refresh. This flag keeps the bus observer from being added
     * again each time while still letting startLocation run on each call.
     */
    private var locationObserved = false

    private fun initLocation() {
        if (!locationObserved) {
            locationObserved = true
            // The observer is tied to this fragment's lifecycle, so it gets events only while the
            // fragment is active and is removed when the fragment is destroyed.
            LiveEventBus.get("gd_location_key", AMapLocation::class.java).observe(this, Observer {
                it?.let {
                    aMapLocation = it
                    // An area lookup is made only for fixes that carry both a province and a city.
                    // A fix without them still replaces aMapLocation but leaves the area ids
                    // unchanged.
                    if (!it.province.isNullOrEmpty() && !it.city.isNullOrEmpty()) {
                        getAreName(it.adCode)
                    }
                }
            })
        }
        LocationSDKManager.getInstance(mContext).startLocation()
    }

    /**
     * The result map is keyed by "province", "cityName" and "areName", and each entry's id string
     * is parsed to an Int. For example, id "330100" gives 330100, while a missing key or text such
     * as "abc" gives 0.
     */
    private fun getAreName(areId: String) {
        viewModel.getAreName(areId, TAG).observe(this, Observer {
            provinceId = it["province"]?.id?.toIntOrNull() ?: 0
            cityId = it["cityName"]?.id?.toIntOrNull() ?: 0
            districtId = it["areName"]?.id?.toIntOrNull() ?: 0
        })
    }

    /**
     * Runs only for driver_user. It builds the report from the last fix, with the address taken
     * from the location SDK's bLocation when the fix has none. The city field gets the fix's
     * adCode, and province gets the looked-up id. The order fields come from the first item of the
     * list as currently loaded; when the list is empty they stay unset. The response is observed
     * but not used.
     */
    internal fun reportedData() {
        if ("driver_user" == UserUtil.get().userType) {
            val acceptDriverLocation = AcceptDriverLocation()
            acceptDriverLocation.latitude = aMapLocation?.latitude.toString()
            acceptDriverLocation.longitude = aMapLocation?.longitude.toString()
            acceptDriverLocation.logisticCompanyName = UserUtil.get().companyName
            if (aMapLocation?.address != null) {
                acceptDriverLocation.address = aMapLocation?.address
            } else {
                acceptDriverLocation.address = LocationSDKManager.getInstance(AppLocalData.getInstance().mContext).bLocation?.address
            }
            acceptDriverLocation.province = provinceId
            acceptDriverLocation.city = aMapLocation?.adCode
            // Only datas[0] is read, so the report always refers to the top row of the current
            // page.
            datas?.let {
                (if (it.isEmpty()) null else it)?.let {
                    val deliveryData: LogisticsCompeteOrder? = it[0]
                    acceptDriverLocation.deliveryNo = deliveryData?.deliveryNo
                    acceptDriverLocation.logisticOrderId = deliveryData?.orderId
                    acceptDriverLocation.driverName = deliveryData?.driverName
                }
            }

            viewModel.acceptDriverLocation(acceptDriverLocation).observe(this, Observer {

            })

        }
    }

    /**
     * The dialogs are kept in fields because upload runs later, after the picker returns, and must
     * find the dialog that started the pick to give it the uploaded URL.
     */
    internal var mOilArriveCertDialog: OilArriveFragmentCertDialog? = null

    internal var transportNoDialog: TransportNoFragmentDialog? = null
    private val LOCATION_ARR = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
    /**
     * Set when the user is sent to the system location settings, so that onResume checks GPS and
     * permission again once they come back.
     */
    private var needCall = false
    internal var mOilGetCertDialog: OilGetCertFragmentDialog? = null

    /**
     * Each known request code takes the first path from the picker's select_result list, since the
     * picker allows at most one image. When data is null, for example after the picker is closed
     * without a choice, nothing is uploaded. resultCode is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.e("=====================", "CCCCCCCCCCCCCCCCCC" + requestCode)
        if (requestCode == REQUEST_TRANSPORT_ONE_CODE) {
            data?.getStringArrayListExtra("select_result")?.let {
                upload(it[0],REQUEST_TRANSPORT_ONE_CODE)
            }

        } else if (requestCode == REQUEST_TRANSPORT_TWO_CODE) {
            data?.getStringArrayListExtra("select_result")?.let {
                upload(it[0],REQUEST_TRANSPORT_TWO_CODE)
            }
        } else if (requestCode == REQUEST_OIL_GET_ONE_CODE) {
            data?.getStringArrayListExtra("select_result")?.let {
                upload(it[0],REQUEST_OIL_GET_ONE_CODE)
            }
        } else if (requestCode == REQUEST_OIL_GET_TWO_CODE) {
            data?.getStringArrayListExtra("select_result")?.let {
                upload(it[0],REQUEST_OIL_GET_TWO_CODE)
            }
        } else if (requestCode == REQUEST_OIL_ARRIVE_ONE_CODE) {
            data?.getStringArrayListExtra("select_result")?.let {
                upload(it[0], REQUEST_OIL_ARRIVE_ONE_CODE)
            }
        } else if (requestCode == REQUEST_OIL_ARRIVE_TWO_CODE) {
            data?.getStringArrayListExtra("select_result")?.let {
                upload(it[0], REQUEST_OIL_ARRIVE_TWO_CODE)
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Compresses the picked image into a file with Compressor. If compression throws, the
     * exception is ignored, the path stays null and nothing is uploaded. Otherwise the file is
     * uploaded with the request code as its key, and the returned map's key picks the dialog and
     * slot. For example, code 5003 gives key "5003", so mOilArriveCertDialog.setOneUrl receives
     * the URL. If that dialog field is null, the URL is dropped.
     */
    private fun upload(url: String, requestCode: Int) {
        //压缩，这里使用了第三方库Compressor
        var cacheAbsolutePath: String? = null
        try {
            val galleryFile = File(url)
            cacheAbsolutePath = Compressor(AppLocalData.getInstance().mContext).compressToFile(galleryFile).absolutePath
        } catch (e: Exception) {
        }

        if (cacheAbsolutePath != null) {
            viewModel?.requestUploadFileById(File(cacheAbsolutePath),requestCode.toString())?.observe(this, Observer {
                if (it.containsKey(REQUEST_TRANSPORT_ONE_CODE.toString())) {
                    transportNoDialog?.setOneUrl(it.getValue(REQUEST_TRANSPORT_ONE_CODE.toString()))
                } else if (it.containsKey(REQUEST_TRANSPORT_TWO_CODE.toString())) {
                    transportNoDialog?.setTwoUrl(it.getValue(REQUEST_TRANSPORT_TWO_CODE.toString()))
                }

                else if (it.containsKey(REQUEST_OIL_GET_ONE_CODE.toString())) {
                    mOilGetCertDialog?.setOneUrl(it.getValue(REQUEST_OIL_GET_ONE_CODE.toString()))
                } else if (it.containsKey(REQUEST_OIL_GET_TWO_CODE.toString())) {
                    mOilGetCertDialog?.setTwoUrl(it.getValue(REQUEST_OIL_GET_TWO_CODE.toString()))

                } else if (it.containsKey(REQUEST_OIL_ARRIVE_ONE_CODE.toString())) {
                    mOilArriveCertDialog?.setOneUrl(it.getValue(REQUEST_OIL_ARRIVE_ONE_CODE.toString()))
                } else if (it.containsKey(REQUEST_OIL_ARRIVE_TWO_CODE.toString())) {
                    mOilArriveCertDialog?.setTwoUrl(it.getValue(REQUEST_OIL_ARRIVE_TWO_CODE.toString()))

                }
            })

        }
    }

    /**
     * Load-more is turned off, so the list is fetched again only through refresh.
     */
    override fun initView(contentView: View) {
        super.initView(contentView)
        setEnableLoadMore(false)
    }

    /**
     * Used by newInstance. The value is also written into the arguments under "staticTitle", which
     * initArgumentData reads back.
     */
    constructor(staticTitle: String) : this() {
        this. staticTitle = staticTitle
        arguments = Bundle().apply { putString("staticTitle", staticTitle) }
    }

    override fun initArgumentData(data: Bundle) {
        staticTitle = data.getString("staticTitle")
    }
    companion object {
          fun newInstance(staticTitle: String) = DriverOrderListFragment(staticTitle)
    }

    /**
     * Each business event (login, cancel, grab, pickup, arrival) reloads the list from the start
     * through onRefresh. Logout shows the empty message instead of loading, and removing a
     * transport photo updates the transport dialog's button state.
     */
    override fun initData() {
        //登录成功需要刷新页面
        LiveEventBus.get("LOGIN_SUC", String::class.java).observe(this, Observer {
            onRefresh()
        })

        //取消抢单需要刷新页面
        LiveEventBus.get("CANCEL_GRAB_ORDER", String::class.java).observe(this, Observer {
            onRefresh()

        })

        //抢单成功需要刷新页面
        LiveEventBus.get("GRAB_ORDER_SUC", String::class.java).observe(this, Observer {
            onRefresh()

        })

        //获油成功需要刷新页面
        LiveEventBus.get("GET_OIL_SUC", String::class.java).observe(this, Observer {
            onRefresh()

        })

        //到货成功需要刷新页面
        LiveEventBus.get("ARRAY_OIL_SUC", String::class.java).observe(this, Observer {
            onRefresh()

        })
        LiveEventBus.get("login_out_key",String::class.java).observe(this, Observer {
            loadFailed("暂无数据")
        })

        LiveEventBus.get("remove_transport_pic",String::class.java).observe(this, Observer {
            transportNoDialog?.updateBtnStatus()
        })
    }

    /**
     * Returns null when the fragment has no context yet. One delegate whose isForViewType is
     * always true means every order uses the item_driver_order layout.
     */
    override fun createAdapter(): MultiItemTypeAdapter<LogisticsCompeteOrder>? {
        context?.let { it ->
            val adapter = MultiItemTypeAdapter<LogisticsCompeteOrder>(it, datas)

                adapter.addItemViewDelegate(object : ItemViewDelegate<LogisticsCompeteOrder> {

                    override fun isForViewType(item: LogisticsCompeteOrder, position: Int): Boolean {
                        return true
                    }

                    override fun convert(holder: ViewHolder?, orderData: LogisticsCompeteOrder, position: Int) {
                        if (holder == null) {
                            return
                        }

                        val itemView = holder.itemView
                        LogUtils.logAll("jiazaizhong_user_type","1111111111====" + "0")

                        // Each value goes into the view with the layout id written here, so the
                        // local variable name and the id differ in several cases, such as tvStatus
                        // in tv_car_no and tvFee in tv_delivery_no.
                        val tvStatus = holder.getView<TextView>(R.id.tv_car_no)
                        val tvOrderNo = holder.getView<TextView>(R.id.tv_driver_name)
                        val tvOrderNoLabel = holder.getView<TextView>(R.id.v_mileage)
                        val tv_delivery_city_start1 = holder.getView<TextView>(R.id.tv_delivery_city_start1)
                        val tv_contract_name_start = holder.getView<TextView>(R.id.tv_contract_name_start)
                        val tv_contract_phone_start = holder.getView<TextView>(R.id.tv_contract_phone_start)

                        val tv_delivery_city_end1 = holder.getView<TextView>(R.id.tv_delivery_city_end1)
                        val tv_contract_name_end = holder.getView<TextView>(R.id.tv_contract_name_end)
                        val tv_contract_phone_end = holder.getView<TextView>(R.id.tv_contract_phone_end)

                        val tvMoemo = holder.getView<TextView>(R.id.tv_memo)
                        val tvFee = holder.getView<TextView>(R.id.tv_delivery_no)
                        val tvDeliverAddress = holder.getView<TextView>(R.id.tv_deliver_address)
                        val rl_address = holder.getView<RelativeLayout>(R.id.rl_address)
                        val tv_confirm_oil = holder.getView<TextView>(R.id.tv_confirm_oil)
                        val tv_transport_on = holder.getView<TextView>(R.id.tv_transport_on)
                        val tv_center_status = holder.getView<TextView>(R.id.tv_center_status)

                        // Rows are recycled, so each branch sets the visibility of both action
                        // views, and a reused row never keeps the buttons of the order it showed
                        // before. Status 0 shows the action button with pickup text plus the
                        // transport button. Status 1 shows only the action button with arrival
                        // text. Status 2 and unknown values hide both and grey the text. Status 3
                        // hides both and clears the text.
                        when (orderData.deliveryStatus) {
                            0 -> {
                                tv_confirm_oil?.visibility = View.VISIBLE
                                tv_confirm_oil?.setBackgroundResource(R.drawable.shape_orange_radius_10)
                                tv_confirm_oil?.text = "确认提油"
                                tv_transport_on?.visibility = View.VISIBLE
                                tv_confirm_oil?.setTextColor(ResourceUtil.getColor(itemView.context, R.color.white))
                            }
                            1 -> {
                                tv_confirm_oil?.setBackgroundResource(R.drawable.shape_orange_radius_10)
                                tv_confirm_oil?.visibility = View.VISIBLE
                                tv_confirm_oil?.text = "确认送达"
                                tv_confirm_oil?.setTextColor(ResourceUtil.getColor(itemView.context, R.color.white))
                                tv_transport_on?.visibility = View.GONE
                            }
                            2 ->{
                                //仅查看
                                tv_confirm_oil?.visibility = View.GONE
                                tv_confirm_oil?.text = "查看详情"
                                tv_transport_on?.visibility = View.GONE
                                tv_confirm_oil?.setTextColor(ResourceUtil.getColor(itemView.context, R.color.color_999999))
                                tv_confirm_oil?.setBackgroundResource(0)

                            }
                            3 ->{
                                tv_confirm_oil?.setBackgroundResource(0)
                                tv_confirm_oil?.visibility = View.GONE
                                tv_confirm_oil?.text = ""
                                tv_transport_on?.visibility = View.GONE
                            }
                            else -> {
                                tv_confirm_oil?.visibility = View.GONE
                                tv_confirm_oil?.text = "查看详情"
                                tv_transport_on?.visibility = View.GONE
                                tv_confirm_oil?.setTextColor(ResourceUtil.getColor(itemView.context, R.color.color_999999))
                                tv_confirm_oil?.setBackgroundResource(0)
                            }
                        }
                        // These two lookups go through the fragment's root view, not the row
                        // holder, so they reach the first ll_fee and ll_deliver_address found in
                        // that view tree. Corporate users get the order id, the fee and an
                        // OrderStatus title. Everyone else gets the delivery number, the full
                        // delivery address and DriverOrderStatus titles.
                        if ("corp_user" == UserUtil.get().userType) {
                            requireView().findViewById<LinearLayout>(R.id.ll_fee)?.visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.ll_deliver_address)?.visibility = View.GONE
                            tvOrderNoLabel?.text = "物流单号:"
                            tvOrderNo?.text = "" + orderData.orderId
                            tvFee?.text = "¥" + orderData.logisticFee // 物流费
                            //订单状态
                            var status = orderData.status
                            if (status != null) {
                                tvStatus?.text = OrderStatus.getOrderStatusTitle(status)
                                tv_center_status?.text = OrderStatus.getOrderStatusTitle(status) // 状态描述
                            }
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.ll_fee)?.visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_deliver_address)?.visibility = View.VISIBLE
                            tvOrderNoLabel?.text = "配送单号:"
                            tvOrderNo?.text = "" + orderData.deliveryNo
                            // The address is built by joining province, city, area (looked up from
                            // the city and district pair) and the street text, with no separators.
                            tvDeliverAddress?.text = "${RegionUtil.getProvince(orderData.logisticOrderDelivery?.deliveryProvince.toString())}" +
                                    "${RegionUtil.getCity(orderData.logisticOrderDelivery?.deliveryCity.toString())}" +
                                    "${RegionUtil.getArea(orderData.logisticOrderDelivery?.deliveryCity.toString(), orderData.logisticOrderDelivery?.deliveryDistrict.toString())}" +
                                    "${orderData.logisticOrderDelivery?.deliveryAddress}"
                            if (orderData.deliveryStatus!=null) {
                                tvStatus?.text = DriverOrderStatus.getDriverOrderStatusTitle(orderData.deliveryStatus!!)
                                tv_center_status?.text = DriverOrderStatus.getDriverOrderStatusTitle2(orderData.deliveryStatus!!)
                            }

                        }

                        // Start shows the depot's city and area and end shows the delivery city
                        // and area, each joined with "-", together with the contact names and
                        // phones of each side. Nothing here is set when the order has no
                        // logisticOrderDelivery.
                        orderData.logisticOrderDelivery?.let { delivery ->
                            tv_delivery_city_start1?.text = RegionUtil.getCity(delivery.depotCity.toString()) + "-" +
                                    RegionUtil.getArea(delivery.depotCity.toString(), delivery.depotDistrict.toString())
                            Log.v("====================", RegionUtil.getCity(delivery.depotCity.toString()) + "-" +
                                    RegionUtil.getArea(delivery.depotCity.toString(), delivery.depotDistrict.toString()))
                            tv_delivery_city_end1?.text = RegionUtil.getCity(delivery.deliveryCity.toString()) + "-"+
                                    RegionUtil.getArea(delivery.deliveryCity.toString(), delivery.deliveryDistrict.toString())
                            tv_contract_name_start?.text =  delivery.depotDockingPerson
                            tv_contract_phone_start?.text = delivery.depotDockingPhone
                            tv_contract_name_end?.text = delivery.deliveryReceiver
                            tv_contract_phone_end?.text = delivery.deliveryReceiverPhone
                        }

                        val start = orderData.pickupTime
                        val end = orderData.pickupEndTime
                        tvMoemo?.text = "$start 一 $end" // 物流时间
                        // Each bind creates a new layout manager and product adapter. When
                        // logisticOrderItems is null the adapter is null, which leaves the nested
                        // list empty.
                        val rvOil =  holder.getView<RecyclerView>(R.id.rv_product_list)
                        rvOil?.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                        val adapter = orderData.logisticOrderItems?.let { OilBuyDetailAdapter(requireActivity(), it) }
                        rvOil?.adapter = adapter
                        // Each click builds a new transport dialog for this row's order and stores
                        // it in transportNoDialog, so an upload result goes to the dialog opened
                        // most recently. The first lambda fills slot one and the second fills slot
                        // two.
                        tv_transport_on?.setOnClickListener {
                            if (orderData!=null) {
                                if (transportNoDialog==null) {
                                    transportNoDialog = TransportNoFragmentDialog({
                                        ImageSelector.builder()
                                                .useCamera(true) // 设置是否使用拍照
                                                .setSingle(false)  //设置是否单选
                                                .setMaxSelectCount(1) // 图片的最大选择数量
                                                .canPreview(true) //是否可以预览图片
                                                .start(this@DriverOrderListFragment, REQUEST_TRANSPORT_ONE_CODE)
                                    },{
                                        ImageSelector.builder()
                                                .useCamera(true) // 设置是否使用拍照
                                                .setSingle(false)  //设置是否单选
                                                .setMaxSelectCount(1) // 图片的最大选择数量
                                                .canPreview(true) //是否可以预览图片
                                                .start(this@DriverOrderListFragment, REQUEST_TRANSPORT_TWO_CODE)
                                    },mContext,orderData)
                                }else {
                                    transportNoDialog = TransportNoFragmentDialog({
                                        ImageSelector.builder()
                                                .useCamera(true) // 设置是否使用拍照
                                                .setSingle(false)  //设置是否单选
                                                .setMaxSelectCount(1) // 图片的最大选择数量
                                                .canPreview(true) //是否可以预览图片
                                                .start(this@DriverOrderListFragment, REQUEST_TRANSPORT_ONE_CODE)
                                    },{
                                        ImageSelector.builder()
                                                .useCamera(true) // 设置是否使用拍照
                                                .setSingle(false)  //设置是否单选
                                                .setMaxSelectCount(1) // 图片的最大选择数量
                                                .canPreview(true) //是否可以预览图片
                                                .start(this@DriverOrderListFragment, REQUEST_TRANSPORT_TWO_CODE)
                                    },mContext,orderData)
                                }


                                transportNoDialog?.showPicData()           }
                        }
                        // The action depends on the status at the time the row was bound. Status 0
                        // opens the pickup proof dialog. Status 1 needs a location SDK fix that
                        // has both a province and a city before it opens the arrival proof dialog.
                        // Without such a fix it runs the GPS and permission check and opens
                        // nothing. Other statuses do nothing.
                        tv_confirm_oil?.setOnClickListener {
                            if (orderData?.deliveryStatus==0) { // 提油
                                if (orderData!=null) {
                                        mOilGetCertDialog = OilGetCertFragmentDialog({
                                            ImageSelector.builder()
                                                    .useCamera(true) // 设置是否使用拍照
                                                    .setSingle(false)  //设置是否单选
                                                    .setMaxSelectCount(1) // 图片的最大选择数量
                                                    .canPreview(true) //是否可以预览图片
                                                    .start(this@DriverOrderListFragment, REQUEST_OIL_GET_ONE_CODE)
                                        },{
                                            ImageSelector.builder()
                                                    .useCamera(true) // 设置是否使用拍照
                                                    .setSingle(false)  //设置是否单选
                                                    .setMaxSelectCount(1) // 图片的最大选择数量
                                                    .canPreview(true) //是否可以预览图片
                                                    .start(this@DriverOrderListFragment, REQUEST_OIL_GET_TWO_CODE)
                                        },mContext, orderData)
                                    mOilGetCertDialog?.show()
                                }
                            } else if (orderData?.deliveryStatus==1) {
                                val currentLocation = LocationSDKManager.getInstance(mContext).bLocation
                                if (currentLocation == null || currentLocation.province.isNullOrEmpty() || currentLocation.city.isNullOrEmpty()) {
                                    checkLocPermissionAndGps()
                                    return@setOnClickListener
                                }
                                if (orderData!=null) {
                                    mOilArriveCertDialog = OilArriveFragmentCertDialog({
                                        ImageSelector.builder()
                                                .useCamera(true) // 设置是否使用拍照
                                                .setSingle(false)  //设置是否单选
                                                .setMaxSelectCount(1) // 图片的最大选择数量
                                                .canPreview(true) //是否可以预览图片
                                                .start(this@DriverOrderListFragment, REQUEST_OIL_ARRIVE_ONE_CODE)
                                    },{
                                        ImageSelector.builder()
                                                .useCamera(true) // 设置是否使用拍照
                                                .setSingle(false)  //设置是否单选
                                                .setMaxSelectCount(1) // 图片的最大选择数量
                                                .canPreview(true) //是否可以预览图片
                                                .start(this@DriverOrderListFragment, REQUEST_OIL_ARRIVE_TWO_CODE)
                                    },mContext, orderData)
                                    mOilArriveCertDialog?.show()
                                }
                            }
                        }

                        // Opens the order detail screen using both the order id and the delivery
                        // number of this row.
                        rl_address?.setOnClickListener {
                            LogisticOrderDetailActivity.openSelf(requireActivity(), orderData.orderId, orderData.deliveryNo)
                        }
                    }

                    override fun getItemViewLayoutId(): Int {
                        return   R.layout.item_driver_order
                    }

                })
             return adapter
}
        return null
    }

    override fun getEmptyData(): String {
        return "暂无数据"
    }

    override fun getRefreshLayoutId(): Int {
        return R.layout.fragment_home_order
    }

    /**
     * Runs the location check again after the user comes back from the system settings opened by
     * the GPS dialog. The flag is cleared first, so this happens only once per trip to settings.
     */
    override fun onResume() {
        super.onResume()
        if (needCall) {
            needCall = false
            checkLocPermissionAndGps()
        }
    }


    /**
     * Does nothing when the SDK already has a fix with a province and a city. Otherwise it shows
     * at most one dialog per call and checks GPS before permission. If the GPS provider is off,
     * the dialog offers the location settings screen and sets needCall. If GPS is on but fine or
     * coarse location permission is missing, the dialog leads to the system permission request.
     * Neither dialog closes on back or on an outside touch, only through its two buttons.
     */
    fun checkLocPermissionAndGps() {
        Log.v("jiazaizhong_loc","================a")
        val bLocation = LocationSDKManager.getInstance(mContext).bLocation
        if (bLocation != null && !bLocation.province.isNullOrEmpty() && !bLocation.city.isNullOrEmpty()) {
            return
        }
        Log.v("jiazaizhong_loc","================111111111111111aaaaaaaaaaaaaaaa" )

        if (!(mContext?.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                        .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val dialog = Dialog(mContext!!, R.style.dialog_style)
            dialog.setContentView(R.layout.grant_permission)
            val tvContent = dialog.findViewById<TextView>(R.id.tv_content)
            tvContent.setText(R.string.location_gps)
            val cancel: TextView = dialog.findViewById(R.id.cancel_action)
            cancel.setOnClickListener {
                dialog.dismiss()
            }
            val finish: TextView = dialog.findViewById(R.id.finish_action)
            finish.setOnClickListener(View.OnClickListener { v: View? ->
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                needCall = true
                dialog.dismiss()
            })
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            Log.v("jiazaizhong_loc","================gps" )
            return
        }

        if (!EasyPermissions.hasPermissions(mContext, *LOCATION_ARR)) {
            Log.v("jiazaizhong_loc","================permis" )
            val dialog = Dialog(mContext!!, R.style.dialog_style)
            dialog.setContentView(R.layout.grant_permission)
            val tvContent = dialog.findViewById<TextView>(R.id.tv_content)
            tvContent.setText(R.string.location_tip)
            val cancel: TextView = dialog.findViewById(R.id.cancel_action)
            cancel.setOnClickListener {
                dialog.dismiss()
            }
            val finish: TextView = dialog.findViewById(R.id.finish_action)
            finish.setOnClickListener(View.OnClickListener { v: View? ->
                dialog.dismiss()
                requestLocationPermission()
            })
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            return
        }
    }

    /**
     * Asks for both location permissions with request code 1000, showing the location_tip string
     * as the reason.
     */
    internal fun requestLocationPermission() {

        EasyPermissions.requestPermissions(this, resources.getString(R.string.location_tip),
                1000, *LOCATION_ARR)
        Log.e(TAG,"reset")
    }

    override fun onItemViewClick(vh: RecyclerView.ViewHolder?, position: Int, entity: LogisticsCompeteOrder) {
            super.onItemViewClick(vh, position, entity)
    }

    override fun providerVMClass(): Class<LogisticOrderViewModel>? {
        return LogisticOrderViewModel::class.java
    }

    /**
     * Casts the host activity to BaseActivity to hide its loading view, so a host of another type
     * throws here. It shows the error message as a toast when there is one and always ends the
     * refresh animation.
     */
    override fun requestError(e: BaseException?) {
        (activity as BaseActivity).hideLoading()
        e?.let {
            toast(e.e.message.toString())
        }
        mRefreshLayout?.finishRefresh()
    }

    override fun isRecycleViewType(): Boolean = true

    override fun startHttp() {

    }
    /**
     * Cancels the reporting timer so it no longer ticks after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimer?.apply {
            cancel()
        }
    }

}
