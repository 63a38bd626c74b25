/*
 * The dialog collects up to two pickup voucher images and an expected arrival time, then submits
 * them for the order. Tapping an image slot starts the image selector on the hosting activity with
 * that slot's request code; the activity must pass the result to onActivityResult, which hands the
 * first picked path to upload. upload compresses the file, uploads it through the view model keyed
 * by the request code, and stores the returned value in the matching slot's tag. Submitting reads
 * those tags, posts a "GET_OIL_SUC" event on the observed result and dismisses, while emptyData
 * resets tags and time for reuse.
 */
package com.allara.logistics.widget.dialog

import android.app.Dialog
import android.content.Intent
import androidx.lifecycle.Observer
import com.donkingliang.imageselector.utils.ImageSelector
import com.privora.base.AppLocalData
import com.privora.base.http.GetOilParam
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.utils.DatePickUtil
import com.privora.base.utils.toast
import com.privora.base.widget.formatM
import com.privora.base.widget.isNullOrEmpty
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.ui.order.LogisticOrderDetailActivity
import com.allara.logistics.viewmodel.LogisticOrderDetailViewModel
import id.zelory.compressor.Compressor
import kotlinx.android.synthetic.main.dialog_get_oil_certificate.*
import java.io.File
import java.util.Date

/**
 * 上传提油凭证
 */
class OilGetCertDialog(logisticsCompeteOrder: LogisticsCompeteOrder, activity: LogisticOrderDetailActivity, viewModel: LogisticOrderDetailViewModel) : Dialog(activity, R.style.dialog_style) {

    /**
     * These fields are assigned once in init; later listeners dereference activity with !!.
     */
    private var logisticsCompeteOrder: LogisticsCompeteOrder? = null
    private var activity: LogisticOrderDetailActivity? = null
    private var viewModel: LogisticOrderDetailViewModel? = null

    init {
        init(logisticsCompeteOrder, activity, viewModel)
    }

    private fun init(logisticsCompeteOrder: LogisticsCompeteOrder, activity: LogisticOrderDetailActivity, viewModel: LogisticOrderDetailViewModel) {
        this.activity = activity
        this.viewModel = viewModel
        this.logisticsCompeteOrder = logisticsCompeteOrder
        setCancelable(false)
        setCanceledOnTouchOutside(true)
        // The layout must be set before any synthetic view reference below, or those lookups find
        // no views.
        setContentView(R.layout.dialog_get_oil_certificate)
        uv_get_oil_one.setBackgroup(R.drawable.shape_orange_three)
        uv_get_oil_two.setBackgroup(R.drawable.shape_orange_three)
        uv_get_oil_one.setTopTextColor(R.color.bw_color_FF6600)
        uv_get_oil_two.setTopTextColor(R.color.bw_color_FF6600)
        // Each slot uses its own request code so the returned selection can be routed back to the
        // right slot; the max count of one is why onActivityResult only reads list[0].
        uv_get_oil_one.setOnClickListener {
            ImageSelector.builder()
                    .useCamera(true) // 设置是否使用拍照
                    .setSingle(false)  //设置是否单选
                    .setMaxSelectCount(1) // 最多选择一张
                    .canPreview(true) //是否可以预览图片
                    .start(activity, REQUEST_OIL_GET_ONE_CODE)
        }
        uv_get_oil_two.setOnClickListener {
            ImageSelector.builder()
                    .useCamera(true) // 设置是否使用拍照
                    .setSingle(false)  //设置是否单选
                    .setMaxSelectCount(1) // 最多选择一张
                    .canPreview(true) //是否可以预览图片
                    .start(activity, REQUEST_OIL_GET_TWO_CODE)
        }
        btn_back.setOnClickListener {
            emptyData()
            dismiss()
        }
        initData()
    }

