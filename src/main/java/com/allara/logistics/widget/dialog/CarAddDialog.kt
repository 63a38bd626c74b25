/*
 * Dialog for adding a vehicle: the user enters a plate number and tonnage and attaches three
 * pictures, a driving license and two transport insurance photos. Each picture view opens an image
 * selector through the owning activity, and the activity must pass the result to onActivityResult
 * here. The chosen file is then compressed and uploaded through the view model, and the returned
 * value is stored in that view's tag. The add button submits only when both fields and all three
 * tags are set, then posts an "add_car" event and closes.
 */
package com.allara.logistics.widget.dialog

import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.donkingliang.imageselector.utils.ImageSelector
import com.privora.base.AppLocalData
import com.privora.base.http.CarDataParam
import com.privora.base.utils.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.ui.setting.car.CarManagerActivity
import com.allara.logistics.viewmodel.CarManagerViewModel
import id.zelory.compressor.Compressor
import kotlinx.android.synthetic.main.dialog_car_add.*
import java.io.File

class CarAddDialog(activity: CarManagerActivity, viewModel: CarManagerViewModel) :
    Dialog(activity, R.style.dialog_style) {

    companion object {
        /**
         * Request codes also serve as upload keys: upload sends the code as a string, and the
         * returned map is searched for that same string to find which view to fill.
         */
        private const val DRIVE_LICENSE_CODE = 4001
        const val REQUEST_INSURE_ONE_CODE = 5001
        const val REQUEST_INSURE_TWO_CODE = 5002
    }

    private var activity: CarManagerActivity? = null
    private var viewModel: CarManagerViewModel? = null

    init {
        init(activity, viewModel)
    }

    private fun init(activity: CarManagerActivity, viewModel: CarManagerViewModel) {
        this.activity = activity
        this.viewModel = viewModel
        setCancelable(false)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_car_add)
        uv_drive.setBackgroup(R.drawable.shape_orange_three)
        uv_insure_one.setBackgroup(R.drawable.shape_orange_three)
        uv_insure_two.setBackgroup(R.drawable.shape_orange_three)
        uv_drive.setOnClickListener {
            // A non-null tag means a license is already uploaded, so clicks are ignored until
            // emptyData clears it. The insurance views have no such guard, so picking again
            // replaces their value.
            if (uv_drive.tag != null){
                return@setOnClickListener
            }
            // The result is delivered to the activity, not to this dialog, so the activity must
            // forward it to this class's onActivityResult.
            ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(false) // 设置是否单选
                .setMaxSelectCount(1) // 图片的最大选择数量
                .canPreview(true) // 是否可以预览图片
                .start(activity, DRIVE_LICENSE_CODE)
        }
        uv_insure_one.setOnClickListener {
            ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(false) // 设置是否单选
                .setMaxSelectCount(1) // 图片的最大选择数量
                .canPreview(true) // 是否可以预览图片
                .start(activity, REQUEST_INSURE_ONE_CODE)
        }
        uv_insure_two.setOnClickListener {
            ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(false) // 设置是否单选
                .setMaxSelectCount(1) // 图片的最大选择数量
                .canPreview(true) // 是否可以预览图片
                .start(activity, REQUEST_INSURE_TWO_CODE)
        }
        initData()
    }

    private fun initData() {
        btn_add.setOnClickListener {
            // Checks run in order and stop at the first failure, so each click shows at most one
            // toast.
            if (TextUtils.isEmpty(et_car_number.text.toString())) {
                "车牌号不能为空".toast()
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_tonnage.text.toString())) {
                "吨数不能为空".toast()
                return@setOnClickListener
            }
            if (uv_drive.tag == null) {
                "请上传驾驶证".toast()
                return@setOnClickListener
            }
            if (uv_insure_one.tag == null) {
                "请上传运输保险图片".toast()
                return@setOnClickListener
            }
            if (uv_insure_two.tag == null) {
                "请上传运输保险图片".toast()
                return@setOnClickListener
            }
            val carDataParam = CarDataParam()
            carDataParam.plateNumber = et_car_number.text.toString()
            carDataParam.tonnage = et_tonnage.text.toString()
            // Tags are set only in upload, from the returned value, so after the checks above each
            // one holds a String.
            carDataParam.vehicleLicenseOne = uv_drive.tag as String
            carDataParam.vehicleInsurancePhotoOne = uv_insure_one.tag as String
            carDataParam.vehicleInsurancePhotoTwo = uv_insure_two.tag as String
            val addCarLiveData = viewModel?.addCar(carDataParam)
            // Any emission is treated as success; the "add_car" post notifies subscribers of that
            // key before the dialog closes.
            addCarLiveData?.observe(activity!!, Observer {
                "添加成功".toast()
                LiveEventBus.get<Any>("add_car").post("")
                dismiss()
            })
        }

        iv_close.setOnClickListener { dismiss() }
    }

    /**
     * This does not override anything, because Dialog has no result callback. Only the first path
     * is used, which matches the selector's limit of one, and a null intent is ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == DRIVE_LICENSE_CODE) {
            data?.getStringArrayListExtra(ImageSelector.SELECT_RESULT)?.let {
                upload(it[0], DRIVE_LICENSE_CODE)
            }
        } else if (requestCode == REQUEST_INSURE_ONE_CODE) {
            data?.getStringArrayListExtra(ImageSelector.SELECT_RESULT)?.let {
                upload(it[0], REQUEST_INSURE_ONE_CODE)
            }
        } else if (requestCode == REQUEST_INSURE_TWO_CODE) {
            data?.getStringArrayListExtra(ImageSelector.SELECT_RESULT)?.let {
                upload(it[0], REQUEST_INSURE_TWO_CODE)
            }
        }
    }

    /**
     * Clearing the tags also makes the driving license view accept clicks again.
     */
    fun emptyData() {
        et_car_number.setText("")
        et_tonnage.setText("")
        uv_drive.tag = null
        uv_drive.showNoPic()
        uv_insure_one.tag = null
        uv_insure_one.showNoPic()
        uv_insure_two.tag = null
        uv_insure_two.showNoPic()
    }

    private fun upload(url: String, requestCode: Int) {
        // If compression throws, file stays null and nothing is uploaded, with no message to the
        // user.
        val file = try{
            Compressor(AppLocalData.Companion.instance.mContext).compressToFile(File(url)).absolutePath
        }catch (e: Exception){
            null
        }
        file?.let {
            // 上传图片
            val liveData = viewModel?.requestUploadFileById(File(it), requestCode.toString())
            liveData?.observe(activity!!, Observer {
                // For example, an upload for REQUEST_INSURE_ONE_CODE sends the key "5001", and a
                // map containing "5001" fills uv_insure_one. If the map also held "4001", this
                // first branch would win.
                if (it.containsKey(DRIVE_LICENSE_CODE.toString())) {
                    uv_drive.tag = it.getValue(DRIVE_LICENSE_CODE.toString())
                    uv_drive.showImageView(it.getValue(DRIVE_LICENSE_CODE.toString()))
                } else if (it.containsKey(REQUEST_INSURE_ONE_CODE.toString())) {
                    uv_insure_one.tag = it.getValue(REQUEST_INSURE_ONE_CODE.toString())
                    uv_insure_one.showImageView(it.getValue(REQUEST_INSURE_ONE_CODE.toString()))
                } else if (it.containsKey(REQUEST_INSURE_TWO_CODE.toString())) {
                    uv_insure_two.tag = it.getValue(REQUEST_INSURE_TWO_CODE.toString())
                    uv_insure_two.showImageView(it.getValue(REQUEST_INSURE_TWO_CODE.toString()))
                }
            })
        }
    }
}
