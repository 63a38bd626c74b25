/*
 * Shows the detail of one logistics order for two kinds of user, picking the data source and
 * layout from `UserUtil.get().userType`. A corporate user's order is loaded by `orderId`, together
 * with a list of transport-plan cars. Any other user is treated as a driver, whose order is loaded
 * by `deliveryNo`. In both cases the view model's LiveData feeds `updateView`, which stores the
 * order and fills the views. For drivers, the action button opens a pickup or an arrival
 * certificate dialog, chosen by `deliveryStatus`, but only once a cached location with province
 * and city exists. Otherwise `checkLocPermissionAndGps` prompts for GPS or permission first, and
 * `needCall` carries that check across a trip to system settings.
 */
package com.allara.logistics.ui.order

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privora.base.http.BaseException
import com.privora.base.http.DeliveryCar
import com.privora.base.http.DeliveryPlanData
import com.privora.base.http.LogisticOrderItem
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.location.LocationSDKManager
import com.privora.base.type.DriverOrderStatus
import com.privora.base.type.OrderStatus
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.StringUtil
import com.privora.base.utils.toast
import com.privora.base.utils.UserUtil
import com.privora.base.utils.Utils
import com.privora.base.widget.isNullOrEmpty
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.adapter.DeliveryOilDetailAdapter
import com.allara.logistics.ui.pic.ShowPictureAct
import com.allara.logistics.ui.transport.TransportPlanActivity
import com.allara.logistics.util.RegionUtil
import com.allara.logistics.viewmodel.LogisticOrderDetailViewModel
import com.allara.logistics.viewmodel.TransportPlanViewModel
import com.allara.logistics.widget.dialog.OilArriveCertDialog
import com.allara.logistics.widget.dialog.OilGetCertDialog

import kotlinx.android.synthetic.main.activity_logistic_order_detail.*

import pub.devrel.easypermissions.EasyPermissions

/**
 * The activity implements `PermissionCallbacks` so that `EasyPermissions` can report the result of
 * the location request back to `onPermissionsGranted` and `onPermissionsDenied` here.
 */
