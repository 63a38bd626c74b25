/*
 * A non-cancelable dialog collects a driver's name, phone, ID card number and license number plus
 * up to four certificate photos, and submits them either as a new driver or as an edit of an
 * existing one. Each photo slot launches ImageSelector with its own request code, and the hosting
 * DriverManagerActivity must forward its onActivityResult here. The chosen file is then compressed
 * and uploaded through the view model, and the returned path is stored in the slot's view tag. On
 * submit those tags become DriverCertificates entries, and whether mDriverInfo is null (set by
 * showWithData) decides between addDriver and editDriver.
 */
package com.allara.logistics.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.donkingliang.imageselector.utils.ImageSelector
import com.privora.base.AppLocalData
import com.privora.base.http.DriverCertificates
import com.privora.base.http.DriverInfo
import com.privora.base.utils.toast
import com.privora.base.widget.checkPhoneNum
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.ui.setting.driver.DriverManagerActivity
import com.allara.logistics.viewmodel.DriverManagerViewModel
import com.allara.logistics.widget.UploadImgViewGroup
import id.zelory.compressor.Compressor
import kotlinx.android.synthetic.main.dialog_add_driver.*
import java.io.File

/**
 * Both constructor arguments are copied into nullable fields by init; the activity is also the
 * LifecycleOwner for every observed LiveData, so those observers follow the activity's lifecycle.
 */
class DriverAddDialog constructor(activity: DriverManagerActivity, viewModel: DriverManagerViewModel) : Dialog(activity, R.style.dialog_style) {
    private var activity: DriverManagerActivity? = null
    /**
     * Set by showWithData; null makes the next submit call addDriver, non-null makes it call
     * editDriver with this driver's id.
     */
    var mDriverInfo: DriverInfo? = null
    private var viewModel: DriverManagerViewModel? = null

    companion object {
        /**
         * Request codes for the four photo slots; they are passed to ImageSelector, matched in
         * onActivityResult, and their decimal strings such as "5001" serve as the upload key and
         * the key looked up in the upload result map.
         */
        const val REQUEST_ID_CARD_FRONT_CODE = 5001
        const val REQUEST_ID_CARD_BACK_CODE = 5002
        const val REQUEST_DRIVER_PROFESSION_CODE = 5003
        const val REQUEST_DRIVER_CERT_CODE = 5004

        /**
         * Values written into DriverCertificates.type on submit and compared with incoming
         * certificate types in showWithData to choose the slot.
         */
        const val type_id_card_front ="id_card_front"
        const val type_id_card_back="id_card_back"
        const val type_job_qualification="job_qualification"
        const val type_driver_license="driver_license"
    }

    /**
     * Runs after the Dialog superclass constructor, so the content view and listeners can be set
     * up here.
     */
    init {
        init(activity, viewModel)
    }

