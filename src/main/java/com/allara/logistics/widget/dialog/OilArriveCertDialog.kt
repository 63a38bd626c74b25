/*
 * Shows a dialog where the driver attaches up to two receipt photos and an arrival time, then
 * submits the delivery as arrived. Tapping a photo slot opens ImageSelector through the host
 * activity, so the activity must pass its results back into onActivityResult here. upload then
 * compresses the chosen image and sends it through the view model tagged with the slot's request
 * code. The returned map, keyed by that code, puts the uploaded value into the slot's view tag and
 * shows it. On submit the tags are joined, packed into OilArriveParam with the time, and sent;
 * success posts the ARRAY_OIL_SUC event.
 */
package com.allara.logistics.widget.dialog

import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.donkingliang.imageselector.utils.ImageSelector
import com.privora.base.AppLocalData
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.http.OilArriveParam
import com.privora.base.utils.DatePickUtil
import com.privora.base.utils.toast
import com.privora.base.widget.formatM
import com.privora.base.widget.isNullOrEmpty
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.allara.logistics.R
import com.allara.logistics.ui.order.LogisticOrderDetailActivity
import com.allara.logistics.viewmodel.LogisticOrderDetailViewModel
import com.allara.logistics.widget.UploadImgViewGroup
import id.zelory.compressor.Compressor
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 卸油回执单
 */
