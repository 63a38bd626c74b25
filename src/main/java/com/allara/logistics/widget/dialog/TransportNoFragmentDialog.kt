/*
 * Lets a user enter a transport number and attach up to two voucher images for one
 * LogisticsCompeteOrder, then submits them through PublicRepository.transportVouchers. Each image
 * URL is stored as the tag of uv_get_oil_one or uv_get_oil_two, and a null tag means that slot is
 * empty; the submit handler, the btn_add enable rules and emptyData all read or reset these tags.
 * The host opens the dialog with showPicData, which fills the fields from the order fetched by
 * deliveryNo. After the oilOne or oilTwo click callbacks fire, the host passes uploaded URLs back
 * through setOneUrl and setTwoUrl. Each URL passed this way is also scanned for a QR code that can
 * fill in the transport number.
 */
package com.allara.logistics.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.http.exception.DealException
import com.privora.base.repository.PublicRepository
import com.privora.base.utils.Utils
import com.privora.base.utils.toast
import com.privora.base.widget.isNullOrEmpty
import com.privora.base.widget.recognitionRQCode
import com.allara.logistics.R
import com.allara.logistics.util.QRCodeUtil
import com.allara.logistics.widget.UploadImgViewGroup
import kotlinx.android.synthetic.main.dialog_transport_no_certificate.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TransportNoFragmentDialog(
    oilOne: () -> Unit, oilTwo: () -> Unit, activity: Activity,
    logisticsCompeteOrder: LogisticsCompeteOrder
) : Dialog(activity,R.style.dialog_style) {
    private var activity: Activity? = null
    /**
     * Kept from the constructor so the coroutines in showPicData and the submit handler can read
     * deliveryNo after init returns.
     */
    private var logisticsCompeteOrder: LogisticsCompeteOrder? = null
    init {
        // Runs during construction, so the layout and every listener exist before showPicData or
        // the setXUrl methods touch the views.
        init(oilOne, oilTwo, activity, logisticsCompeteOrder)
    }
    private fun init(oilOne: () -> Unit, oilTwo: () -> Unit, activity: Activity?, logisticsCompeteOrder: LogisticsCompeteOrder?) {
        this.activity = activity
        this.logisticsCompeteOrder = logisticsCompeteOrder
        setCancelable(false)
        setCanceledOnTouchOutside(true)
        // Must come before the synthetic view accesses below, which look the views up in this
        // dialog's content.
        setContentView(R.layout.dialog_transport_no_certificate)

        uv_get_oil_one.setBackgroup(R.drawable.shape_orange_three)
        uv_get_oil_two.setBackgroup(R.drawable.shape_orange_three)
        uv_get_oil_one.setTopTextColor(R.color.bw_color_FF6600)
        uv_get_oil_two.setTopTextColor(R.color.bw_color_FF6600)
        // The second slot starts hidden and is shown only when setOneUrl gets a non-empty URL or a
        // loaded order has vouchers.
        uv_get_oil_two.setVisibility(View.GONE)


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


        // When the second image is deleted, the button is recomputed from the second slot only if
        // the first slot is empty; otherwise the first image alone still counts.
        uv_get_oil_two.setOnImgDeleteListener(object : UploadImgViewGroup.OnDeleteListener {
            override fun onDelete() {
                //第一张已有图片时不处理
                if (uv_get_oil_one.tag != null) return
                btn_add.setEnabled(!TextUtils.isEmpty(uv_get_oil_two.tag as CharSequence?) && !TextUtils.isEmpty(
                    tv_transport_no.text.toString()
                ))
            }
        })
    }

    /**
     * Recomputes btn_add from a single slot, and the button also needs a non-empty transport
     * number. If the second slot holds a URL, the method returns at once. Otherwise the first slot
     * decides. If the first slot is also null, the second (null) slot decides, which disables the
     * button.
     */
    fun updateBtnStatus() {
        //第二张已有图片时不处理
        if (uv_get_oil_two.tag != null) return
        btn_add.setEnabled(!TextUtils.isEmpty(uv_get_oil_one.tag as CharSequence?) && !TextUtils.isEmpty(
            tv_transport_no.text.toString()
        ))
        //第一张已有图片时不处理
        if (uv_get_oil_one.tag != null) return

        btn_add.setEnabled(!TextUtils.isEmpty(uv_get_oil_two.tag as CharSequence?) && !TextUtils.isEmpty(
            tv_transport_no.text.toString()
        ))

    }

    /**
     * Requests the order by deliveryNo on the main-thread scope and fills the fields only when
     * errorCode is "00000". Exceptions are caught and leave the fields unchanged. show() runs at
     * once, so the dialog appears before the request finishes.
     */
    fun showPicData() {
        MainScope().launch {
            try {
                val result = PublicRepository.getDrvierOrderById(logisticsCompeteOrder?.deliveryNo!!)

                try {
                    result.let {
                        when (it.errorCode) {
                            "00000" -> {
                                getDriverTransports(it.data)

                            }
                        }
                    }
                } catch (e: Exception) {
                }
            } catch (e: Exception) { }
        }
        show()
    }

    /**
     * Splits the comma-separated transportVouchers into the slots. "a.jpg,b.jpg" fills both slots
     * and shows the second. "a.jpg" fills only the first. Three or more parts are ignored.
     */
    private fun getDriverTransports(logisticsOrder: LogisticsCompeteOrder?) {
        logisticsOrder?.let {

            tv_transport_no.setText(logisticsOrder?.transportNo)


            if(!Utils().isEmpty(logisticsOrder.transportVouchers)){
                val vouchers = logisticsOrder.transportVouchers?.split(",")

                vouchers?.takeIf { it.isNotEmpty() }?.let {

                    if (it.size == 2) {
                        //图片放到第一个位置
                        uv_get_oil_one.tag = it[0]
                        uv_get_oil_one.showImageView(it[0])

                        //显示第二个图片
                        uv_get_oil_two.tag = it[1]
                        uv_get_oil_two.showImageView(it[1])
                        uv_get_oil_two.setVisibility(View.VISIBLE)

                        // This overrides the 24-character rule that the TextWatcher applied when
                        // setText ran above: here any non-empty number enables the button.
                        btn_add.setEnabled(!TextUtils.isEmpty(tv_transport_no.text.toString()))
                    } else if (it.size == 1) {
                        //显示第一个图片
                        uv_get_oil_one.tag = it[0]
                        uv_get_oil_one.showImageView(it[0])

                        if (!it[0].isNullOrEmpty()) {
                            uv_get_oil_two.setVisibility(View.VISIBLE)
                        }

                        btn_add.setEnabled(!TextUtils.isEmpty(tv_transport_no.text.toString()))
                    }
                }
            }
           }


    }



    private fun initData() {

        // Checks run in order: at least one image, then a transport number of at least 24
        // characters. The first check that fails shows a toast and stops the submit.
        btn_add.setOnClickListener {
            if (uv_get_oil_one.tag == null && uv_get_oil_two.tag == null) {
                toast("请上传电子运单图片")
                return@setOnClickListener
            }
            if (tv_transport_no.text.toString().isNullOrEmpty()){
                toast("请正确填写电子运单号")
                return@setOnClickListener
            }

            if (tv_transport_no.text.length < 24) {
                toast("请正确填写电子运单号")
                return@setOnClickListener
            }

            var imageList: String = ""
            // Builds the comma-separated list with the first slot first, the same format
            // getDriverTransports splits. Tags "a" and "b" give "a,b"; only "b" gives "b".
            imageList = when {
                uv_get_oil_one.tag != null &&
                        uv_get_oil_two.tag != null -> uv_get_oil_one.tag as String + "," + uv_get_oil_two.tag as String
                uv_get_oil_one.tag != null -> uv_get_oil_one.tag as String
                else -> uv_get_oil_two.tag as String
            }

            try {
                MainScope().launch {
                    try {
                        val result = PublicRepository.transportVouchers(
                            logisticsCompeteOrder?.deliveryNo!!,tv_transport_no.text.toString(),imageList)
                        try {
                            result.let {
                                // On "00000" the dialog is cleared and closed. Any other code
                                // toasts the message, and only one exact message text also clears
                                // and closes the dialog.
                                when (it.errorCode) {
                                    "00000" -> {//保存成功
                                        toast("保存成功！")
                                        emptyData()
                                        dismiss()
                                    }
                                    else -> {
                                        if ("提交失败,请重新提交"==it.msg){
                                            dismiss()
                                            emptyData()
                                            toast(it.msg)
                                        }else{
                                            toast(it.msg)
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    } catch (e: Exception) {
                        // A failed request (no network, timeout) keeps the dialog and its input.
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

        tv_transport_no.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Enables the button whenever the text has at least 24 characters, the same
                // minimum the submit handler checks; the image tags are not consulted here.
                btn_add.setEnabled(!TextUtils.isEmpty(s.toString())&&s?.length!! >=24)
            }

        })
    }




    /**
     * 上传图片后异步识别二维码，识别结果填入运单号一栏
     */
    fun setOneUrl(url: String) {
        getImgQRInfo(url)

        // The tag is what submit and the enable rules read. An empty URL hides the second slot
        // again.
        uv_get_oil_one.tag = url
        uv_get_oil_one.showImageView(url)

        if (!url.isNullOrEmpty()) {
            uv_get_oil_two.setVisibility(View.VISIBLE)
        } else {
            uv_get_oil_two.setVisibility(View.GONE)
        }
        btn_add.setEnabled(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(tv_transport_no.text.toString()))
    }

    /**
     * Fills the second slot; unlike setOneUrl, it leaves the visibility of both slots unchanged.
     */
    fun setTwoUrl(url: String) {
        getImgQRInfo(url)

        uv_get_oil_two.tag = url
        uv_get_oil_two.showImageView(url)
        btn_add.setEnabled(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(tv_transport_no.text.toString()))
    }

    /**
     * Decodes the QR code from the image at url. When recognitionRQCode returns a non-empty value,
     * that value replaces the transport number, and the TextWatcher then applies the 24-character
     * rule to the button. This runs in a separate coroutine, so it may finish after the caller's
     * slot update.
     */
    private fun getImgQRInfo(url: String) {
        MainScope().launch {
            //识别运单的二维码
            val qrText = QRCodeUtil.syncDecodeQRCode(url)
            val transportNo = recognitionRQCode(qrText)
            Log.e("======================","transportNo="+transportNo)
            if(!Utils().isEmpty(transportNo)){
                tv_transport_no.setText(transportNo)
            }
        }

    }


    /**
     * Sets both tags to null, shows placeholders in both slots, clears the number, disables the
     * button and hides the second slot. Clearing the text also fires the TextWatcher, which keeps
     * the button disabled.
     */
    fun emptyData() {
        uv_get_oil_one.tag = null
        btn_add.setEnabled(false)
        uv_get_oil_one.showNoPic()
        tv_transport_no.setText("")
        uv_get_oil_two.tag = null
        uv_get_oil_two.showNoPic()
        uv_get_oil_two.setVisibility(View.GONE)
    }

}
