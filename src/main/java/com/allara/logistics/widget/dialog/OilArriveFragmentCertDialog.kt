/*
 * Shows a dialog that gathers one or two delivery voucher image URLs and an arrival time for a
 * logistics order, then submits them through PublicRepository.oilArrive. The caller supplies the
 * tap callbacks for the two image slots and later feeds the resulting URLs back through setOneUrl
 * or setTwoUrl, which store them as view tags. The submit handler reads those tags, joins them,
 * builds an OilArriveParam and sends it in a coroutine. On success, or on the server's
 * already-delivered failure, it resets the slots, dismisses, opens MainActivity and finishes the
 * host activity. emptyData is the shared reset used by every exit path.
 */
package com.allara.logistics.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.http.OilArriveParam
import com.privora.base.http.exception.DealException
import com.privora.base.repository.PublicRepository
import com.privora.base.utils.DatePickUtil
import com.privora.base.utils.toast
import com.privora.base.widget.formatM
import com.privora.base.widget.isNullOrEmpty
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.ui.MainActivity
import com.allara.logistics.widget.UploadImgViewGroup
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * oilOne and oilTwo run on taps of the two slots; a slot only counts as filled once setOneUrl or
 * setTwoUrl stores its URL as the view's tag.
 */
class OilArriveFragmentCertDialog( oilOne: () -> Unit, oilTwo: () -> Unit, activity: Activity, logisticsCompeteOrder: LogisticsCompeteOrder) :
    Dialog(activity, R.style.dialog_style) {
    /**
     * Set once in init and later dereferenced with !! when the server response is handled.
     */
    private var activity: Activity? = null
    private var logisticsCompeteOrder: LogisticsCompeteOrder? = null

    init {
        init( oilOne, oilTwo,activity, logisticsCompeteOrder)

    }

    private fun init(oilOne: () -> Unit, oilTwo: () -> Unit, activity: Activity, logisticsCompeteOrder: LogisticsCompeteOrder) {
        this.activity = activity
        this.logisticsCompeteOrder = logisticsCompeteOrder
        setCancelable(false)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_oil_arrive_certificate)

        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).setBackgroup(R.drawable.shape_orange_three)
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).setBackgroup(R.drawable.shape_orange_three)

        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).setTopTextColor(R.color.bw_color_FF6600)
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).setTopTextColor(R.color.bw_color_FF6600)

        // The dialog never picks or uploads images itself; the slot stays empty until the caller
        // calls the matching setter.
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).setOnClickListener {
            oilOne.invoke()
        }
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).setOnClickListener {
            oilTwo.invoke()
        }
        initData()
        // Pre-fills the arrival time with the current moment as year-month-day hour:minute:second,
        // so submitting without opening the picker sends "now".
        val calendar = Calendar.getInstance()
        val df =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")// 设置日期格式
        val times = df.format(calendar.time)
        findViewById<TextView>(R.id.et_about_time).text = times
    }

    private fun initData() {
        findViewById<Button>(R.id.btn_add).setOnClickListener {
            // A null tag means an empty slot, so at least one of the two slots must hold a URL
            // before anything is sent.
            if (findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).tag == null &&
                findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).tag == null
            ) {
                toast("请上传客户签收凭证")
                return@setOnClickListener
            }
            if (findViewById<TextView>(R.id.et_about_time).text.toString().isNullOrEmpty()) {
                toast("请输入实际送达时间")
                return@setOnClickListener
            }

            var arrivedVouchers:String
            // With tags "u1" and "u2" the vouchers become "u1,u2"; with only the second slot
            // filled they are just "u2".
            if (findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).tag!=null&&
                findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).tag!=null){
                arrivedVouchers = findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).tag as String+","+ findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).tag as String
            }else{
                if (findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).tag!=null){
                    arrivedVouchers = findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).tag as String
                }else{
                    arrivedVouchers = findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).tag as String
                }
            }
            val oilArriveParam = OilArriveParam()
            oilArriveParam.deliveryNo = logisticsCompeteOrder?.deliveryNo
            oilArriveParam.arrivedVouchers = arrivedVouchers
            oilArriveParam.arriveTime = findViewById<TextView>(R.id.et_about_time).text.toString()
            try {
                // Each tap launches on a new MainScope, so the suspending call runs outside the
                // click handler while toasts and navigation happen on the main thread.
                MainScope().launch {
                    try {
                        var orderResponse = PublicRepository.oilArrive(oilArriveParam)
                        // "00000" is the branch this code treats as success.
                        when(orderResponse.errorCode){
                            "00000" -> {
                                toast("提交成功,订单已送达")
                                emptyData()
                                // The event is posted with an empty payload so observers of
                                // "ARRAY_OIL_SUC" can refresh; it fires before the dialog closes.
                                LiveEventBus.get<Any>("ARRAY_OIL_SUC").post("")
                                dismiss()
                                MainActivity.openSelf(activity!!, 0,3)
                                activity?.finish()
                            }
                            else -> {
                                // Only this exact server message, saying the order was already
                                // marked delivered, is handled like success. Any other failure
                                // just shows its message and keeps the dialog open.
                                if ("提交失败,该单被操作送达" == orderResponse.msg) {
                                    MainActivity.openSelf(activity!!, 0,3)
                                    dismiss()
                                    emptyData()
                                    toast(orderResponse.msg)
                                    activity?.finish()
                                } else {
                                    toast(orderResponse.msg)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Network or parsing errors are turned into a user-facing message by
                        // DealException instead of propagating.
                        toast(DealException.handlerException(e).msg)
                    }
                }
            }catch (e:Exception) {
            }
        }

        // Closing also clears the slots, so reopening this same dialog instance starts with no
        // vouchers.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
            emptyData()
        }

        findViewById<Button>(R.id.btn_back).setOnClickListener {
            dismiss()
            emptyData()
        }

        // The picked date replaces the pre-filled text, and that text is exactly what gets
        // submitted as arriveTime.
        findViewById<TextView>(R.id.et_about_time).setOnClickListener {
            if(activity!=null){
                DatePickUtil().initPickerView(activity!!, object : DatePickUtil.OnSelectDateClickListener {
                    override fun onSelectDateClick(date: Date) {
                        //选择回调
                        findViewById<TextView>(R.id.et_about_time).text = date.formatM()
                    }
                })
            }
        }
    }

    /**
     * Clearing the tags matters because the submit checks treat a non-null tag as an uploaded
     * voucher; showNoPic restores the empty placeholder.
     */
    fun emptyData(){
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).tag = null
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).showNoPic()
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).tag = null
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).showNoPic()
    }

    /**
     * The URL must stay a String, because the submit handler casts the tag back with as String.
     */
    fun setOneUrl(url: String) {
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).tag = url
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_one).showImageView(url)
    }

    /**
     * Mirrors setOneUrl for the second slot; filling only this slot is enough to pass the upload
     * check.
     */
    fun setTwoUrl(url: String) {
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).tag = url
        findViewById<UploadImgViewGroup>(R.id.uv_get_oil_two).showImageView(url)
        }
}