class OilArriveCertDialog(
    logisticsCompeteOrder: LogisticsCompeteOrder,
    activity: LogisticOrderDetailActivity, viewModel: LogisticOrderDetailViewModel
) : Dialog(activity, R.style.dialog_style) {
    /**
     * These codes route selector results back to their slot and are also reused as the upload type
     * and the response map key, so the two must stay distinct.
     */
    companion object {
        private const val REQUEST_OIL_ARRIVE_ONE_CODE = 5001
        private const val REQUEST_OIL_ARRIVE_TWO_CODE = 5002
    }

    /**
     * Set once in init; the observers below use activity with !!, relying on it being non-null
     * from construction.
     */
    private var activity: LogisticOrderDetailActivity? = null
    private var viewModel: LogisticOrderDetailViewModel? = null
    private var logisticsCompeteOrder: LogisticsCompeteOrder? = null

    /**
     * Delegates to the private init so every view is wired when the dialog is constructed.
     */
    init {
        init(logisticsCompeteOrder, activity, viewModel)
    }

    private fun init(
        logisticsCompeteOrder: LogisticsCompeteOrder,
        activity: LogisticOrderDetailActivity, viewModel: LogisticOrderDetailViewModel
    ) {
        this.activity = activity
        this.logisticsCompeteOrder = logisticsCompeteOrder
        this.viewModel = viewModel
        setCancelable(false)
        setCanceledOnTouchOutside(true)
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.dialog_oil_arrive_certificate)
        //设置背景
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).setBackgroup(R.drawable.shape_orange_three)
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).setBackgroup(R.drawable.shape_orange_three)
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).setTopTextColor(R.color.bw_color_FF6600)
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).setTopTextColor(R.color.bw_color_FF6600)
        // Opens the selector with a limit of one image; the result is delivered to the activity,
        // not the dialog, under the slot-one code.
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).setOnClickListener {
            ImageSelector.builder()
                .useCamera(true)
                .setSingle(false)
                .setMaxSelectCount( 1)
                .canPreview(true)
                .start(activity, REQUEST_OIL_ARRIVE_ONE_CODE)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).setOnClickListener {
            ImageSelector.builder()
                .useCamera(true)
                .setSingle(false)
                .setMaxSelectCount( 1)
                .canPreview(true)
                .start(activity, REQUEST_OIL_ARRIVE_TWO_CODE)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Pre-fills the arrival time with the current moment in yyyy-MM-dd HH:mm:ss form, so the
        // time check on submit normally passes without the picker.
        initData()
        val calendar: Calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = simpleDateFormat.format(calendar.time)
        findViewById<TextView>(R.id.et_about_time).text = date
    }

    private fun initData() {
        findViewById<Button>(R.id.btn_add).setOnClickListener {
            // Submission is blocked only when both slots lack a tag; a single photo in either slot
            // is enough.
            if (findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).tag == null) {
                if (findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).tag == null) {
                    "请上传客户签收凭证".toast()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    return@setOnClickListener
                }
            }
            if (findViewById<TextView>(R.id.et_about_time).text.toString().isNullOrEmpty()) {
                "请输入实际送达时间".toast()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            // Builds the voucher string from whichever tags exist: tags u1 and u2 give "u1,u2",
            // only slot two filled gives "u2".
            var arrivedVouchers = ""
            if ((findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).tag != null) && (findViewById<UploadImgViewGroup>(
                    R.id.uv_get_oil_two
                ).tag != null)
            ) {
                // Tags are cast to String because upload stores the map value there; the slot-one
                // value always comes first.
                arrivedVouchers = (findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).tag
                    as String) + "," + (findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).tag as String)
            } else {
                if (findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).tag != null) {
                    arrivedVouchers = findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).tag as String
                } else {
                    arrivedVouchers = findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).tag as String
                }
            }
            val param = OilArriveParam()
            param.deliveryNo = logisticsCompeteOrder?.deliveryNo
            param.arrivedVouchers = arrivedVouchers
            param.arriveTime = findViewById<TextView>(R.id.et_about_time).text.toString()

            // The activity is the lifecycle owner, so this callback can still run after the dialog
            // is dismissed below; it hides the activity's loading dialog, shows a toast and
            // broadcasts an empty payload.
            viewModel?.oilArrive(param)?.observe(activity!!, Observer {
                activity!!.hideLoadingDialog()
                "提交成功,订单已送达".toast()
                LiveEventBus.get<Any>("ARRAY_OIL_SUC").post("")
            })
            // The dialog closes right after the request is started, without waiting for the
            // response.
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<Button>(R.id.btn_back).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Opens a date picker; the chosen date, formatted by formatM, replaces the pre-filled
        // time.
        findViewById<TextView>(R.id.et_about_time).setOnClickListener {
            activity?.let {
                DatePickUtil().initPickerView(it, object : DatePickUtil.OnSelectDateClickListener {
                    override fun onSelectDateClick(date: Date) {
                        findViewById<TextView>(R.id.et_about_time).text = date.formatM()
                    }
                })
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * The host activity must forward its onActivityResult calls here. Only the first selected path
     * is used, and only when the intent carries the selector's result list.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_OIL_ARRIVE_ONE_CODE) {
            if (data != null) {
                val stringArrayListExtra = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT)
                if (stringArrayListExtra != null) {
                    upload(stringArrayListExtra[0], REQUEST_OIL_ARRIVE_ONE_CODE)
                }
            }
        } else if (requestCode == REQUEST_OIL_ARRIVE_TWO_CODE) {
            if (data != null) {
                val stringArrayListExtra = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT)
                if (stringArrayListExtra != null) {
                    upload(stringArrayListExtra[0], REQUEST_OIL_ARRIVE_TWO_CODE)
                }
            }
        }
    }

    /**
     * Clearing the tags makes the submit checks treat both slots as empty again, and showNoPic
     * resets their display.
     */
    fun emptyData() {
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).tag = null
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).showNoPic()
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).tag = null
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).showNoPic()

    }

    /**
     * The type string sent with the file comes back as the response map key, which is how a result
     * finds its slot.
     */
    private fun upload(url: String, type: Int) {
        var imgPath: String? = null
        try {
            // Compression failures are caught, leaving imgPath null so nothing is uploaded.
            val file = Compressor(AppLocalData.getInstance().mContext).compressToFile(File(url))
            imgPath = file.absolutePath
        } catch (e: Exception) {
        }
        imgPath?.let {
            viewModel?.requestUploadFileById2(File(it), type.toString())
                ?.observe(activity!!, Observer {
                    Log.e("---------------222222", it.toString())
                    // Checked as an if/else, so a map holding both keys updates only slot one.
                    if (it.containsKey(REQUEST_OIL_ARRIVE_ONE_CODE.toString())) {
                        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).tag =
                            it.getValue(REQUEST_OIL_ARRIVE_ONE_CODE.toString())
                        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).showImageView(
                            it.getValue(
                                REQUEST_OIL_ARRIVE_ONE_CODE.toString()
                            )
                        )
                    } else {
                        // Slot two is filled only when its own code string, such as "5002", is the
                        // key.
                        if (it.containsKey(REQUEST_OIL_ARRIVE_TWO_CODE.toString())) {
                            findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).tag =
                                it.getValue(REQUEST_OIL_ARRIVE_TWO_CODE.toString())
                            findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).showImageView(
                                it.getValue(
                                    REQUEST_OIL_ARRIVE_TWO_CODE.toString()
                                )
                            )
                        }
                    }
                })
        }
    }
}