class LogisticOrderDetailActivity : BaseViewModelActivity<LogisticOrderDetailViewModel>(),
    EasyPermissions.PermissionCallbacks {
    companion object {
        const val ORDER_ID_KEY = "ORDER_ID_KEY"
        const val TRANSPORT_ID_KEY = "TRANSPORT_ID_KEY"
        /**
         * Either id may be null. `requestDetail` reads only `orderId` for corporate users and only
         * the `TRANSPORT_ID_KEY` value (stored as `deliveryNo`) for everyone else, so callers need
         * to fill the one matching the current user type.
         */
        fun openSelf(activity: Context, orderId: String?, transportId: String?) {
            var intent = Intent(activity, LogisticOrderDetailActivity::class.java).apply {
                putExtra(ORDER_ID_KEY, orderId)
                putExtra(TRANSPORT_ID_KEY, transportId)
            }
            activity.startActivity(intent)
        }

        const val GPS_REQ_CODE = 6008
    }

    /**
     * Set to true only when the user is sent to the system location settings. `onResume` consumes
     * it once, so the location check runs again when the user comes back.
     */
    internal var needCall: Boolean = false

    /**
     * Read from the intent in `initData`. It drives the corporate detail query, the transport-plan
     * query in `onResume` and the delivery-unit lookup behind `btn_plan`.
     */
    var orderId: String? = null
    /**
     * Driver-side key. It is used for the driver detail query and is copied onto the order before
     * either certificate dialog is shown.
     */
    private var deliveryNo: String? = null

    /**
     * Latest order delivered to `updateView`. `notFastClick` reads its `deliveryStatus` to choose
     * the dialog, and the oil list adapter receives it.
     */
    var logisticsCompeteOrder: LogisticsCompeteOrder? = null
    private lateinit var transportPlanViewModel: TransportPlanViewModel
    /**
     * A second view model, scoped to this activity, supplies the transport-plan car list next to
     * the base view model returned by `providerVMClass`.
     */
    override fun initVM() {
        super.initVM()
        transportPlanViewModel = ViewModelProvider(this).get(TransportPlanViewModel::class.java)
    }

    /**
     * The activity itself is registered as the click listener for both buttons; `notFastClick`
     * below switches on these two views. Drivers get the location text, the waybill id row and the
     * arrival-time row, and the plan and fee sections are hidden. All other users get the reverse.
     */
    override fun initView() {
        btn_plan.setOnClickListener(this)
        btn_get_oil_or_transport_complet.setOnClickListener(this)
        if ("driver_user" == UserUtil.get().userType) {
            cl_plan.visibility = View.GONE
            tv_loc.visibility = View.VISIBLE
            buildTitleBar().setTitleBar("配送订单详情")
            rl_fee.visibility = View.GONE
            rl_wl_id.visibility = View.VISIBLE
            rl_arrived_time.visibility = View.VISIBLE

        } else {
            cl_plan.visibility = View.VISIBLE
            tv_loc.visibility = View.GONE
            buildTitleBar().setTitleBar("物流单详情")
            rl_fee.visibility = View.VISIBLE
            rl_wl_id.visibility = View.GONE
            rl_arrived_time.visibility = View.GONE

        }
    }

    override fun onResume() {
        super.onResume()
        Log.v("jiazaizhong_loc", "================onResume")
        // The flag is cleared before the check runs, so a later resume does not repeat the check
        // unless the settings dialog sets it again.
        if (needCall) {
            needCall = false
            checkLocPermissionAndGps()
        }
        // Corporate users reload the transport plan on every resume, so the car list is fetched
        // again when this screen returns to the foreground, for example after
        // `TransportPlanActivity`.
        if ("corp_user" == UserUtil.get().userType) {
            orderId?.let {
                transportPlanViewModel.getTransportPlan(it)
                    .observe(this, Observer<DeliveryPlanData> { data ->
                        initLogisticRecyclyeView(data.carList as MutableList<DeliveryCar>?)
                    })
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_logistic_order_detail
    }

    /**
     * The ids must be read before `requestDetail`, because that method reads them. The two event
     * bus keys each trigger a fresh detail request whenever a matching event is posted while this
     * activity observes.
     */
    override fun initData() {
        orderId = intent.getStringExtra(ORDER_ID_KEY)
        deliveryNo = intent.getStringExtra(TRANSPORT_ID_KEY)

        requestDetail()
        if ("driver_user" == (UserUtil.get().userType)) {
            checkLocPermissionAndGps()
        }
        LiveEventBus.get("GET_OIL_SUC", String::class.java).observe(this, Observer {
            requestDetail()
        })

        LiveEventBus.get("ARRAY_OIL_SUC", String::class.java).observe(this, Observer {
            requestDetail()
        })
    }

    /**
     * Fine and coarse location together. `hasPermissions` in `checkLocPermissionAndGps` counts as
     * true only when every entry is granted.
     */
    private val LOCATION_ARR = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Forwarding to `EasyPermissions` is what routes the system result to the two callbacks below,
     * with this activity as the receiver.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    /**
     * Request code 1000 matches `requestLocationPermission`. `EasyPermissions` calls this with
     * whichever permissions were granted, so granting only coarse location still starts the
     * location SDK, which can then fill the cached location that the gates read.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 1000) {
            LocationSDKManager.getInstance(this).startLocation()
        }
    }

    /**
     * Denial is not handled. The next call to `checkLocPermissionAndGps` simply prompts again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

    }

    /**
     * The checks run in a fixed order: a usable cached location ends the check, then a disabled
     * GPS provider, then missing permissions. Only one dialog appears per call. With GPS off, the
     * permission step waits until the user comes back from settings through `needCall` and
     * `onResume`. If GPS is on and permissions are already held, nothing is shown and location is
     * not started here.
     */
    fun checkLocPermissionAndGps() {
        Log.v("jiazaizhong_loc", "================a")
        val cachedLocation = LocationSDKManager.getInstance(this).bLocation
        // A cached location counts as usable only when both `province` and `city` are non-empty.
        // The action button in `notFastClick` applies the same test.
        if (cachedLocation != null && !cachedLocation.province.isNullOrEmpty() && !cachedLocation.city.isNullOrEmpty()) {
        } else {
            Log.v("jiazaizhong_loc", "================111111111111111aaaaaaaaaaaaaaaa")
            val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            val isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            if (!isGpsProvider) {
                val dialog = Dialog(this@LogisticOrderDetailActivity, R.style.dialog_style)
                dialog.setContentView(R.layout.grant_permission)
                dialog.findViewById<TextView>(R.id.tv_content).setText(R.string.location_gps)
                dialog.findViewById<TextView>(R.id.cancel_action)
                    .setOnClickListener {
                        dialog.dismiss()
                    }
                dialog.findViewById<TextView>(R.id.finish_action)
                    .setOnClickListener {
                        // `FLAG_ACTIVITY_NEW_TASK` opens the location settings screen as its own
                        // task.
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        // Set before dismissing, so the next `onResume` re-runs this check and can
                        // then move on to the permission step.
                        needCall = true
                        dialog.dismiss()
                    }
                // Back and outside touches are disabled, so only the two buttons can close the
                // dialog.
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                Log.v("jiazaizhong_loc", "================gps")
                return
            } else {
                if (!EasyPermissions.hasPermissions(
                        this@LogisticOrderDetailActivity,
                        *LOCATION_ARR
                    )
                ) {
                    Log.v("jiazaizhong_loc", "================permis")
                    val dialog = Dialog(this@LogisticOrderDetailActivity, R.style.dialog_style)
                    dialog.setContentView(R.layout.grant_permission)
                    dialog.findViewById<TextView>(R.id.tv_content).setText(R.string.location_tip)
                    dialog.findViewById<TextView>(R.id.cancel_action)
                        .setOnClickListener { dialog.dismiss() }
                    dialog.findViewById<TextView>(R.id.finish_action)
                        .setOnClickListener {
                            // The prompt is dismissed before the system permission request is
                            // made.
                            dialog.dismiss()
                            requestLocationPermission()
                        }
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                }
            }
        }
    }

    /**
     * Results are passed to whichever certificate dialog is currently showing, and then to the
     * base handling. The `!!` cannot fail here, because each dialog was checked for null just
     * before.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mOilGetCertDialog != null && mOilGetCertDialog?.isShowing()!!) {
            mOilGetCertDialog?.onActivityResult(requestCode, resultCode, data)
        }

        if (mOilArriveCertDialog != null && mOilArriveCertDialog?.isShowing()!!) {
            mOilArriveCertDialog?.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    internal fun requestLocationPermission() {
        // The rationale text is the same string resource shown in the custom permission dialog.
        // Request code 1000 is the value `onPermissionsGranted` checks for.
        EasyPermissions.requestPermissions(
            this@LogisticOrderDetailActivity,
            resources.getString(R.string.location_tip),
            1000, *LOCATION_ARR
        )
        Log.e(getTAG(), "reset")
    }

    /**
     * Each dialog is built lazily on its first use, with the order held at that moment, and the
     * same instance is shown on later clicks.
     */
    private var mOilGetCertDialog: OilGetCertDialog? = null
    private var mOilArriveCertDialog: OilArriveCertDialog? = null
    /**
     * A null id for the current user type sends no request, and the screen stays unfilled. Each
     * call observes a new LiveData from the view model, and every emission goes to `updateView`.
     */
    fun requestDetail() {
        if ("corp_user" == (UserUtil.get().userType)) {
            orderId?.let {
                getViewModel().getOrderById(it)?.observe(
                    this@LogisticOrderDetailActivity,
                    Observer<LogisticsCompeteOrder> { order ->
                        updateView(order)
                    })
            }

        } else {
            deliveryNo?.let {
                getViewModel().getDrvierOrderById(it)?.observe(
                    this@LogisticOrderDetailActivity,
                    Observer<LogisticsCompeteOrder> {
                        updateView(it)
                    })
            }

        }
    }

    private fun updateView(
        order: LogisticsCompeteOrder
    ) {
        // The field is stored first because `initOilListRecyclerView` passes
        // `logisticsCompeteOrder` to its adapter. Otherwise the adapter would get the previous
        // order, or null on the first load.
        logisticsCompeteOrder = order
        initOilListRecyclerView(order.logisticOrderItems)

        // The commit bar is shown by default here. The driver branch hides it for statuses other
        // than 0 and 1, and the corporate branch hides it always.
        ll_commit.setVisibility(View.VISIBLE)
        if ("driver_user" == (UserUtil.get().userType)) {
            tv_order_status?.let {
                it.text = order.deliveryStatus?.let { it1 ->
                    DriverOrderStatus.getDriverOrderStatusTitle(
                        it1
                    )
                }
            }
            tv_wl_id?.let {
                it.text = order.orderId.toString()
            }
            tv_transport_no?.let {
                it.text = StringUtil.getStringNotNull(order.transportNo)
            }
            tv_order_title?.let {
                it.text = "配送单号:"
            }
            tv_order_id?.let {
                it.text = order.deliveryNo.toString()
            }
            tv_driver_name?.let {
                it.text = order.driverName.toString()
            }
            tv_expect_arrived_time.text =
                StringUtil.getStringNotNull(order.expectArrivedTime)
            tv_arrive_time.text = StringUtil.getStringNotNull(order.arriveTime)
            // Status 0 labels the button for confirming pickup and hides the arrival row. Status 1
            // shows the expected arrival time and labels the button for confirming arrival. Any
            // other value, including null, hides the commit bar. For example, status 2 leaves the
            // driver with no action button.
            if (order.deliveryStatus == 0) {
                btn_get_oil_or_transport_complet.text = "确认提油"
                rl_arrived_time.visibility = View.GONE
            } else if (1 == order.deliveryStatus) {
                rl_arrived_time.visibility = View.VISIBLE
                tv_expect_arrived_time.visibility = View.VISIBLE
                tv_expect_arrived.visibility = View.VISIBLE
                tv_arrive_time.visibility = View.GONE
                tv_arrive.visibility = View.GONE
                btn_get_oil_or_transport_complet.text = "确认送达"
            } else {
                ll_commit.setVisibility(View.GONE)
            }
            ll_driver_to.setVisibility(View.VISIBLE)
            uv_get_oil_one.setDeleteIconGone()
            uv_get_oil_two.setDeleteIconGone()
            uv_get_transport_one.setDeleteIconGone()
            uv_get_transport_two.setDeleteIconGone()
            uv_get_statement_one.setDeleteIconGone()
            uv_get_statement_two.setDeleteIconGone()
            uv_get_arrive_one.setDeleteIconGone()
            uv_get_arrive_two.setDeleteIconGone()
            // Vouchers are stored as one comma-separated string. For example, "a,b" fills both
            // image views, and "a" fills the first and hides the second. Any other count leaves
            // both views as they were. Tapping a view opens `ShowPictureAct` with a one-item list
            // under the "datas" key.
            if (!Utils().isEmpty(order.corpPickupVouchers)) { //提油凭证
                val imgList = order.corpPickupVouchers?.split(",")
                if (imgList?.size == 2) {
                    uv_get_oil_one.showImageView(imgList[0])
                    uv_get_oil_two.showImageView(imgList[1])
                } else if (imgList?.size == 1) {
                    uv_get_oil_one.showImageView(imgList[0])
                    uv_get_oil_two.visibility = View.GONE
                }
                uv_get_oil_one.setOnClickListener {
                    val datas: ArrayList<String> = ArrayList()
                    datas.add(imgList?.get(0).toString())
                    val intent = Intent(this, ShowPictureAct::class.java)
                    intent.putStringArrayListExtra("datas", datas)
                    startActivity(intent)
                }
                uv_get_oil_two.setOnClickListener {
                    val datas: ArrayList<String> = ArrayList()
                    datas.add(imgList?.get(1).toString())
                    val intent = Intent(this, ShowPictureAct::class.java)
                    intent.putStringArrayListExtra("datas", datas)
                    startActivity(intent)
                }
            } else {
                uv_get_oil_one.visibility = View.GONE
                uv_get_oil_two.visibility = View.GONE
            }
            // Transport vouchers follow the same one-or-two split and tap handling as the pickup
            // vouchers above.
            if (!Utils().isEmpty(order.transportVouchers)) { //运输凭证
                val imgList = order.transportVouchers?.split(",")
                if (imgList?.size == 2) {
                    uv_get_transport_one.showImageView(imgList[0])
                    uv_get_transport_two.showImageView(imgList[1])
                } else if (imgList?.size == 1) {
                    uv_get_transport_one.showImageView(imgList[0])
                    uv_get_transport_two.visibility = View.GONE
                }
                uv_get_transport_one.setOnClickListener {
                    val datas: ArrayList<String> = ArrayList()
                    datas.add(imgList?.get(0).toString())
                    val intent = Intent(this, ShowPictureAct::class.java)
                    intent.putStringArrayListExtra("datas", datas)
                    startActivity(intent)
                }
                uv_get_transport_two.setOnClickListener {
                    val datas: ArrayList<String> = ArrayList()
                    datas.add(imgList?.get(1).toString())
                    val intent = Intent(this, ShowPictureAct::class.java)
                    intent.putStringArrayListExtra("datas", datas)
                    startActivity(intent)
                }
            } else {
                uv_get_transport_one.visibility = View.GONE
                uv_get_transport_two.visibility = View.GONE
            }
            // Unlike the other voucher blocks, this one makes the first view visible explicitly,
            // and makes the second visible only when two entries are present.
            if (!Utils().isEmpty(order.finishPickupVouchers)) { //提油结算单
                val imgList = order.finishPickupVouchers?.split(",")
                uv_get_statement_one.visibility = View.VISIBLE
                if (imgList?.size == 2) {
                    uv_get_statement_one.showImageView(imgList[0])
                    uv_get_statement_two.visibility = View.VISIBLE
                    uv_get_statement_two.showImageView(imgList[1])
                } else if (imgList?.size == 1) {
                    uv_get_statement_one.showImageView(imgList[0])
                    uv_get_statement_two.visibility = View.GONE
                }
                uv_get_statement_one.setOnClickListener {
                    val datas: ArrayList<String> = ArrayList()
                    datas.add(imgList?.get(0).toString())
                    val intent = Intent(this, ShowPictureAct::class.java)
                    intent.putStringArrayListExtra("datas", datas)
                    startActivity(intent)
                }
                uv_get_statement_two.setOnClickListener {
                    val datas: ArrayList<String> = ArrayList()
                    datas.add(imgList?.get(1).toString())
                    val intent = Intent(this, ShowPictureAct::class.java)
                    intent.putStringArrayListExtra("datas", datas)
                    startActivity(intent)
                }
            } else {
                uv_get_statement_one.visibility = View.GONE
                uv_get_statement_two.visibility = View.GONE
            }
            // A count other than one or two hides the whole arrival section here. The status check
            // just below can still show it again for statuses 2 and 3.
            if (!Utils().isEmpty(order.arrivedVouchers)) { //确认送达单
                val imgList = order.arrivedVouchers?.split(",")
                if (imgList?.size == 2) {
                    uv_get_arrive_one.showImageView(imgList[0])
                    uv_get_arrive_two.showImageView(imgList[1])
                } else if (imgList?.size == 1) {
                    uv_get_arrive_one.showImageView(imgList[0])
                    uv_get_arrive_two.visibility = View.GONE
                } else {
                    ll_arrive_pic.visibility = View.GONE
                }
                uv_get_arrive_one.setOnClickListener {
                    val datas: ArrayList<String> = ArrayList()
                    datas.add(imgList?.get(0).toString())
                    val intent = Intent(this, ShowPictureAct::class.java)
                    intent.putStringArrayListExtra("datas", datas)
                    startActivity(intent)
                }
                uv_get_arrive_two.setOnClickListener {
                    val datas: ArrayList<String> = ArrayList()
                    datas.add(imgList?.get(1).toString())
                    val intent = Intent(this, ShowPictureAct::class.java)
                    intent.putStringArrayListExtra("datas", datas)
                    startActivity(intent)
                }
            } else {
                uv_get_arrive_one.visibility = View.GONE
                uv_get_arrive_two.visibility = View.GONE
            }
            // This runs after the voucher blocks, so its section visibility wins. Status 1 shows
            // only the statement pictures, statuses 2 and 3 show both sections, and any other
            // status hides both.
            if (1 == logisticsCompeteOrder?.deliveryStatus) {
                ll_statement_pic.visibility = View.VISIBLE
                ll_arrive_pic.visibility = View.GONE
            } else if (2 == logisticsCompeteOrder?.deliveryStatus || 3 == logisticsCompeteOrder?.deliveryStatus) {
                ll_statement_pic.visibility = View.VISIBLE
                ll_arrive_pic.visibility = View.VISIBLE
            } else {
                ll_statement_pic.visibility = View.GONE
                ll_arrive_pic.visibility = View.GONE
            }

        } else {
            // The corporate branch uses the general order status rather than `deliveryStatus`, and
            // hides every driver-only section, including the commit bar.
            tv_order_status?.let {
                it.text = order.status?.let { it1 ->
                    OrderStatus.getOrderStatusTitle(
                        it1
                    )
                }
            }
            tv_order_id?.let {
                it.text = order.orderId.toString()
            }
            tv_order_title?.let {
                it.text = "物流单号:"
            }
            ll_commit.visibility = View.GONE
            ll_driver_to.visibility = View.GONE
            ll_cert_pic.visibility = View.GONE
            ll_transport_pic.visibility = View.GONE
        }
        // The fee and the address fields below are filled for both user types.
        tv_transport_fee?.let {
            it.text = "¥" + order.logisticFee
        }
        // Each address joins province, city and area names with single spaces, resolved from
        // region codes through `RegionUtil`. The area lookup takes both the city code and the
        // district code. When `logisticOrderDelivery` is null, none of these fields are touched.
        order.logisticOrderDelivery?.let { delivery ->
            tv_depot_address?.let {
                it.text = RegionUtil.getProvince(
                    delivery.depotProvince.toString()
                ) + " " + RegionUtil.getCity(
                    delivery.depotCity.toString()
                ) + " " + RegionUtil.getArea(
                    delivery.depotCity.toString(), delivery.depotDistrict.toString()
                ) + " " + delivery.depotAddress
            }
            tv_contract_name.text = delivery.depotDockingPerson
            tv_contract_phone.text = delivery.depotDockingPhone
            tv_car_num.text = delivery.deliveryCount
            tv_delivery_address.text = RegionUtil.getProvince(
                delivery.deliveryProvince.toString()
            ) + " " + RegionUtil.getCity(
                delivery.deliveryCity.toString()
            ) + " " + RegionUtil.getArea(
                delivery.deliveryCity.toString(), delivery.deliveryDistrict.toString()
            ) + " " + delivery.deliveryAddress
            tv_delivery_receiver.text = delivery.deliveryReceiver
            tv_delivery_phone.text = delivery.deliveryReceiverPhone
        }
        // Pickup start and end times are shown as one range, joined by a separator string.
        tv_transport_time.text = order.pickupTime + " 一 " + order.pickupEndTime
    }

    /**
     * A null exception is ignored. Otherwise the loading dialog opened by `btn_plan` is closed,
     * and the exception message is shown as a toast.
     */
    override fun requestError(baseException: BaseException?) {
        baseException?.apply {
            hideLoadingDialog()
            toast(this.e.message.toString())
        }
    }


    override fun providerVMClass(): Class<LogisticOrderDetailViewModel>? {
        return LogisticOrderDetailViewModel::class.java
    }

    override fun notFastClick(v: View?) {
        when (v) {
            // The loading dialog stays up until the delivery unit arrives. The result is then
            // passed with `orderId` to `TransportPlanActivity`. On failure, `requestError` closes
            // the dialog instead.
            btn_plan -> {
                orderId?.let {
                    showLoadingDialog()
                    getViewModel().getDeliveryUnit(it).observe(
                        this, Observer {
                            hideLoadingDialog()
                            TransportPlanActivity.openSelf(
                                this@LogisticOrderDetailActivity,
                                orderId, it
                            )
                        }
                    )
                }

            }
            btn_get_oil_or_transport_complet -> {

                // Status 0 opens the pickup certificate dialog, and status 1 opens the arrival
                // dialog. Other statuses do nothing, and `updateView` has already hidden the
                // commit bar for them. Without a usable cached location, the click only re-runs
                // the location check, and the user must press again afterwards.
                if (logisticsCompeteOrder?.deliveryStatus == 0) {
                    val cachedLocation = LocationSDKManager.getInstance(this).bLocation
                    if (cachedLocation != null && !cachedLocation.province.isNullOrEmpty() && !cachedLocation.city.isNullOrEmpty()) {
                        logisticsCompeteOrder?.let {
                            // The activity's `deliveryNo` is written onto the order object before
                            // the dialog uses it.
                            it.deliveryNo = deliveryNo
                            if (mOilGetCertDialog == null) {
                                mOilGetCertDialog =
                                    OilGetCertDialog(it, this@LogisticOrderDetailActivity, getViewModel())
                            }
                            mOilGetCertDialog?.show()
                        }
                    } else {
                        checkLocPermissionAndGps()
                    }
                } else if (1 == logisticsCompeteOrder?.deliveryStatus) {
                    val cachedLocation = LocationSDKManager.getInstance(this).bLocation

                    if (cachedLocation != null && !cachedLocation.province.isNullOrEmpty() && !cachedLocation.city.isNullOrEmpty()) {
                        logisticsCompeteOrder?.let {
                            it.deliveryNo = deliveryNo
                            if (mOilArriveCertDialog == null) {
                                mOilArriveCertDialog =
                                    OilArriveCertDialog(it, this@LogisticOrderDetailActivity, getViewModel())
                            }
                            mOilArriveCertDialog?.show()
                        }
                    } else {
                        checkLocPermissionAndGps()
                    }
                }
            }
        }
    }

    //初始化油品recycleview
    fun initOilListRecyclerView(orderItems: List<LogisticOrderItem>?) {
        // The layout manager is replaced on every refresh. When `orderItems` is null, no new
        // adapter is set, and any earlier adapter keeps showing its old rows.
        rl_view?.let { it ->
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        }

//RecyclerView 的适配器
        orderItems?.let {
            // A new adapter is created per refresh, with the item list and the order just stored
            // by `updateView`.
            val adapter = DeliveryOilDetailAdapter(
                this@LogisticOrderDetailActivity,
                it,
                logisticsCompeteOrder
            )
//设置适配器
            rl_view?.let { it ->
                it.adapter = adapter
            }
        }
    }

    //初始化运输计划recycleview
    fun initLogisticRecyclyeView(planList: MutableList<DeliveryCar>?) {
//设置布局管理器
        recycler_view.layoutManager = LinearLayoutManager(this)
//RecyclerView 的适配器
        val adapter =
            object :
                BaseQuickAdapter<DeliveryCar, BaseViewHolder>(R.layout.item_order_transport_plan, planList) {
                // Each row binds five text fields from one `DeliveryCar`: delivery number, plate
                // number, load, driver and status detail.
                override fun convert(helper: BaseViewHolder, item: DeliveryCar) {
                    val tv_transport_id = helper.getView<TextView>(R.id.tv_transport_id)
                    val tv_transport_car = helper.getView<TextView>(R.id.tv_transport_car)
                    val tv_transport_num = helper.getView<TextView>(R.id.tv_transport_num)
                    val tv_transport_driver = helper.getView<TextView>(R.id.tv_transport_driver)
                    val tv_transport_status = helper.getView<TextView>(R.id.tv_transport_status)
                    tv_transport_id.text = item.deliveryNo
                    tv_transport_car.text = item.vehiclePlateNumber
                    tv_transport_num.text = item.loadNum
                    tv_transport_driver.text = item.driverName
                    tv_transport_status.text = item.deliveryStatusDetail
                }
            }
//设置适配器
        recycler_view.adapter = adapter
        // Null and empty lists both show the no-data text, for example when the plan response has
        // no `carList`.
        if (planList.isNullOrEmpty()) {
            tv_no_data.visibility = View.VISIBLE
        } else {
            tv_no_data.visibility = View.GONE
        }
    }

    /**
     * `getDimension` returns pixels as a float, and `toInt` truncates toward zero, so 12.7 px
     * becomes 12.
     */
    fun getDimen(dimeRes: Int): Int {
        return resources.getDimension(dimeRes).toInt()
    }
}
