/*
 * Shows the detail screen for one logistics order. The order id and dispatch number come from the
 * launching intent, and requestDetail loads the order with one of them, picked by the signed-in
 * user type. updateView then fills in the status, fee, depot and delivery addresses, contacts,
 * pickup window and item list. For corp users, each onResume also loads the transport plan, lists
 * its cars and switches the plan button's label. Taps on phone numbers pass a CALL_PHONE
 * permission check before a reusable copy-or-call dialog opens, and taps on addresses open a
 * reusable dialog listing the installed map apps.
 */
package com.allara.logistics.ui.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privora.base.dialog.MapDialog
import com.privora.base.http.BaseException
import com.privora.base.http.DeliveryCar
import com.privora.base.http.LogisticOrderDelivery
import com.privora.base.http.LogisticOrderItem
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.type.OrderStatus
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.HasInstallMapUtil
import com.privora.base.utils.firstThree
import com.privora.base.utils.toast
import com.privora.base.utils.UserUtil
import com.privora.base.widget.copyContentToClipboard
import com.privora.base.widget.stringToDateByRemoveSeconds
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.allara.logistics.R
import com.allara.logistics.adapter.OilBuyDetailAdapter
import com.allara.logistics.ui.transport.TransportPlanActivity
import com.allara.logistics.util.RegionUtil
import com.allara.logistics.viewmodel.LogisticOrderDetailViewModel
import com.allara.logistics.viewmodel.TransportPlanViewModel
import com.allara.logistics.widget.dialog.CopyOrCallPhoneDialog
import com.allara.logistics.widget.dialog.NavigationMapPopup

import pub.devrel.easypermissions.EasyPermissions

/**
 * 物流信息
 */