    private fun initData() {
        btn_add.setOnClickListener {
            // A non-null tag means that slot's upload has come back, so either slot alone is
            // enough to submit.
            if (uv_get_oil_one.tag == null && uv_get_oil_two.tag == null) {
                toast("请上传提油结单凭证")
                return@setOnClickListener
            }
            if (et_about_time.text.toString().isNullOrEmpty()) {
                toast("请输入预计送达时间")
                return@setOnClickListener
            }
            // For example, tags "a" and "b" give "a,b", while only the second slot set gives just
            // "b".
            val picUrl = if (uv_get_oil_one.tag != null && uv_get_oil_two.tag != null) {
                "${uv_get_oil_one.tag as String},${uv_get_oil_two.tag as String}"
            } else if (uv_get_oil_one.tag != null) {
                uv_get_oil_one.tag as String
            } else {
                uv_get_oil_two.tag as String
            }
            val getOilParam = GetOilParam()
            getOilParam.deliveryNo = this.logisticsCompeteOrder?.deliveryNo
            getOilParam.expectArrivedTime = et_about_time.text.toString()
            getOilParam.finishPickupVouchers = picUrl
            // The loading dialog is hidden only inside the observer, so it stays up until the
            // request's LiveData emits.
            this.activity!!.showLoadingDialog()
            viewModel?.getOil(getOilParam)?.observe(this.activity!!, Observer {
                this.activity!!.hideLoadingDialog()
                toast("提交成功,订单已是配送中状态")
                // Listeners keyed on "GET_OIL_SUC" receive an empty payload and only react to the
                // event itself.
                LiveEventBus.get<Any>("GET_OIL_SUC").post("")
                dismiss()
            })
        }
        iv_close.setOnClickListener {
            dismiss()
            emptyData()
        }
        // The chosen date is written into the field through formatM, and that text is what submit
        // sends as expectArrivedTime.
        et_about_time.setOnClickListener {
            if (activity != null) {
                DatePickUtil().initPickerView(activity!!, object : DatePickUtil.OnSelectDateClickListener {
                    override fun onSelectDateClick(date: Date) {
                        et_about_time.text = formatM(date).toString()
                    }
                })
            }
        }
    }

    /**
     * This is not a Dialog callback; the hosting activity has to forward its results here, and any
     * other request code is ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_OIL_GET_ONE_CODE) {
            if (data != null) {
                var list: ArrayList<String>? = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT)
                if (list != null) {
                    upload(list[0], REQUEST_OIL_GET_ONE_CODE)
                }
            }

        } else if (requestCode == REQUEST_OIL_GET_TWO_CODE) {
            if (data != null) {
                var list: ArrayList<String>? = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT)
                if (list != null) {
                    upload(list[0], REQUEST_OIL_GET_TWO_CODE)
                }
            }
        }
    }

    fun emptyData() {
        et_about_time.text = ""
        // Clearing each tag is what makes the submit check treat the slot as empty again.
        uv_get_oil_one.tag=null
        uv_get_oil_one.showNoPic()
        uv_get_oil_two.tag=null
        uv_get_oil_two.showNoPic()
    }

    /**
     * If compression throws, the exception is swallowed and path stays null, so nothing is
     * uploaded and the slot keeps its previous state.
     */
    private fun upload(url: String, requestCode: Int) {
        var path: String? = null
        try {
            val compressedImageFile = Compressor(AppLocalData.getInstance().mContext)
                    .compressToFile(File(url))
            path = compressedImageFile.getAbsolutePath()
        } catch (e: Exception) {
        }

        if (path != null) {
            // The request code is sent as the key, so a map keyed "5002" comes back for the second
            // slot and fills uv_get_oil_two.
            viewModel?.requestUploadFileById(File(path),requestCode.toString())?.observe(this.activity!!, Observer {
                if (it.containsKey(REQUEST_OIL_GET_ONE_CODE.toString())) {
                    uv_get_oil_one.tag = it.getValue(REQUEST_OIL_GET_ONE_CODE.toString())
                    uv_get_oil_one.showImageView(it.getValue(REQUEST_OIL_GET_ONE_CODE.toString()))
                } else if (it.containsKey(REQUEST_OIL_GET_TWO_CODE.toString())) {
                    uv_get_oil_two.tag = it.getValue(REQUEST_OIL_GET_TWO_CODE.toString())
                    uv_get_oil_two.showImageView(it.getValue(REQUEST_OIL_GET_TWO_CODE.toString()))
                }
            })
        }
    }

    companion object {
        /**
         * These values serve both as activity request codes and, converted to strings, as upload
         * result keys.
         */
        val REQUEST_OIL_GET_ONE_CODE = 5001
        val REQUEST_OIL_GET_TWO_CODE = 5002
    }
}
