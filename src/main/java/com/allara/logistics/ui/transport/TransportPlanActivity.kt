/*
 * Screen for building and saving the delivery plan of one logistics order, as a list of vehicle
 * rows, each with a car, a driver, a load quantity, two pickup-voucher photos and two waybill
 * photos. initData loads the order's unit, then the order, then the saved plan, in nested
 * observers, and builds the TransportPlanAdapter with the activity's car, driver and plan view
 * models. The fetched order stays in logisticsCompeteOrder and feeds the quantity label and new
 * rows. A photo tap records the row and slot in mPosion and mLeftOrRight and opens the image
 * selector, and the upload result is written back into that row, so only one upload may run at a
 * time. The finish button checks every row, packs the photos into comma-joined voucher strings and
 * saves, then reads the order again to report the unassigned amount before closing.
 */
package com.allara.logistics.ui.transport

import android.Manifest
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.donkingliang.imageselector.utils.ImageSelector
import com.privora.base.AppLocalData
import com.privora.base.dialog.TopDialog
import com.privora.base.http.BaseException
import com.privora.base.http.DeliveryCar
import com.privora.base.http.DeliveryPlanData
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.NumbersUtils
import com.privora.base.utils.Utils
import com.privora.base.utils.UserUtil
import com.privora.base.utils.toast
import com.privora.base.widget.recognitionRQCode
import com.privora.base.widget.stringToDateByRemoveSeconds
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.adapter.OnInputListener
import com.allara.logistics.adapter.OnSelectPick
import com.allara.logistics.adapter.TransportPlanAdapter
import com.allara.logistics.bean.DeleteDeliveryPlan
import com.allara.logistics.ui.pic.ShowPictureAct
import com.allara.logistics.util.QRCodeUtil
import com.allara.logistics.viewmodel.CarManagerViewModel
import com.allara.logistics.viewmodel.DriverManagerViewModel
import com.allara.logistics.viewmodel.LogisticOrderDetailViewModel
import com.allara.logistics.viewmodel.TransportPlanViewModel

import id.zelory.compressor.Compressor

import java.io.File

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import pub.devrel.easypermissions.EasyPermissions

/**
 * Also receives the EasyPermissions callbacks, which onRequestPermissionsResult routes back to
 * onPermissionsGranted and onPermissionsDenied.
 */