@SuppressLint("SetTextI18n")
class CorpLogisticOrderDetailAct : BaseViewModelActivity<LogisticOrderDetailViewModel>(),
    EasyPermissions.PermissionCallbacks {

    /**
     * Read from ORDER_ID_KEY in initData. It drives the corp-user detail load, the transport plan
     * query in onResume and the plan button; when it is null, all three do nothing.
     */
    var orderId: String? = null

    /**
     * The last order passed to updateView. The phone, copy and map taps read from it, so until the
     * first load returns those taps do nothing.
     */
    var logisticsCompeteOrder: LogisticsCompeteOrder? = null

    /**
     * A second view model next to the base class's one; it serves only the transport plan query.
     */
    private lateinit var transportPlanViewModel: TransportPlanViewModel

    /**
     * Set by each phone tap before any permission request, so that onPermissionsGranted knows
     * which number to show once the grant arrives.
     */
    private var phoneType: Int? = null //1：厂家电话 2：收货人电话
    /**
     * Read from TRANSPORT_ID_KEY; it is the lookup key for users whose type is not corp_user.
     */
    private var deliveryNo: String? = null //调度单号

    /**
     * Created on the first phone tap and kept for later taps.
     */
    private var dialog: CopyOrCallPhoneDialog? = null

    /**
     * Created in onCreateMap; the activity's create, resume, pause and destroy calls are passed on
     * to its map view.
     */
    private var mapPopup: NavigationMapPopup? = null
    /**
     * Created on the first address tap and kept for later taps.
     */
    private var mapDialog: MapDialog? = null

    override fun initVM() {
        super.initVM()
        // Using the activity as owner scopes this view model to the screen, the same way as the
        // base class's one.
        transportPlanViewModel = ViewModelProvider(this).get(TransportPlanViewModel::class.java)
    }

    override fun initView() {
        // The activity is the listener for every view below; notFastClick compares the clicked
        // view against these same ids.
        findViewById<TextView>(R.id.btn_plan).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_contract_phone).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delivery_phone).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delivery_addres_start).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_depot_address).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delivery_address).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delivery_addres_end).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_copy).setOnClickListener(this)
        buildTitleBar().setTitleBar("物流单详情")
    }

    override fun onCreateMap(savedInstanceState: Bundle?) {
        super.onCreateMap(savedInstanceState)
        // The guard keeps a single popup if this runs again; its map view gets the saved state
        // here and later lifecycle calls in the methods below.
        if (null == mapPopup) {
            mapPopup = NavigationMapPopup(this)
        }
        mapPopup?.mapV?.onCreate(savedInstanceState)
    }


    override fun onResume() {
        super.onResume()
        mapPopup?.mapV?.onResume()
        Log.v("jiazaizhong_loc", "================onResume")
        // Only corp users see transport plans. The query runs again on every resume, so coming
        // back from TransportPlanActivity refreshes the car list and the button label.
        if ("corp_user" == UserUtil.get().userType) {
            orderId?.let {
                transportPlanViewModel.getTransportPlan(it)
                    .observe(this) {
                        // A null carList reaches initLogisticRecyclyeView as null, which shows the
                        // empty state.
                        initLogisticRecyclyeView(it.carList as MutableList<DeliveryCar>?)
                    }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mapPopup?.mapV?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map is cleared before its view is destroyed.
        mapPopup?.mapV?.clearMap()
        mapPopup?.mapV?.onDestroy()

    }


    override fun initData() {
        // Either extra may be null; requestDetail then loads nothing for the user type that needs
        // the missing one.
        orderId = intent.getStringExtra(ORDER_ID_KEY)
        deliveryNo = intent.getStringExtra(TRANSPORT_ID_KEY)
        requestDetail()
        // The string payload of both events is ignored: any post under these keys reloads the
        // detail. Using this activity as owner ties each subscription to the screen's lifecycle.
        LiveEventBus.get("GET_OIL_SUC", String::class.java).observe(this) {
            requestDetail()
        }
        LiveEventBus.get("ARRAY_OIL_SUC", String::class.java).observe(this) {
            requestDetail()
        }

    }

    // 申请权限必须实现的方法
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Runs after a CALL_PHONE grant. phoneType 1 shows the depot docking phone and 2 shows the
        // delivery receiver phone. A null anywhere in the chain, or any other phoneType, shows
        // nothing.
        when (phoneType) {
            1 -> {
                logisticsCompeteOrder?.let { order ->
                    order.logisticOrderDelivery?.let { delivery ->
                        delivery.depotDockingPhone?.let { phone ->
                            showDialog(phone)
                        }
                    }
                }
            }
            2 -> {
                logisticsCompeteOrder?.let { order ->
                    order.logisticOrderDelivery?.let { delivery ->
                        delivery.deliveryReceiverPhone?.let { phone ->
                            showDialog(phone)
                        }
                    }
                }
            }
        }

    }

    /**
     * A plain denial is not asked again at once; the next tap on a phone number asks again. Only a
     * permanent denial leads to the settings dialog.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Log.i("555", "您拒绝授权,并勾选了不在提醒！")
            showPermissionDialog()
        } else {
            Log.i("555", "您拒绝授权")
        }
    }

    /**
     * Built the first time it is needed and reused afterwards, so repeated permanent denials show
     * the same dialog.
     */
    private lateinit var mPermissionDialog: AlertDialog

    private fun showPermissionDialog() {
        if (!::mPermissionDialog.isInitialized) {
            mPermissionDialog = AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("该应用需要您的电话权限，以便您可以拨打电话")
                .setPositiveButton(
                    "去设置"
                ) { dialog, which ->
                    //跳到设置界面
                    mPermissionDialog.dismiss()
                    // Points the system settings screen at this app's details page, where the
                    // phone permission can be granted by hand.
                    val uri = Uri.parse("package:com.allara.logistics")
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                    startActivityForResult(intent, 108)
                }
                .setNegativeButton(
                    "取消"
                ) { dialog, which ->
                    mPermissionDialog.dismiss()
                }
                .setCancelable(false)
                .create()
        }
        mPermissionDialog.show()
    }

    /**
     * 检查电话权限
     */
    private fun checkPhonePermission() {
        // If the permission is already held, the number chosen by phoneType is shown at once.
        // Otherwise EasyPermissions asks, using request code 888 like the tap handlers, and the
        // answer comes back through the callbacks above.
        if (EasyPermissions.hasPermissions(this, android.Manifest.permission.CALL_PHONE)) {
            when (phoneType) {
                1 -> {
                    logisticsCompeteOrder?.let { order ->
                        order.logisticOrderDelivery?.let { delivery ->
                            delivery.depotDockingPhone?.let { phone ->
                                showDialog(phone)
                            }
                        }
                    }
                }
                2 -> {
                    logisticsCompeteOrder?.let { order ->
                        order.logisticOrderDelivery?.let { delivery ->
                            delivery.deliveryReceiverPhone?.let { phone ->
                                showDialog(phone)
                            }
                        }
                    }
                }
            }

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                this, "应用程序需要访问你的拨打电话权限",
                888, android.Manifest.permission.CALL_PHONE
            )
        }
    }

    /**
     * Corp users load by orderId through getOrderById, and all other users load by deliveryNo
     * through getDrvierOrderById; both results go to updateView. It runs once from initData and
     * again on every event bus reload.
     */
    fun requestDetail() {
        if ("corp_user" == UserUtil.get().userType) {
            orderId?.let {
                viewModel.getOrderById(it)
                    .observe(this) {

                        updateView(it)
                    }
            }
        } else {
            deliveryNo?.let {
                viewModel.getDrvierOrderById(it)
                    .observe(this) {

                        updateView(it)
                    }
            }
        }

    }

    /**
     * The order is stored first, so later taps read the newest data. Each call rebuilds the item
     * list adapter and rewrites every text field.
     */
    fun updateView(order: LogisticsCompeteOrder) {
        logisticsCompeteOrder = order
        initOilListRecyclerView(order.logisticOrderItems)
        findViewById<TextView>(R.id.tv_order_status)?.apply {
            // A null status sets null text, which the TextView shows as empty.
            text = order.status?.let { OrderStatus.getOrderStatusTitle(it) }
        }
        // A null orderId leaves whatever text the view already had.
        order.orderId?.let {
            findViewById<TextView>(R.id.tv_wl_id)?.apply {
                text = "$it"
            }
        }
        findViewById<TextView>(R.id.tv_transport_fee)?.apply {
            text = "¥" + order.logisticFee
        }

        // The province label follows one rule: five fixed codes get hard-coded names, and any
        // other code is looked up through RegionUtil.getProvince and passed through firstThree
        // only when the name is longer than three characters. For example, code 440000 gives 广东省
        // without a lookup.
        order.logisticOrderDelivery?.let { delivery ->
            val start = when {
                "440000" == delivery.depotProvince.toString() -> {
                    "广东省"
                }
                "450000" == delivery.depotProvince.toString() -> {
                    "广西"
                }
                "640000" == delivery.depotProvince.toString() -> {
                    "宁夏"
                }
                "650000" == delivery.depotProvince.toString() -> {
                    "新疆"
                }
                "540000" == delivery.depotProvince.toString() -> {
                    "西藏"
                }
                else -> {
                    if (RegionUtil.getProvince(delivery.depotProvince.toString()).length > 3) {
                        firstThree(RegionUtil.getProvince(delivery.depotProvince.toString()))
                    } else {
                        RegionUtil.getProvince(delivery.depotProvince.toString())
                    }
                }
            }

            // The label and the city name from RegionUtil.getCity are joined by a hyphen, so code
            // 440000 shows as 广东省-<city>.
            findViewById<TextView>(R.id.tv_depot_address)?.apply {
                var city = RegionUtil.getCity(delivery.depotCity.toString())

                text = "${start}-${city}"
            }
            findViewById<TextView>(R.id.tv_delivery_addres_start)?.apply {
                text = "${delivery.depotAddress}"
            }

            // These texts come straight from the delivery; the phone tap handlers read the same
            // delivery fields, not the view text.
            findViewById<TextView>(R.id.tv_contract_name).apply {
                text = delivery.depotDockingPerson
            }

            findViewById<TextView>(R.id.tv_contract_phone).apply {
                text = delivery.depotDockingPhone
            }

            // The same province rule as for the depot side, applied to the delivery province code.
            val end = when {
                "440000" == delivery.deliveryProvince.toString() -> {
                    "广东省"
                }
                "450000" == delivery.deliveryProvince.toString() -> {
                    "广西"
                }
                "640000" == delivery.deliveryProvince.toString() -> {
                    "宁夏"
                }
                "650000" == delivery.deliveryProvince.toString() -> {
                    "新疆"
                }
                "540000" == delivery.deliveryProvince.toString() -> {
                    "西藏"
                }
                else -> {
                    if (RegionUtil.getProvince(delivery.deliveryProvince.toString()).length > 3) {
                        firstThree(RegionUtil.getProvince(delivery.deliveryProvince.toString()))
                    } else {
                        RegionUtil.getProvince(delivery.deliveryProvince.toString())
                    }
                }
            }

            // The delivery label is built like the depot one: province label, hyphen, city.
            findViewById<TextView>(R.id.tv_delivery_address)?.apply {

                text =
                    "${end}-${RegionUtil.getCity(delivery.deliveryCity.toString())}"
            }
            findViewById<TextView>(R.id.tv_delivery_addres_end)?.apply {
                text = "${delivery.deliveryAddress}"
            }

            findViewById<TextView>(R.id.tv_delivery_receiver).apply {
                text = delivery.deliveryReceiver
            }
            findViewById<TextView>(R.id.tv_delivery_phone).apply {
                text = delivery.deliveryReceiverPhone
            }
        }
        // Set even when the order has no delivery. Each time passes through
        // stringToDateByRemoveSeconds, and the two are joined by "~".
        findViewById<TextView>(R.id.tv_transport_time).apply {
            text =
                stringToDateByRemoveSeconds(order.pickupTime) + "~" + stringToDateByRemoveSeconds(order.pickupEndTime)
        }

    }

    /**
     * Each branch looks its id up again and compares it with the clicked view; the first match
     * runs.
     */
    override fun notFastClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.btn_plan) -> {
                // Shows a loading dialog, fetches the delivery unit for this order, and once it
                // arrives hides the dialog and opens TransportPlanActivity with both values.
                orderId?.let { orderId ->
                    showLoadingDialog()
                    viewModel.getDeliveryUnit(orderId)
                        .observe(this) { deliveryUnit ->
                            hideLoadingDialog()
                            TransportPlanActivity.openSelf(this, this.orderId, deliveryUnit)
                        }
                }
            }
            findViewById<TextView>(R.id.tv_contract_phone) -> {
                // phoneType is set before the check, so a grant that arrives later shows this same
                // number.
                phoneType = 1
                if (EasyPermissions.hasPermissions(
                        this,
                        android.Manifest.permission.CALL_PHONE
                    )
                ) {
                    logisticsCompeteOrder?.let { order ->
                        order.logisticOrderDelivery?.let { delivery ->
                            delivery.depotDockingPhone?.let { phone ->
                                showDialog(phone)
                            }
                        }
                    }
                } else {
                    // Uses the same request code and message as the receiver phone branch, so the
                    // callbacks treat both alike and rely only on phoneType.
                    EasyPermissions.requestPermissions(
                        this,
                        "应用程序需要访问你的拨打电话权限",
                        888,
                        android.Manifest.permission.CALL_PHONE
                    )
                }
            }
            findViewById<TextView>(R.id.tv_delivery_phone) -> {
                phoneType = 2
                if (EasyPermissions.hasPermissions(
                        this,
                        android.Manifest.permission.CALL_PHONE
                    )
                ) {
                    logisticsCompeteOrder?.let { order ->
                        order.logisticOrderDelivery?.let { delivery ->
                            delivery.deliveryReceiverPhone?.let { phone ->
                                showDialog(phone)
                            }
                        }
                    }
                } else {
                    EasyPermissions.requestPermissions(
                        this,
                        "应用程序需要访问你的拨打电话权限",
                        888,
                        android.Manifest.permission.CALL_PHONE
                    )
                }
            }
            findViewById<TextView>(R.id.tv_copy) -> {
                // Copies the order id and confirms with a toast; nothing happens before a load, or
                // when the id is null.
                logisticsCompeteOrder?.orderId?.let {
                    copyContentToClipboard(it, this)
                    toast("复制成功")
                }
            }
            // Both depot-side views pass type 1 and both delivery-side views pass type 2;
            // MapDialog receives the type together with the delivery.
            findViewById<TextView>(R.id.tv_delivery_addres_start) -> {
                logisticsCompeteOrder?.logisticOrderDelivery?.let { delivery ->
                    mapPick(delivery, 1)
                }

            }
            findViewById<TextView>(R.id.tv_depot_address) -> {
                logisticsCompeteOrder?.logisticOrderDelivery?.let { delivery ->
                    mapPick(delivery, 1)
                }
            }
            findViewById<TextView>(R.id.tv_delivery_address) -> {
                logisticsCompeteOrder?.logisticOrderDelivery?.let { delivery ->
                    mapPick(delivery, 2)
                }
            }
            findViewById<TextView>(R.id.tv_delivery_addres_end) -> {
                logisticsCompeteOrder?.logisticOrderDelivery?.let { delivery ->
                    mapPick(delivery, 2)
                }
            }
        }
    }

    /**
     * Lists the installed map apps through HasInstallMapUtil, shows the dialog, then hands it the
     * apps, the delivery and the type. Data is set on every call, so a reused dialog always gets
     * the current delivery.
     */
    private fun mapPick(delivery: LogisticOrderDelivery, type: Int) {
        val datas = HasInstallMapUtil.mapList(this)
        // Reuses a single MapDialog instance after the first tap, so a dismiss must not destroy it.
        if (mapDialog != null) {
            XPopup.Builder(this).moveUpToKeyboard(true)
                .isDestroyOnDismiss(false)
                .asCustom(mapDialog)
                .show()
        } else {
            XPopup.Builder(this).moveUpToKeyboard(true)
                .isDestroyOnDismiss(false)
                .asCustom(MapDialog(this).apply {
                    // Storing the new dialog while it is being built makes the next tap take the
                    // reuse branch.
                    mapDialog = this
                })
                .show()
        }
        // setData runs after show() on both branches.
        mapDialog?.setData(datas, delivery, type)
    }

    private fun mapPopupShow(delivery: LogisticOrderDelivery) {
        mapPopup?.showWithData(delivery)
    }


    /**
     * Uses the same reuse pattern as mapPick. Every call in this screen keeps the default isCopy
     * of false.
     */
    private fun showDialog(content: String, isCopy: Boolean = false) {

        if (dialog != null) {
            XPopup.Builder(this).moveUpToKeyboard(true)
                .isDestroyOnDismiss(false)
                .asCustom(dialog)
                .show()
        } else {
            XPopup.Builder(this).moveUpToKeyboard(true)
                .isDestroyOnDismiss(false)
                .asCustom(CopyOrCallPhoneDialog(this).apply {
                    dialog = this
                })
                .show()
        }
        dialog?.setData(content, isCopy)
    }

    fun initOilListRecyclerView(list: List<LogisticOrderItem>?) {

        // The layout manager is set even when the list is null.
        findViewById<RecyclerView>(R.id.rl_view)?.apply {
            layoutManager = LinearLayoutManager(this@CorpLogisticOrderDetailAct).apply {
                orientation = LinearLayoutManager.VERTICAL
            }

        }

        // A null list keeps the previous adapter; otherwise a new adapter replaces it on every
        // updateView.
        list?.let {
            var adapter: OilBuyDetailAdapter? = OilBuyDetailAdapter(
                this@CorpLogisticOrderDetailAct, list, true
            )

            findViewById<RecyclerView>(R.id.rl_view)?.apply {
                setAdapter(adapter)
            }
        }


    }

    /**
     * Builds a new adapter on every call. convert binds five fields of each car into
     * item_order_transport_plan.
     */
    fun initLogisticRecyclyeView(planList: MutableList<DeliveryCar>?) {

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)

        val adapter = object : BaseQuickAdapter<DeliveryCar, BaseViewHolder>(
            R.layout.item_order_transport_plan,
            planList
        ) {
            override fun convert(helper: BaseViewHolder, item: DeliveryCar) {
                val id = helper.getView<TextView>(R.id.tv_transport_id)
                val car = helper.getView<TextView>(R.id.tv_transport_car)
                val num = helper.getView<TextView>(R.id.tv_transport_num)
                val driver = helper.getView<TextView>(R.id.tv_transport_driver)
                val status = helper.getView<TextView>(R.id.tv_transport_status)
                id.text = item.deliveryNo
                car.text = item.vehiclePlateNumber
                num.text = item.loadNum
                driver.text = item.driverName
                status.text = item.deliveryStatusDetail
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // An empty or null plan shows the no-data text and labels the button for creating a plan;
        // otherwise it is labelled for viewing the plan.
        if (planList == null || planList.isEmpty()) {
            findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_plan).text = "创建计划"
        } else {
            findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
            findViewById<TextView>(R.id.btn_plan).text = "查看计划"
        }

    }

    /**
     * Converts a dimension resource to pixels; toInt drops the fraction, so 12.7 becomes 12.
     */
    fun getDimen(dimeRes: Int) = resources.getDimension(dimeRes).toInt()

    override fun requestError(baseException: BaseException?) {
        // A null exception is ignored; otherwise the loading dialog is hidden and the message is
        // shown as a toast.
        baseException?.let {
            hideLoadingDialog()
            toast(it.e.message.toString())
        }
    }

    /**
     * Tells the base class which view model class to create.
     */
    override fun providerVMClass(): Class<LogisticOrderDetailViewModel> =
        LogisticOrderDetailViewModel::class.java

    override fun getLayoutId() = R.layout.act_logistic_order_corp_detail

    companion object {

        /**
         * Extra keys that openSelf writes and initData reads.
         */
        const val ORDER_ID_KEY = "ORDER_ID_KEY"
        const val TRANSPORT_ID_KEY = "TRANSPORT_ID_KEY"

        /**
         * 打开当前界面
         * @param activity 上下文
         * @param orderId 物流ID
         */
        fun openSelf(activity: Context, orderId: String?, transportId: String?) {
            // Both values go into the intent as given. The screen uses orderId for corp users and
            // transportId for everyone else, so each caller must supply the one that matches the
            // signed-in user.
            activity.startActivity(
                Intent(
                    activity,
                    CorpLogisticOrderDetailAct::class.java
                ).apply {
                    putExtra(ORDER_ID_KEY, orderId)
                    putExtra(TRANSPORT_ID_KEY, transportId)
                })
        }
    }
}
