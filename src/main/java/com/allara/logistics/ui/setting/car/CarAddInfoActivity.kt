/*
 * Collects a new vehicle's details on one form and submits them through CarManagerViewModel.
 * initView routes taps to notFastClick. The pickers fill activity state: warehousePosition,
 * interfaceSize and each compartment's label. The three image slots go through ImageSelector, then
 * onActivityResult, then upload, which compresses the file, uploads it and keeps the returned
 * value in the slot view's tag. On commit the form is checked and copied into a CarDataParam, with
 * one PositionData per active compartment collected in pointItem. After addCar succeeds, the
 * activity posts an "add_car" event and finishes.
 */
package com.allara.logistics.ui.setting.car

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.donkingliang.imageselector.utils.ImageSelector
import com.privora.base.AppLocalData
import com.privora.base.dialog.SearchBankDialog
import com.privora.base.http.BaseException
import com.privora.base.http.CarDataParam
import com.privora.base.http.CarInfoData
import com.privora.base.http.PaySettlementBank
import com.privora.base.http.PositionData
import com.privora.base.http.exception.ResultException
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.SelectItemUtil
import com.privora.base.utils.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.viewmodel.CarManagerViewModel
import com.allara.logistics.widget.UploadImgViewGroup
import id.zelory.compressor.Compressor
import java.io.File

/**
 * Form screen for adding one vehicle; all submitted values are read from views or from the fields
 * below at the moment of commit, not kept in a model while editing.
 */
class CarAddInfoActivity : BaseViewModelActivity<CarManagerViewModel>() {