class TransportPlanActivity : BaseViewModelActivity<TransportPlanViewModel>(),
    EasyPermissions.PermissionCallbacks {

    /**
     * Created in initVM and passed to the adapter; initData preloads cars and drivers through
     * these same instances.
     */
    private lateinit var carViewModel: CarManagerViewModel
    private lateinit var driverViewModel: DriverManagerViewModel
    private lateinit var orderViewModel: LogisticOrderDetailViewModel
    /**
     * Set from the intent in initData. When it is null nothing is loaded, and the reload after
     * saving is skipped, so the screen does not close.
     */
    var orderId: String? = null
    /**
     * The value "t" selects tons in the labels and any other value selects litres; it is copied
     * into the unit of every row.
     */
    var orderUnit: String? = null
    /**
     * In the code shown, these two fields are only cleared, by the remove_pic handler.
     */
    var mLeftUploaded: String? = null
    var mRightUploaded: String? = null
    var selectAdapter: TransportPlanAdapter? = null
    /**
     * Created on the first permission request and reused afterwards; either permission callback
     * dismisses it.
     */
    private var topDialog: TopDialog? = null

    companion object {
        /**
         * Used as the image selector request code, and also, as the string "5001", as the upload
         * type and as the key of the uploaded URL in the result map.
         */
        private const val REQUEST_ONE_CODE = 5001
        const val TRANSPORT_PLAN_ORDER_ID = "TRANSPORT_PLAN_ORDER_ID"
        const val TRANSPORT_PLAN_ORDER_UNIT = "TRANSPORT_PLAN_ORDER_UNIT"
        /**
         * Either extra may be null; initData handles a null orderId by loading nothing.
         */
        fun openSelf(activity: Context, orderId: String?, orderUnit: String?) {
            val intent = Intent(activity, TransportPlanActivity::class.java)
            intent.putExtra(TRANSPORT_PLAN_ORDER_ID, orderId)
            intent.putExtra(TRANSPORT_PLAN_ORDER_UNIT, orderUnit)
            activity.startActivity(intent)
        }
    }

    override fun initVM() {
        super.initVM()
        // ViewModelProvider(this) scopes these to the activity, so the adapter and initData use
        // the same instances.
        carViewModel = ViewModelProvider(this)[CarManagerViewModel::class.java]
        driverViewModel = ViewModelProvider(this)[DriverManagerViewModel::class.java]
        orderViewModel = ViewModelProvider(this)[LogisticOrderDetailViewModel::class.java]
    }

    override fun initView() {
        buildTitleBar().setTitleBar("配送计划")
        // Both clicks arrive in notFastClick, which tells them apart by comparing the clicked view
        // with these two views.
        findViewById<TextView>(R.id.tv_add).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sure).setOnClickListener(this)
    }

    override fun notFastClick(v: View) {
        if (v == findViewById<TextView>(R.id.tv_add)) {  //添加
            // A new row starts with the order unit and the order's divided and undivided amounts,
            // the same prefill initData gives the first blank row.
            val car = DeliveryCar()
            car.unit = orderUnit
            car.notSelfDivided = logisticsCompeteOrder?.notDivided
            car.selfDivided = logisticsCompeteOrder?.divided
            (findViewById<RecyclerView>(R.id.rl_view)?.adapter as TransportPlanAdapter).addItem(car)
            findViewById<View>(R.id.view_empty).visibility = View.GONE
            findViewById<TextView>(R.id.btn_sure).visibility = View.VISIBLE
        } else if (v == findViewById<TextView>(R.id.btn_sure)) {  //完成
            // Rows are checked in order. The first row that lacks a vehicle, a driver or a
            // quantity stops with a toast, so nothing is sent while any row is incomplete.
            for (car in (findViewById<RecyclerView>(R.id.rl_view)?.adapter as TransportPlanAdapter).datas) {
                if (car.vehicleId.isNullOrEmpty()) {
                    toast("配送车辆不能为空")
                    return
                }

                if (car.driverId.isNullOrEmpty()) {
                    toast("司机不能为空")
                    return
                }

                if (car.loadNum.isNullOrEmpty()) {
                    toast("配送数量不能为空")
                    return
                }
                // Example: left "a" and right "b" give "a,b". Only right "b" gives "b", which
                // initData later reads back into the left slot. With neither image the field
                // becomes null.
                if (car.leftImg != null &&  car.rightImg != null) { //提货单
                    car.pickupVouchers = "${car.leftImg},${car.rightImg}"
                } else if (car.leftImg != null) {
                    car.pickupVouchers = car.leftImg
                } else {
                    car.pickupVouchers = car.rightImg
                }
                // Same joining rule for the two waybill images, read back by the split in initData.
                if (car.waybillLeftImg != null &&  car.waybillRightImg != null) { //面单
                    car.transportVouchers = "${car.waybillLeftImg},${car.waybillRightImg}"
                } else if (car.waybillLeftImg != null) {
                    car.transportVouchers = car.waybillLeftImg
                } else {
                    car.transportVouchers = car.waybillRightImg
                }
            }

            showLoadingDialog()
            val data = DeliveryPlanData()
            // Must run after the loop above, because the vouchers are built from these image
            // fields. The cleared fields are not sent with the plan. They are cleared on copies, so
            // the rows keep their images when the save fails and the user taps finish again.
            val cars = (findViewById<RecyclerView>(R.id.rl_view)?.adapter as TransportPlanAdapter).datas.map { it.copy() }
            for (car in cars) {
                car.waybillLeftImg = null
                car.waybillRightImg = null
                car.notSelfDivided = null
                car.selfDivided = null
                car.rightImg = null
                car.leftImg = null
            }
            data.carList = cars
            data.logisticOrderId = orderId
            // The loading dialog is hidden here on success, or in requestError when the request
            // fails.
            getViewModel().setTransportPlan(data).observe(this, Observer {
                hideLoadingDialog()
                orderId?.let { it ->
                    orderViewModel.getOrderById2(it).observe(this@TransportPlanActivity, Observer {
                        if (it.notDivided!!.toDouble() != 0.0) {
                            toast("保存成功,未分配数量为${it.notDivided}吨")
                        } else {
                            toast("保存成功,已全部分配完毕")
                        }
                        finish()
                    })
                }
            })
        }
    }

    override fun initData() {
        orderId = intent.getStringExtra(TRANSPORT_PLAN_ORDER_ID)
        // A missing extra becomes the text "null" here, not null. Either way it is replaced by the
        // unit the server returns below.
        orderUnit = intent.getStringExtra(TRANSPORT_PLAN_ORDER_UNIT).toString()
        orderId?.let { id ->
            showLoadingDialog()
            // The calls are chained: unit first, then the order, then the plan. This way every car
            // gets the server unit, and the buttons can depend on the order status.
            getViewModel().getDeliveryUnit(id).observe(this, Observer {
                orderUnit = it
                orderViewModel.getOrderById(id).observe(this, Observer { order ->
                    logisticsCompeteOrder = order
                    hideLoadingDialog()
                    // These statuses hide both buttons at first. When the plan has cars, the
                    // branch below can show them again.
                    if (order.status == 5 ||order.status == 99 || order.status == 3||order.status == 4) {
                        findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                        findViewById<TextView>(R.id.btn_sure).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.btn_sure).visibility = View.VISIBLE
                    }
                    findViewById<RelativeLayout>(R.id.rl_top).visibility = View.VISIBLE
                    // Both amounts are rounded by NumbersUtils.getRound2, and a missing amount
                    // shows as "0". The two unit conditions are written in opposite forms but
                    // always pick the same word: tons when the unit is "t", litres otherwise.
                    findViewById<TextView>(R.id.tv_divided_sum).text = Html.fromHtml("油品数量：已分配<font color='#FF6600'>"+ NumbersUtils.getRound2(order.divided?.toString()?:"0")+"</font>${if ("t" == orderUnit) "吨" else "升"} 未分配<font color='#FF6600'>"+NumbersUtils.getRound2(order.notDivided?.toString()?:"0")+"</font>${if ("t" != orderUnit) "升" else "吨"}")
                    // Shows the pickup window, start to end, with seconds removed from both times.
                    findViewById<TextView>(R.id.tv_divided_time).text =
                        "配送时段    ${stringToDateByRemoveSeconds(order.pickupTime)}~${stringToDateByRemoveSeconds(order.pickupEndTime)}"

                    getViewModel().getTransportPlan(id).observe(this, Observer {
                        // The layout manager is set again on every emission of the plan.
                        findViewById<RecyclerView>(R.id.rl_view)?.layoutManager =
                            LinearLayoutManager(this@TransportPlanActivity, RecyclerView.VERTICAL, false)
                        // The empty view is hidden here only when cars exist. The empty-list
                        // branch below adds a blank row and hides it as well.
                        if (!it.carList.isNullOrEmpty())
                            findViewById<View>(R.id.view_empty).visibility = View.GONE

                        it.carList?.let {carList->
                            for (car in carList) {
                                car.unit = orderUnit
                                //提货单
                                car.pickupVouchers?.split(",")?.let {
                                    if (it.size == 2) {
                                        car.leftImg = it[0]
                                        car.rightImg = it[1]
                                    } else if (it.size == 1) {
                                        car.leftImg = it[0]
                                    }
                                }
                                //面单
                                car.transportVouchers?.split(",")?.let {
                                    if (it.size == 2) {
                                        car.waybillLeftImg = it[0]
                                        car.waybillRightImg = it[1]
                                    } else if (it.size == 1) {
                                        car.waybillLeftImg = it[0]
                                    }
                                }
                            }
                        }
                        // The adapter holds a new mutable list of the same car objects, so adding
                        // rows leaves it.carList unchanged, but edits to a car are seen by both.
                        selectAdapter = (it.carList ?: arrayListOf()).let {
                            TransportPlanAdapter(
                                this@TransportPlanActivity,
                                it.toMutableList(), carViewModel, driverViewModel, getViewModel()
                            )
                        }
                        findViewById<RecyclerView>(R.id.rl_view)?.adapter = selectAdapter
                        // Every quantity edit recalculates the label through originalData.
                        selectAdapter?.setOnInputListener(object : OnInputListener {
                            override fun onInput() {
                                originalData()
                            }
                        })
                        selectAdapter?.setOnSelectPick(object : OnSelectPick {
                            // Slots 0 and 1 are the pickup voucher images, and slots 2 and 3 are
                            // the waybill images. Position and slot are stored first because the
                            // upload result is written back to them later.
                            override fun onSelect(position: Int, leftOrRight: Int,deliveryStatus: Int?) {
                                Log.e("================", position.toString())
                                // Only one upload at a time: a second pick during an upload would
                                // overwrite mPosion and mLeftOrRight before the first result
                                // arrives.
                                if (mUploading) {
                                    toast("请等待上一张图片上传完成")
                                    return
                                }
                                mPosion = position
                                mLeftOrRight = leftOrRight
                                val deliveryCar = selectAdapter!!.datas[position]
                                // All four slots follow the same rule. A deliveryStatus of null or
                                // 0 opens the camera, replacing any image. Any other status opens
                                // the existing image in ShowPictureAct, or does nothing when the
                                // slot is empty.
                                if (leftOrRight == 0) {   //提货单
                                    if (!TextUtils.isEmpty(deliveryCar.leftImg)) {
                                        if (deliveryStatus == null || deliveryStatus == 0 ) {
                                            openCamera()
                                        } else {
                                            val mImgeStringList = ArrayList<String>()
                                            mImgeStringList.add(deliveryCar.leftImg!!)

                                            val intentDetails =
                                                Intent(this@TransportPlanActivity, ShowPictureAct::class.java)
                                            intentDetails.putStringArrayListExtra("datas", mImgeStringList)
                                            startActivity(intentDetails)
                                        }
                                    } else {
                                        if (deliveryStatus == null || deliveryStatus == 0 ) {
                                            openCamera()
                                        }
                                    }

                                } else if (leftOrRight == 1) {   //提货单
                                    if (!TextUtils.isEmpty(deliveryCar.rightImg)) {
                                        if (deliveryStatus == null || deliveryStatus == 0 ) {
                                            openCamera()
                                        } else {
                                            val mImgeStringList = ArrayList<String>()
                                            mImgeStringList.add(deliveryCar.rightImg!!)

                                            val intentDetails =
                                                Intent(this@TransportPlanActivity, ShowPictureAct::class.java)
                                            intentDetails.putStringArrayListExtra("datas", mImgeStringList)
                                            startActivity(intentDetails)
                                        }
                                    } else {
                                        if (deliveryStatus == null || deliveryStatus == 0 ) {
                                            openCamera()
                                        }
                                    }

                                }  else if (leftOrRight == 2) {   //面单
                                    if (!TextUtils.isEmpty(deliveryCar.waybillLeftImg)) {
                                        if (deliveryStatus == null || deliveryStatus == 0 ) {
                                            openCamera()
                                        } else {
                                            val mImgeStringList = ArrayList<String>()
                                            mImgeStringList.add(deliveryCar.waybillLeftImg!!)

                                            val intentDetails =
                                                Intent(this@TransportPlanActivity, ShowPictureAct::class.java)
                                            intentDetails.putStringArrayListExtra("datas", mImgeStringList)
                                            startActivity(intentDetails)
                                        }
                                    } else {
                                        if (deliveryStatus == null || deliveryStatus == 0 ) {
                                            openCamera()
                                        }
                                    }

                                } else if (leftOrRight == 3) {   //面单
                                    if (!TextUtils.isEmpty(deliveryCar.waybillRightImg)) {
                                        if (deliveryStatus == null || deliveryStatus == 0 ) {
                                            openCamera()
                                        } else {
                                            val mImgeStringList = ArrayList<String>()
                                            mImgeStringList.add(deliveryCar.waybillRightImg!!)

                                            val intentDetails =
                                                Intent(this@TransportPlanActivity, ShowPictureAct::class.java)
                                            intentDetails.putStringArrayListExtra("datas", mImgeStringList)
                                            startActivity(intentDetails)
                                        }
                                    } else {
                                        if (deliveryStatus == null || deliveryStatus == 0 ) {
                                            openCamera()
                                        }
                                    }

                                }
                            }
                        })

                        // With no saved cars, one blank row is added so the user can start at
                        // once, and freshData is also registered as an input listener on the same
                        // adapter.
                        if (it.carList.isNullOrEmpty()) {
                            val car = DeliveryCar()
                            car.unit = orderUnit
                            car.notSelfDivided = logisticsCompeteOrder?.notDivided
                            car.selfDivided = logisticsCompeteOrder?.divided
                            (findViewById<RecyclerView>(R.id.rl_view)?.adapter as TransportPlanAdapter).addData(car)
                            findViewById<View>(R.id.view_empty).visibility = View.GONE
                            findViewById<TextView>(R.id.btn_sure).visibility = View.VISIBLE
                            (findViewById<RecyclerView>(R.id.rl_view)?.adapter as TransportPlanAdapter).let {
                                it.setOnInputListener(object : OnInputListener {
                                    override fun onInput() {
                                        freshData()
                                    }
                                })
                            }
                        }else {
                            // Example: status 3, notDivided 0 and one car with deliveryStatus 0
                            // show only finish. If every car has a non-zero status, both buttons
                            // are hidden. Any non-zero notDivided shows both. Status 99 falls
                            // through to the else branch, which shows finish.
                            if (order.status ==5 || order.status ==3|| order.status ==4) {
                                if (order.notDivided?.toDouble() == 0.0) {
                                    if (it.carList!!.any { car -> car.deliveryStatus == 0 }) {  //未完成
                                        findViewById<TextView>(R.id.btn_sure).visibility = View.VISIBLE
                                    } else {  //完成
                                        findViewById<TextView>(R.id.btn_sure).visibility = View.GONE
                                        findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                                    }
                                } else {  //未全部分配完
                                    findViewById<TextView>(R.id.btn_sure).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
                                }
                            } else {
                                findViewById<TextView>(R.id.btn_sure).visibility = View.VISIBLE
                            }
                        }
                    })
                })
            })

            // Posted when a row is removed. A row with a deliveryPlanId was saved before, so it is
            // also deleted on the server.
            LiveEventBus.get("remove_pic", DeleteDeliveryPlan::class.java).observe(this, Observer {
                mLeftUploaded = null
                mRightUploaded = null
                it.deliveryPlanId?.let {
                    toast("删除配送单成功")
                    deleteDeliveryPlan(it)
                }

                findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
                // An itemSize of 1 is taken to mean the last row was removed. This returns the
                // screen to the empty state, with the empty view shown and both buttons hidden.
                if (it.itemSize ==1) {
                    findViewById<View>(R.id.view_empty).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btn_sure).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                }
            })

            // Add stays available only while the order's notDivided is non-zero; finish is always
            // shown.
            LiveEventBus.get("select_status", String::class.java).observe(this, Observer {
                if (logisticsCompeteOrder?.notDivided!!.toDouble() == 0.0)
                    findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                else
                    findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE

                findViewById<TextView>(R.id.btn_sure).visibility = View.VISIBLE
            })

            // Preloads drivers (page 1, 100 per page) and cars into the view models shared with
            // the adapter, and only when a user number is present.
            UserUtil.get().userNo?.let {
                driverViewModel.getAllDrivers(it, 1, 100)
                carViewModel.getAllCar()
            }
        }
    }

    /**
     * Set just before an upload request and cleared by its response or by requestError.
     */
    private var mUploading: Boolean = false
    /**
     * Row index and image slot of the last photo tap. upload and notifyItemData read them when the
     * result arrives.
     */
    var mPosion: Int? = null
    var mLeftOrRight: Int? = null
    var logisticsCompeteOrder: LogisticsCompeteOrder? = null
    /**
     * Example: dividedSum 50 and rows totalling 20 give 30 unassigned. If dividedSum is 0, divided
     * is the base instead. Rows totalling 60 give -10, so a toast is shown and the label keeps its
     * old text.
     */
    fun originalData() {   //计算未分配数量
        logisticsCompeteOrder?.let {
            val assigned = selectAdapter?.getAll()
            var base = if (it.dividedSum!!.toDouble() > 0) it.dividedSum?.toDouble() else it.divided?.toDouble()
            var unassigned = base!! - assigned!!
            if (unassigned < 0) {
                toast("超出可配送数量，请重新填写")
                return
            }
            findViewById<TextView>(R.id.tv_divided_sum).text = Html.fromHtml("油品数量：已分配<font color='#FF6600'>"+NumbersUtils.getRound2(assigned.toString())+"</font>${if ("t" == orderUnit) "吨" else "升"} 未分配<font color='#FF6600'>"+NumbersUtils.getRound2(unassigned.toString())+"</font>${if ("t" != orderUnit) "升" else "吨"}")
        }
    }

    /**
     * The base is notDivided when it is non-negative and larger than divided, otherwise divided.
     * Example: notDivided 30, divided 20 and rows totalling 25 give base 30 and 5 unassigned. A
     * null notDivided returns without changing anything.
     */
    fun freshData() {   //计算未分配数量
        logisticsCompeteOrder?.let {
            val assigned = selectAdapter?.getAll()
            var notDivided = it.notDivided?.toDouble() ?: return
            val divided = it.divided!!.toDouble()
            var base =if (notDivided >=0 && notDivided > divided) notDivided   else divided

            var unassigned = base - assigned!!
            if (unassigned < 0) {
                toast("超出可配送数量，请重新填写")
                return
            }
            findViewById<TextView>(R.id.tv_divided_sum).text =
                Html.fromHtml("油品数量：已分配<font color='#FF6600'>" + NumbersUtils.getRound2(assigned.toString()) + "</font>${if ("t" == orderUnit) "吨" else "升"} 未分配<font color='#FF6600'>" + NumbersUtils.getRound2(
                    unassigned.toString()
                ) + "</font>${if ("t" != orderUnit) "升" else "吨"}")
        }
    }

    /**
     * Called only from the remove_pic handler, and only for rows that have a server id.
     */
    private fun deleteDeliveryPlan(deliveryPlanId: String) {
        getViewModel().deleteTransportPlan(deliveryPlanId).observe(this, Observer {
            toast("删除配送单成功")
        })
    }

    /**
     * Needs the storage read permission. With it, the selector opens with the camera enabled and
     * allows one image.
     */
    fun openCamera() {
        if (EasyPermissions.hasPermissions(
                this@TransportPlanActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(false) //设置是否单选
                .setMaxSelectCount(1) // 图片的最大选择数量，小于等于0时，不限数量。
                .canPreview(true) //是否可以预览图片，默认为true
                .start(this@TransportPlanActivity, REQUEST_ONE_CODE)
        } else {
            // Without the permission, an explanatory dialog is shown at the top and the permission
            // is requested with code 1001.
            if (topDialog == null) {
                topDialog = TopDialog(this@TransportPlanActivity)
                topDialog?.showDialog(
                    "云供油申请访问相册权限",
                    "以便您能从相册选择图片上传，拒绝或取消授权不影响其他服务"
                )
            }
            topDialog?.show()
            EasyPermissions.requestPermissions(
                this@TransportPlanActivity,
                "该应用需要读取您的媒体权限",
                1001,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Clears the upload flag so a new photo can be picked after a failed upload, and closes any
     * loading dialog.
     */
    override fun requestError(baseException: BaseException?) {
        mUploading = false
        hideLoadingDialog()
        baseException?.let {
            toast(it.e.message.toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result code is not checked: any return that carries data uploads the first path of
        // its "select_result" list.
        if (requestCode == REQUEST_ONE_CODE && data != null) {
            val images = data.getStringArrayListExtra("select_result")

            images?.let {
                val mUrl: String = it[0]
                upload(mUrl, REQUEST_ONE_CODE)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun upload(url: String, type: Int) {
        var filepath: String? = null
        // If compression throws, the method returns without a message and mUploading stays false.
        try {
            val compressedImageFile =
                Compressor(AppLocalData.getInstance().mContext)
                    .compressToFile(File(url))
            filepath = compressedImageFile.absolutePath
        } catch (e: Exception) {
        }
        if (filepath == null)
            return
        mUploading = true
        getViewModel().requestUploadFileById(File(filepath), type.toString()).observe(this,
            Observer { map ->
                mUploading = false
                // The result is applied only when it carries the "5001" key and a row and slot
                // were recorded.
                if (map.containsKey(REQUEST_ONE_CODE.toString()) && mPosion != null && mLeftOrRight != null) {
                    Log.e("====================", "mLeftOrRight= ${mLeftOrRight}")
                    val cars = (findViewById<RecyclerView>(R.id.rl_view)?.adapter as TransportPlanAdapter).datas
                    val car = cars[mPosion!!]
                    // Pickup slots only refresh the row. Waybill slots first try to read a
                    // transport number from a QR code in the uploaded image.
                    if (mLeftOrRight == 0) {   //提货单
                        car.leftImg = map.getValue(REQUEST_ONE_CODE.toString())
                        notifyItemData()
                    }
                    if (mLeftOrRight == 1) {   //提货单
                        car.rightImg = map.getValue(REQUEST_ONE_CODE.toString())
                        notifyItemData()
                    }
                    if (mLeftOrRight == 2) {   //面单
                        car.waybillLeftImg = map.getValue(REQUEST_ONE_CODE.toString())
                        getImgQRInfo(map, car)
                    }
                    if (mLeftOrRight == 3) {   //面单
                        car.waybillRightImg = map.getValue(REQUEST_ONE_CODE.toString())
                        getImgQRInfo(map, car)
                    }
                }
            })
    }

    private fun getImgQRInfo(
        map: Map<String, String>,
        car: DeliveryCar
    ) {
        // Runs in a main-thread coroutine. The row is refreshed whether or not a code was found.
        MainScope().launch {
            val url =
                map.getValue(REQUEST_ONE_CODE.toString())
            val qrCodeText = QRCodeUtil.syncDecodeQRCode(url)
            val code = recognitionRQCode(qrCodeText)
            // The first result is used only when it is not empty. It is passed through
            // recognitionRQCode a second time, and that output becomes the row's transport number.
            if (!Utils().isEmpty(code)) {
                val no = recognitionRQCode(code)
                car.transportNo = no
            }
            notifyItemData()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions reads the grant results and calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this@TransportPlanActivity
        )
    }

    /**
     * Only closes the explanation dialog; the camera is not opened, so the user taps the slot
     * again.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        topDialog?.dismiss()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        topDialog?.dismiss()
    }

    /**
     * Refreshes the row recorded by the last photo tap.
     */
    private fun notifyItemData() {
        (findViewById<RecyclerView>(R.id.rl_view)?.adapter as TransportPlanAdapter).notifyItemChanged(mPosion!!)
        Log.v("======================", "${mPosion}=======mPosion")
    }

    override fun getLayoutId() = R.layout.activity_transport_plan

    override fun providerVMClass() = TransportPlanViewModel::class.java
}