    private fun init(activity: DriverManagerActivity, viewModel: DriverManagerViewModel) {
        this.activity = activity
        this.viewModel = viewModel
        // Back presses and outside touches do nothing; the dialog closes only through iv_close or
        // a successful submit.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Must come before the synthetic view accesses below, which resolve views from this
        // content view.
        setContentView(R.layout.dialog_add_driver)
        uv_id_card_front.setBackgroup(R.drawable.driver_id_card_front)
        uv_id_card_back.setBackgroup(R.drawable.driver_id_card_back)
        uv_driver_profession.setBackgroup(R.drawable.driver_profession)
        uv_driver_cert.setBackgroup(R.drawable.driver_zheng)
        // With setMaxSelectCount(1) the result still arrives as a list, which onActivityResult
        // reads at index 0; the result is delivered to the activity passed to start, not to this
        // dialog.
        uv_id_card_front.setOnClickListener {
            ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(false)
                    .setMaxSelectCount(1)
                    .canPreview(true)
                    .start(activity, REQUEST_ID_CARD_FRONT_CODE) // 打开相册
        }
        uv_id_card_front.setOnImgDeleteListener(object : UploadImgViewGroup.OnDeleteListener {
            override fun onDelete() {
                uv_id_card_front.setDeleteIconGone()
                uv_id_card_front.showNoPic()
            }
        })

        // The same pick and delete wiring repeats for the remaining slots, differing only in the
        // view and the request code.
        uv_id_card_back.setOnClickListener {
            ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(false)
                    .setMaxSelectCount(1)
                    .canPreview(true)
                    .start(activity, REQUEST_ID_CARD_BACK_CODE) // 打开相册
        }
        uv_id_card_back.setOnImgDeleteListener(object : UploadImgViewGroup.OnDeleteListener {
            override fun onDelete() {
                uv_id_card_back.setDeleteIconGone()
                uv_id_card_back.showNoPic()
            }
        })

        uv_driver_profession.setOnClickListener {
            ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(false)
                    .setMaxSelectCount(1)
                    .canPreview(true)
                    .start(activity, REQUEST_DRIVER_PROFESSION_CODE) // 打开相册
        }
        uv_driver_profession.setOnImgDeleteListener(object : UploadImgViewGroup.OnDeleteListener {
            override fun onDelete() {
                uv_driver_profession.setDeleteIconGone()
                uv_driver_profession.showNoPic()
            }
        })

        uv_driver_cert.setOnClickListener {
            ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(false)
                    .setMaxSelectCount(1)
                    .canPreview(true)
                    .start(activity, REQUEST_DRIVER_CERT_CODE) // 打开相册
        }
        uv_driver_cert.setOnImgDeleteListener(object : UploadImgViewGroup.OnDeleteListener {
            override fun onDelete() {
                uv_driver_cert.setDeleteIconGone()
                uv_driver_cert.showNoPic()
            }
        })

        initData()
    }