    companion object {
        /**
         * Starts the screen with a bare intent and no extras, so the form always opens empty.
         */
        fun openSelf(activity: Context) {
            val intent = Intent(activity, CarAddInfoActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Stays 0 until the interface picker is used; after that it is 3, 2 or -1, and is sent
     * unchanged as carInfo.interfaceSize.
     */
    private var interfaceSize = 0
    /**
     * Null until the compartment-count picker is used, then 1 to 5. While null, the commit's when
     * matches no branch, so no compartments are sent and position goes out as null.
     */
    private var warehousePosition : Int?= null
    /**
     * These request codes also serve as the upload id string and as the key looked up in the
     * upload result map, so they must stay distinct from each other.
     */
    private val DRIVE_LICENSE_CODE = 4001
    private val REQUEST_INSURE_ONE_CODE = 5001
    private val REQUEST_INSURE_TWO_CODE = 5002
    private var searchBankDialog: SearchBankDialog? = null
    /**
     * Index order matters: the chosen index plus one becomes warehousePosition, so the list must
     * stay in ascending count order with five entries.
     */
    private var warehouseItems = arrayListOf("单仓","双仓","三仓","四仓","五仓")
    /**
     * These exact strings are what the compartment builders compare against to set refuelingMethod
     * 1, 2 or 3, so renaming one here without changing them leaves that method unset.
     */
    private var refuelingItems = arrayListOf("上装","下装","上下装")
    /**
     * The interface picker matches these by text, not by index, so each string here needs a
     * matching branch in showPickItems().
     */
    private var interfaceItems = arrayListOf("3寸","2.5寸","不限")

    var carList:List<CarInfoData> = ArrayList()
    /**
     * Each emission of the lookup is appended to searchBankDialog; because of the ?. call, results
     * are dropped while no dialog is set.
     */
    private fun getBankList(name: String) {
        viewModel.queryBankByName(name).observe(this, Observer {
            searchBankDialog?.addData(it as ArrayList<PaySettlementBank>?)
        })
    }
    /**
     * Supplies the class the base activity uses to create viewModel, which this screen uses for
     * bank lookup, file upload and addCar.
     */
    override fun providerVMClass(): Class<CarManagerViewModel> = CarManagerViewModel::class.java
    /**
     * Nothing is fetched when the screen opens; the form starts blank and is only sent at commit.
     */
    override fun startHttp() {
    }

    override fun initData() {
        super.initData()

    }

    /**
     * Every tappable view registers this activity as its listener; the dispatch in notFastClick
     * compares the tapped view against these same ids.
     */
    override fun initView() {
        buildTitleBar()
            .setTitleBar("车辆信息")
        findViewById<TextView>(R.id.btn_commit).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_warehouse_right).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_single_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_single_right).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_two_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_two_right).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_three_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_three_right).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_four_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_four_right).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_five_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_five_right).setOnClickListener(this)
        findViewById<UploadImgViewGroup>(R.id.uv_drive).setOnClickListener(this)
        findViewById<TextView>(R.id.et_interface_size).setOnClickListener(this)
        findViewById<UploadImgViewGroup>(R.id.uv_insure_one).setOnClickListener(this)
        findViewById<UploadImgViewGroup>(R.id.uv_insure_two).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_warehouse_position).setOnClickListener(this)
        // hasPump becomes 1 or 0 depending on the checked button; if neither is ever checked it
        // stays at its initial -1 and is sent as -1.
        val radioGroup = findViewById<RadioGroup>(R.id.gender_rg)
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.all_rb -> {
                    hasPump = 1
                }
                R.id.part_rb -> {
                    hasPump = 0
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_car_add_info

    override fun onResume() {
        super.onResume()

    }

    /**
     * Dispatches by comparing the tapped view with each looked-up view in turn; the first branch
     * whose view equals v runs.
     */
    override fun notFastClick(v: View) {
        when (v) {
            findViewById<UploadImgViewGroup>(R.id.uv_drive) -> {
                // A non-null tag means a licence photo was already uploaded, so later taps do
                // nothing and that photo cannot be replaced here. The insurance slots have no such
                // check: picking again uploads again and overwrites the tag.
                if (findViewById<UploadImgViewGroup>(R.id.uv_drive).tag != null) {
                    return
                }
                // Only one image can be picked, so onActivityResult reads just the first entry of
                // the result list; the request code decides which slot receives it.
                ImageSelector.builder()
                    .useCamera(true) // 设置是否使用拍照
                    .setSingle(false)  //设置是否单选
                    .setMaxSelectCount(1) // 图片的最大选择数量
                    .canPreview(true) //是否可以预览图片
                    .start(this, DRIVE_LICENSE_CODE) // 打开相册
            }
            findViewById<UploadImgViewGroup>(R.id.uv_insure_one) -> {
                ImageSelector.builder()
                    .useCamera(true) // 设置是否使用拍照
                    .setSingle(false)  //设置是否单选
                    .setMaxSelectCount(1) // 图片的最大选择数量
                    .canPreview(true) //是否可以预览图片
                    .start(this, REQUEST_INSURE_ONE_CODE) // 打开相册
            }
            findViewById<UploadImgViewGroup>(R.id.uv_insure_two) -> {
                ImageSelector.builder()
                    .useCamera(true) // 设置是否使用拍照
                    .setSingle(false)  //设置是否单选
                    .setMaxSelectCount(1) // 图片的最大选择数量
                    .canPreview(true) //是否可以预览图片
                    .start(this, REQUEST_INSURE_TWO_CODE) // 打开相册
            }
            findViewById<TextView>(R.id.et_interface_size) -> {
                showPickItems()
            }
            // The arrow icon and the label both open the same compartment-count picker.
            findViewById<ImageView>(R.id.iv_warehouse_right) -> {
                showPickerOil()
            }
            findViewById<TextView>(R.id.tv_warehouse_position) -> {
                showPickerOil()
            }
            // The number passed tells showPickItems which compartment's label to overwrite with
            // the chosen refuelling text.
            findViewById<TextView>(R.id.tv_single_right) -> {
                showPickItems(1)
            }
            findViewById<TextView>(R.id.tv_two_right) -> {
                showPickItems(2)
            }
            findViewById<TextView>(R.id.tv_three_right) -> {
                showPickItems(3)
            }
            findViewById<TextView>(R.id.tv_four_right) -> {
                showPickItems(4)
            }
            findViewById<TextView>(R.id.tv_five_right) -> {
                showPickItems(5)
            }
            findViewById<TextView>(R.id.btn_commit) -> {
                // pointItem is only ever appended to, so it is cleared first; otherwise entries
                // left from an earlier submit whose request did not succeed would be sent again.
                pointItem.clear()
                // Checks run in order: plate number required, capacity not above 1000 (blank
                // allowed), tonnage required. Each failure shows a toast and stops before anything
                // is built. Trailer number, model and licence number are optional and may be sent
                // as empty strings.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_car_number).text.toString())) {
                    toast("车牌号不能为空")
                    return
                }
                if (checkNum(findViewById<EditText>(R.id.et_car_capacity).text.toString())) {
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_tonnage).text.toString())) {
                    toast("核定载质量吨数不能为空")
                    return
                }
                // Text fields are copied as raw strings; no numeric parsing happens here, so
                // capacity and tonnage reach the request exactly as typed.
                val carInfo = CarDataParam()
                carInfo.plateNumber = findViewById<EditText>(R.id.et_car_number).text.toString()
                carInfo.trailerNumber = findViewById<EditText>(R.id.et_trailer_car_number).text.toString()
                carInfo.models = findViewById<EditText>(R.id.et_vehicle_model).text.toString()
                carInfo.vehicleTravelLicense = findViewById<EditText>(R.id.et_license_number).text.toString()
                carInfo.loadedTonnage = findViewById<EditText>(R.id.et_car_capacity).text.toString()
                carInfo.tonnage = findViewById<EditText>(R.id.et_tonnage).text.toString()
                carInfo.position = warehousePosition
                carInfo.hasPump = hasPump
                carInfo.interfaceSize = interfaceSize
                // Compartments are added cumulatively, so pointItem index i is compartment i+1.
                // For example, warehousePosition 3 appends the single, two and three rows, in that
                // order, giving three entries. Rows above the count are ignored even if they hold
                // text.
                when (warehousePosition) {
                    1 -> {
                        singleNum()
                    }
                    2 -> {
                        singleNum()
                        twoNum()
                    }
                    3 -> {
                        singleNum()
                        twoNum()
                        threeNum()
                    }
                    4 -> {
                        singleNum()
                        twoNum()
                        threeNum()
                        fourNum()
                    }
                    5 -> {
                        singleNum()
                        twoNum()
                        threeNum()
                        fourNum()
                        five()
                    }
                }
                // The list now holds exactly warehousePosition entries, or none when no count was
                // picked.
                carInfo.positionDatas = pointItem
                // Each tag holds the value the upload returned for that slot; a slot never
                // uploaded is sent as an empty string.
                carInfo.vehicleLicenseOne = findViewById<UploadImgViewGroup>(R.id.uv_drive).tag as String? ?: ""
                carInfo.vehicleInsurancePhotoOne = findViewById<UploadImgViewGroup>(R.id.uv_insure_one).tag as String? ?: ""
                carInfo.vehicleInsurancePhotoTwo = findViewById<UploadImgViewGroup>(R.id.uv_insure_two).tag as String? ?: ""
                // When addCar emits, the form counts as submitted: the user gets a toast, the
                // compartment list is emptied, an empty payload is posted on the "add_car"
                // LiveEventBus key for any subscribers, and the screen closes.
                viewModel.addCar(carInfo).observe(this, Observer {
                    toast("提交成功")
                    pointItem.clear()
                    LiveEventBus.get<Any>("add_car").post("")
                    finish()
                })
            }
        }
    }

    /**
     * Returns true when the value must be rejected, so the caller stops on true. A blank field, or
     * one holding no number such as ".", passes. "1000" passes and "1000.5" is rejected, because
     * the limit is exclusive.
     */
    private fun checkNum(numerical:String):Boolean {
        return if (!numerical.isBlank() && (numerical.toDoubleOrNull() ?: 0.0) > 1000) {
            toast("数量不能大于1000")
            true
        }else {
            false
        }
    }

    /**
     * Set only by the radio group in initView; -1 means no choice was made.
     */
    private var hasPump = -1


    /**
     * Shared between the commit branch and the five compartment builders. The builders only append
     * to it, so the caller must clear it before a new build.
     */
    val pointItem: MutableList<PositionData> = ArrayList()

    /**
     * Builds the entry for the fifth compartment: capacity is the raw text of its field, and the
     * label maps to 1, 2 or 3 following refuelingItems order. Any other label text, such as one
     * the picker never changed, leaves refuelingMethod at its PositionData default. The entry is
     * then appended to pointItem.
     */
    private fun five() {
        val positionData = PositionData()
        positionData.capacity = findViewById<EditText>(R.id.et_five_left_num).text.toString()
        if (findViewById<TextView>(R.id.tv_five_right).text.toString() == "上装") {
            positionData.refuelingMethod = 1
        } else if (findViewById<TextView>(R.id.tv_five_right).text.toString() == "下装") {
            positionData.refuelingMethod = 2
        } else if (findViewById<TextView>(R.id.tv_five_right).text.toString() == "上下装") {
            positionData.refuelingMethod = 3
        }
        pointItem.add(positionData)
    }

    /**
     * Same mapping as five(), for the fourth compartment's capacity field and label.
     */
    private fun fourNum() {
        val positionData = PositionData()
        positionData.capacity = findViewById<EditText>(R.id.et_four_left_num).text.toString()
        if (findViewById<TextView>(R.id.tv_four_right).text.toString() == "上装") {
            positionData.refuelingMethod = 1
        } else if (findViewById<TextView>(R.id.tv_four_right).text.toString() == "下装") {
            positionData.refuelingMethod = 2
        } else if (findViewById<TextView>(R.id.tv_four_right).text.toString() == "上下装") {
            positionData.refuelingMethod = 3
        }
        pointItem.add(positionData)
    }

    /**
     * Same mapping as five(), for the third compartment's views.
     */
    private fun threeNum() {
        val positionData = PositionData()
        positionData.capacity = findViewById<EditText>(R.id.et_three_left_num).text.toString()
        if (findViewById<TextView>(R.id.tv_three_right).text.toString() == "上装") {
            positionData.refuelingMethod = 1
        } else if (findViewById<TextView>(R.id.tv_three_right).text.toString() == "下装") {
            positionData.refuelingMethod = 2
        } else if (findViewById<TextView>(R.id.tv_three_right).text.toString() == "上下装") {
            positionData.refuelingMethod = 3
        }
        pointItem.add(positionData)
    }

    /**
     * Same mapping as five(), for the second compartment's views.
     */
    private fun twoNum() {
        val positionData = PositionData()
        positionData.capacity = findViewById<EditText>(R.id.et_two_left_num).text.toString()
        if (findViewById<TextView>(R.id.tv_two_right).text.toString() == "上装") {
            positionData.refuelingMethod = 1
        } else if (findViewById<TextView>(R.id.tv_two_right).text.toString() == "下装") {
            positionData.refuelingMethod = 2
        } else if (findViewById<TextView>(R.id.tv_two_right).text.toString() == "上下装") {
            positionData.refuelingMethod = 3
        }
        pointItem.add(positionData)
    }

    /**
     * Same mapping as five(), for the first compartment; it is called for every count from 1 to 5,
     * so it always runs first.
     */
    private fun singleNum() {
        val positionData = PositionData()
        positionData.capacity = findViewById<EditText>(R.id.et_single_left_num).text.toString()
        if (findViewById<TextView>(R.id.tv_single_right).text.toString() == "上装") {
            positionData.refuelingMethod = 1
        } else if (findViewById<TextView>(R.id.tv_single_right).text.toString() == "下装") {
            positionData.refuelingMethod = 2
        } else if (findViewById<TextView>(R.id.tv_single_right).text.toString() == "上下装") {
            positionData.refuelingMethod = 3
        }
        pointItem.add(positionData)
    }

    /**
     * The picker returns a zero-based index. For example, picking the third entry gives num 2, so
     * warehousePosition is 3, rows two and three are shown and rows four and five are hidden. Row
     * one is never hidden by this method.
     */
    private fun showPickerOil() {
        SelectItemUtil().selectPicker(this, warehouseItems,
            object : SelectItemUtil.OnSelectNumClickListener {
                override fun onSelectNumClick(num: Int, result: String) {
                    warehousePosition = num + 1
                    Log.e("==================",warehousePosition.toString())
                    findViewById<TextView>(R.id.tv_warehouse_position).text = result
                    // Hiding a row does not clear its fields; what is sent is limited by
                    // warehousePosition at commit, not by visibility.
                    when (warehousePosition) {
                        1 -> {
                            findViewById<LinearLayout>(R.id.ll_two_warehouse).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_three_warehouse).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_four_warehouse).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_five_warehouse).visibility = View.GONE
                        }
                        2 -> {
                            findViewById<LinearLayout>(R.id.ll_two_warehouse).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_three_warehouse).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_four_warehouse).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_five_warehouse).visibility = View.GONE
                        }
                        3 -> {
                            findViewById<LinearLayout>(R.id.ll_two_warehouse).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_three_warehouse).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_four_warehouse).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_five_warehouse).visibility = View.GONE
                        }
                        4 -> {
                            findViewById<LinearLayout>(R.id.ll_two_warehouse).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_three_warehouse).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_four_warehouse).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_five_warehouse).visibility = View.GONE
                        }
                        5 -> {
                            findViewById<LinearLayout>(R.id.ll_two_warehouse).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_three_warehouse).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_four_warehouse).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_five_warehouse).visibility = View.VISIBLE
                        }
                    }
                }
            })
    }
    /**
     * Only the label text is stored here; it is turned into a refuelingMethod number later, when
     * the compartment builders run at commit.
     */
    private fun showPickItems(type: Int) {
        SelectItemUtil().selectPicker(this, refuelingItems,
            object : SelectItemUtil.OnSelectNumClickListener {
                override fun onSelectNumClick(num: Int, result: String) {
                    when (type) {
                        1 -> {
                            findViewById<TextView>(R.id.tv_single_right).text = result
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_two_right).text = result
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tv_three_right).text = result
                        }
                        4 -> {
                            findViewById<TextView>(R.id.tv_four_right).text = result
                        }
                        5 -> {
                            findViewById<TextView>(R.id.tv_five_right).text = result
                        }
                    }
                }
            })
    }


    /**
     * Maps the chosen text to the stored size: "3寸" gives 3, "2.5寸" gives 2 and "不限" gives -1. If
     * no branch matches, interfaceSize keeps its earlier value while the label still shows the new
     * text.
     */
    private fun showPickItems() {
        SelectItemUtil().selectPicker(this, interfaceItems,
            object : SelectItemUtil.OnSelectNumClickListener {
                override fun onSelectNumClick(num: Int, result: String) {
                    when (result) {
                        "3寸" -> {
                            interfaceSize = 3
                        }
                        "2.5寸" -> {
                            interfaceSize = 2
                        }
                        "不限"->{
                            interfaceSize = -1
                        }
                    }
                    Log.e("==================","== ${interfaceSize}")
                    findViewById<TextView>(R.id.et_interface_size).text = result
                }
            })
    }

    /**
     * Routes the picked image by request code. If data is null or carries no "select_result" list,
     * nothing is uploaded; only the first path of the list is used. The base class is called after
     * the routing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == DRIVE_LICENSE_CODE) {
            if (data != null) {
                data.getStringArrayListExtra("select_result")?.let {
                    upload(it[0], DRIVE_LICENSE_CODE)
                }
            }
        } else if (requestCode == REQUEST_INSURE_ONE_CODE) {
            if (data != null) {
                data.getStringArrayListExtra("select_result")?.let {
                    upload(it[0], REQUEST_INSURE_ONE_CODE)
                }
            }
        } else if (requestCode == REQUEST_INSURE_TWO_CODE) {
            if (data != null) {
                data.getStringArrayListExtra("select_result")?.let {
                    upload(it[0], REQUEST_INSURE_TWO_CODE)
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Compresses the chosen image into a new file, then uploads it using the request code as the
     * id string. Any exception during compression sets file to null, and then nothing is uploaded
     * and no message is shown.
     */
    private fun upload(path: String, tag: Int) {
        val file: String? = try {
            val compressedImageFile = Compressor(AppLocalData.instance.mContext)
                .compressToFile(File(path))
            compressedImageFile.absolutePath
        } catch (e: Exception) {
            null
        }
        if (file != null) {
            viewModel.requestUploadFileById(File(file), tag.toString())
                .observe(this, Observer {
                    // The result map is keyed by the same code string sent as the id. The first
                    // key found, checked in the order licence, insurance one, insurance two,
                    // decides the slot: its tag gets the returned value, which commit sends, and
                    // the slot shows that image.
                    if (it.containsKey(DRIVE_LICENSE_CODE.toString())) {
                        findViewById<UploadImgViewGroup>(R.id.uv_drive)?.tag = it.getValue(DRIVE_LICENSE_CODE.toString())
                        findViewById<UploadImgViewGroup>(R.id.uv_drive)
                            ?.showImageView(it.getValue(DRIVE_LICENSE_CODE.toString()))
                    } else if (it.containsKey(REQUEST_INSURE_ONE_CODE.toString())) {
                        findViewById<UploadImgViewGroup>(R.id.uv_insure_one)?.tag = it.getValue(REQUEST_INSURE_ONE_CODE.toString())
                        findViewById<UploadImgViewGroup>(R.id.uv_insure_one)
                            ?.showImageView(it.getValue(REQUEST_INSURE_ONE_CODE.toString()))
                    } else if (it.containsKey(REQUEST_INSURE_TWO_CODE.toString())) {
                        findViewById<UploadImgViewGroup>(R.id.uv_insure_two)?.tag = it.getValue(REQUEST_INSURE_TWO_CODE.toString())
                        findViewById<UploadImgViewGroup>(R.id.uv_insure_two)
                            ?.showImageView(it.getValue(REQUEST_INSURE_TWO_CODE.toString()))
                    }
                })
        }
    }

    /**
     * After the base handling the loading dialog is hidden; only a ResultException shows its
     * message as a toast, and other errors just hide the dialog.
     */
    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        hideLoadingDialog()
        if (baseException != null) {
            if (baseException.e is ResultException) {
                toast(baseException.e.msg)
            }
            when (baseException.id) {
                else -> {
                }
            }
        }
    }
}
