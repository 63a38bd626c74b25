/*
 * Collects up to two pickup-voucher image URLs and an expected arrival time, then submits them for
 * the order's delivery number. Image URLs come in from outside through setOneUrl and setTwoUrl,
 * which keep each URL in its slot view's tag. The add button reads those tags and calls
 * PublicRepository.getOil in a main-thread coroutine. On success it clears the form, broadcasts
 * GET_OIL_SUC, opens MainActivity and finishes the host activity. emptyData resets the tags,
 * previews and time field, and the close, back and success paths call it.
 */
package com.allara.logistics.widget.dialog

import android.app.Activity
import android.app.Dialog
import com.privora.base.http.GetOilParam
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.http.exception.DealException
import com.privora.base.repository.PublicRepository
import com.privora.base.utils.DatePickUtil
import com.privora.base.utils.toast
import com.privora.base.widget.formatM
import com.privora.base.widget.isNullOrEmpty
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.ui.MainActivity
import java.util.Date
import kotlinx.android.synthetic.main.dialog_get_oil_certificate.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class OilGetCertFragmentDialog : Dialog {

    /**
     * Kept so the submit handler can open MainActivity from it and finish it, and so the date
     * picker has a context.
     */
    private var activity: Activity? = null

    /**
     * Supplies the deliveryNo sent with the request. It is set once, in init.
     */
    private var logisticsCompeteOrder: LogisticsCompeteOrder? = null

    constructor(
            oilOne: () -> Unit, oilTwo: () -> Unit,
            activity: Activity, logisticsCompeteOrder: LogisticsCompeteOrder
    ) : super(activity, R.style.dialog_style) {

        init(oilOne, oilTwo, activity, logisticsCompeteOrder)
    }

    private fun init(
            oilOne: () -> Unit, oilTwo: () -> Unit,
            activity: Activity, logisticsCompeteOrder: LogisticsCompeteOrder
    ) {
        this.activity = activity
        this.logisticsCompeteOrder = logisticsCompeteOrder

        // The back key cannot close the dialog, but an outside touch can. That path does not call
        // emptyData, so entered values stay if the same instance is shown again.
        setCancelable(false)
        setCanceledOnTouchOutside(true)

        // Must run before any synthetic view reference below, because those views come from this
        // layout.
        setContentView(R.layout.dialog_get_oil_certificate)

        uv_get_oil_one.setBackgroup(R.drawable.shape_orange_three)
        uv_get_oil_two.setBackgroup(R.drawable.shape_orange_three)
        uv_get_oil_one.setTopTextColor(R.color.bw_color_FF6600)
        uv_get_oil_two.setTopTextColor(R.color.bw_color_FF6600)

        // A slot tap only runs the caller's lambda. The dialog sees an image only when the caller
        // later calls setOneUrl or setTwoUrl.
        uv_get_oil_one.setOnClickListener {
            oilOne()
        }
        uv_get_oil_two.setOnClickListener {
            oilTwo()
        }
        btn_back.setOnClickListener {
            dismiss()
            emptyData()
        }

        initData()

    }

    private fun initData() {

        btn_add.setOnClickListener {

            // The view tag is the only record of an image, so either slot alone passes this check.
            if (uv_get_oil_one.tag == null && uv_get_oil_two.tag == null) {
                toast("请上传提油结单凭证")
                return@setOnClickListener
            }

            if (isNullOrEmpty(et_about_time.text.toString())) {
                toast("请输入预计送达时间")
                return@setOnClickListener
            }

            // For example, tags "a.jpg" and "b.jpg" give "a.jpg,b.jpg", while a tag only in slot
            // two gives "b.jpg".
            val url = if (uv_get_oil_one.tag != null && uv_get_oil_two.tag != null) {
                (uv_get_oil_one.tag as String) + "," + (uv_get_oil_two.tag as String)
            } else if (uv_get_oil_one.tag != null) {
                uv_get_oil_one.tag as String
            } else {
                uv_get_oil_two.tag as String
            }

            val getOilParam = GetOilParam(
                    deliveryNo = logisticsCompeteOrder?.deliveryNo,
                    expectArrivedTime = et_about_time.text.toString(),
                    finishPickupVouchers = url
            )

            try {
                // 使用 Kotlin 协程, 在主线程中运行
                MainScope().launch {
                    // A failed getOil request (no network, timeout) shows the app's network
                    // message and keeps the dialog open.
                    try {
                        // 调用 api 接口提交提油结单凭证
                        val result = PublicRepository.getOil(getOilParam)
                        // "00000" is the only code treated as success.
                        when (result.errorCode) {
                            "00000" -> {
                                emptyData()
                                toast("提交成功,订单已是配送中状态")
                                // Lets any listener on GET_OIL_SUC react to the submission. The
                                // payload is empty.
                                LiveEventBus.get<String>("GET_OIL_SUC").post("")
                                dismiss()
                                MainActivity.openSelf(activity!!, 0, 1)
                                activity?.finish()
                            }
                            else -> {
                                // Only this exact message leads to the same navigation as success,
                                // but without the broadcast. Any other message just shows a toast
                                // and leaves the dialog and its data in place.
                                if ("提交失败,该单已提油" == result.msg) {
                                    MainActivity.openSelf(activity!!, 0, 1)
                                    dismiss()
                                    emptyData()
                                    toast(result.msg)
                                    activity?.finish()
                                } else {
                                    toast(result.msg)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        toast(DealException.handlerException(e).msg)
                    }
                }
            } catch (e: Exception) {
            }
        }

        iv_close.setOnClickListener {
            dismiss()
            emptyData()
        }
        // The time is filled only from the date picker, formatted by formatM. If activity is null,
        // the tap does nothing.
        et_about_time.setOnClickListener {
            activity?.let { act ->
                DatePickUtil().initPickerView(
                        act,
                        object : DatePickUtil.OnSelectDateClickListener {
                            override fun onSelectDateClick(date: Date) {
                                et_about_time.text = formatM(date)
                            }
                        })
            }
        }
    }

    /**
     * The tag is what the add button checks and joins into the voucher string.
     */
    fun setOneUrl(url: String) {
        uv_get_oil_one.tag = url
        uv_get_oil_one.showImageView(url)
    }

    fun setTwoUrl(url: String) {
        uv_get_oil_two.tag = url
        uv_get_oil_two.showImageView(url)
    }

    /**
     * Clearing the tags makes the voucher check at submit fail until new URLs are set.
     */
    fun emptyData() {
        uv_get_oil_one.tag = null
        uv_get_oil_one.showNoPic()
        et_about_time.text = ""
        uv_get_oil_two.tag = null
        uv_get_oil_two.showNoPic()
    }
}