    private fun initData() {
        // Checks run in order and stop at the first failure with a toast: empty name, phone
        // rejected by checkPhoneNum, ID card text not exactly 18 characters, empty license number.
        // A 17-character ID card number fails the length test even though it is not empty.
        btn_add.setOnClickListener {
            if (TextUtils.isEmpty(et_name.text.toString())) {
                toast("姓名不能为空")
                return@setOnClickListener
            }
            if (!checkPhoneNum(et_phone.text.toString())) {
                toast("请输入正确的手机号码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_id_card.text.toString()) || et_id_card.text.toString().length != 18) {
                toast("请输入正确的身份证")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_driver_code.text.toString())) {
                toast("请输入司机驾驶证档案编号")
                return@setOnClickListener
            }
            // A new DriverInfo is built on every click instead of changing mDriverInfo, so in edit
            // mode only the id is taken over from the original.
            val driverInfo = DriverInfo()
            driverInfo.name = et_name.text.toString()
            driverInfo.phone = et_phone.text.toString()
            driverInfo.idCard = et_id_card.text.toString()
            driverInfo.licenseNo = et_driver_code.text.toString()
            // A slot adds a certificate only when its tag is non-null, and the tag is cast to
            // String. If only the front ID card was uploaded, the list holds one entry of type
            // id_card_front.
            val result = ArrayList<DriverCertificates>()
            if (uv_id_card_front.tag != null) {
                val driverCertificates=DriverCertificates()
                driverCertificates.imagePath=uv_id_card_front.tag as String
                driverCertificates.type= type_id_card_front
                result.add(driverCertificates)
            }
            if (uv_id_card_back.tag != null) {
                val driverCertificates=DriverCertificates()
                driverCertificates.imagePath=uv_id_card_back.tag as String
                driverCertificates.type= type_id_card_back
                result.add(driverCertificates)
            }
            if (uv_driver_profession.tag != null) {
                val driverCertificates=DriverCertificates()
                driverCertificates.imagePath=uv_driver_profession.tag as String
                driverCertificates.type= type_job_qualification
                result.add(driverCertificates)
            }
            if (uv_driver_cert.tag != null) {
                val driverCertificates=DriverCertificates()
                driverCertificates.imagePath=uv_driver_cert.tag as String
                driverCertificates.type= type_driver_license
                result.add(driverCertificates)
            }
            driverInfo.certificates = result
            // Each click registers a new observer on the LiveData returned by the view model; on
            // an emitted value it toasts, posts an empty string under driver_add_or_edit_event and
            // dismisses the dialog.
            if (mDriverInfo == null) {
                viewModel?.addDriver(driverInfo)?.observe(activity!!, Observer {
                    toast("新增成功")
                    LiveEventBus.get<Any>("driver_add_or_edit_event")
                            .post("")
                    dismiss()
                })
            } else {
                // The original id is copied so editDriver addresses the same driver record.
                driverInfo.id = mDriverInfo?.id
                viewModel?.editDriver(driverInfo)?.observe(activity!!, Observer {
                    toast("修改成功")
                    LiveEventBus.get<Any>("driver_add_or_edit_event")
                            .post("")
                    dismiss()
                })
            }
        }

        // Closing discards the form without submitting; field values and tags stay in the views.
        iv_close.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 传入的driverInfo为null,添加司机，不为null为编辑司机
     */
    fun showWithData(driverInfo: DriverInfo?) {
        // The title is reset before the null check, so a dialog reused for adding after an edit
        // shows the add title again.
        tv_title.text="新增司机"
        mDriverInfo = driverInfo
        if (mDriverInfo != null) {
            tv_title.text="司机编辑"
            et_name.setText(mDriverInfo!!.name)
            et_phone.setText(mDriverInfo!!.phone)
            et_id_card.setText(mDriverInfo!!.idCard)
            et_driver_code.setText(mDriverInfo!!.licenseNo)
            if (mDriverInfo!!.certificates != null) {
                // Each certificate goes to the slot whose type constant matches; unknown types and
                // null image paths are skipped. The path is also put in the tag, so submitting
                // without changes sends the existing images again.
                for (info in mDriverInfo!!.certificates!!) {
                    if (type_id_card_front.equals(info.type)) {
                        val imagePath = info.imagePath
                        if (imagePath != null) {
                            uv_id_card_front.showImageView(imagePath)
                            uv_id_card_front.tag = imagePath
                            uv_id_card_front.setDeleteIconVisibility()
                        }
                    } else if (type_id_card_back.equals(info.type)) {
                        val imagePath = info.imagePath
                        if (imagePath != null) {
                            uv_id_card_back.showImageView(imagePath)
                            uv_id_card_back.tag = imagePath
                            uv_id_card_back.setDeleteIconVisibility()
                        }
                    } else if (type_job_qualification.equals(info.type)) {
                        val imagePath = info.imagePath
                        if (imagePath != null) {
                            uv_driver_profession.showImageView(imagePath)
                            uv_driver_profession.tag = imagePath
                            uv_driver_profession.setDeleteIconVisibility()
                        }
                    } else if (type_driver_license.equals(info.type)) {
                        val imagePath = info.imagePath
                        if (imagePath != null) {
                            uv_driver_cert.showImageView(imagePath)
                            uv_driver_cert.tag = imagePath
                            uv_driver_cert.setDeleteIconVisibility()
                        }
                    }
                }
            }
        }
        // In add mode nothing is cleared here, so earlier input stays unless emptyData was called
        // first.
        show()
    }

    /**
     * Only the first selected path is uploaded; a null Intent or a missing SELECT_RESULT extra
     * leaves the slot unchanged, and unmatched request codes are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_ID_CARD_FRONT_CODE) {
            if (data != null) {
                data.getStringArrayListExtra(ImageSelector.SELECT_RESULT)?.let {
                    upload(it[0], REQUEST_ID_CARD_FRONT_CODE)
                }
            }
        } else if (requestCode == REQUEST_ID_CARD_BACK_CODE) {
            if (data != null) {
                data.getStringArrayListExtra(ImageSelector.SELECT_RESULT)?.let {
                    upload(it[0], REQUEST_ID_CARD_BACK_CODE)
                }
            }
        } else if (requestCode == REQUEST_DRIVER_PROFESSION_CODE) {
            if (data != null) {
                data.getStringArrayListExtra(ImageSelector.SELECT_RESULT)?.let {
                    upload(it[0], REQUEST_DRIVER_PROFESSION_CODE)
                }
            }
        } else if (requestCode == REQUEST_DRIVER_CERT_CODE) {
            if (data != null) {
                data.getStringArrayListExtra(ImageSelector.SELECT_RESULT)?.let {
                    upload(it[0], REQUEST_DRIVER_CERT_CODE)
                }
            }
        }
    }

    /**
     * Clears the text fields, nulls every tag so the next submit sends no certificates, and
     * restores each placeholder; mDriverInfo is left as it is.
     */
    fun emptyData() {
        et_name.setText("")
        et_phone.setText("")
        et_id_card.setText("")
        et_driver_code.setText("")
        uv_id_card_front.tag=null
        uv_id_card_front.showNoPic()
        uv_id_card_front.setDeleteIconGone()
        uv_id_card_back.tag=null
        uv_id_card_back.showNoPic()
        uv_id_card_back.setDeleteIconGone()
        uv_driver_profession.tag=null
        uv_driver_profession.showNoPic()
        uv_driver_profession.setDeleteIconGone()
        uv_driver_cert.tag=null
        uv_driver_cert.showNoPic()
        uv_driver_cert.setDeleteIconGone()
    }


    @SuppressLint("CheckResult")
    private fun upload(imageUri: String, requestCode: Int) {
        // If compression throws, the exception is swallowed, the path stays null and no upload
        // happens, with no message shown.
        var compressedImageFile: String? = null
        try {
            compressedImageFile = Compressor(AppLocalData.instance.mContext).compressToFile(File(imageUri)).absolutePath
        } catch (e: Exception) {
        }
        if (compressedImageFile != null) {
            // The request code string is sent as the key so the result map can be matched back to
            // a slot; the observer lives as long as the activity's lifecycle allows.
            viewModel?.requestUploadFileById(param = File(compressedImageFile), key = requestCode.toString())
                ?.observe(activity!!, Observer {
                    // The slot is chosen by which request-code key is present in the result map,
                    // not by requestCode directly. With keys "5001" and "5002" both present, only the
                    // front ID card slot would be updated.
                    if (it.containsKey(REQUEST_ID_CARD_FRONT_CODE.toString())) {
                        uv_id_card_front.tag = it.getValue(REQUEST_ID_CARD_FRONT_CODE.toString())
                        uv_id_card_front.showImageView(it.getValue(REQUEST_ID_CARD_FRONT_CODE.toString()))
                        uv_id_card_front.setDeleteIconVisibility()
                    } else if (it.containsKey(REQUEST_ID_CARD_BACK_CODE.toString())) {
                        uv_id_card_back.tag = it.getValue(REQUEST_ID_CARD_BACK_CODE.toString())
                        uv_id_card_back.showImageView(it.getValue(REQUEST_ID_CARD_BACK_CODE.toString()))
                        uv_id_card_back.setDeleteIconVisibility()
                    } else if (it.containsKey(REQUEST_DRIVER_PROFESSION_CODE.toString())) {
                        uv_driver_profession.tag = it.getValue(REQUEST_DRIVER_PROFESSION_CODE.toString())
                        uv_driver_profession.setDeleteIconVisibility()
                        uv_driver_profession.showImageView(it.getValue(REQUEST_DRIVER_PROFESSION_CODE.toString()))
                    } else if (it.containsKey(REQUEST_DRIVER_CERT_CODE.toString())) {
                        uv_driver_cert.tag = it.getValue(REQUEST_DRIVER_CERT_CODE.toString())
                        uv_driver_cert.showImageView(it.getValue(REQUEST_DRIVER_CERT_CODE.toString()))
                        uv_driver_cert.setDeleteIconVisibility()
                    }
                })
        }
    }
}
