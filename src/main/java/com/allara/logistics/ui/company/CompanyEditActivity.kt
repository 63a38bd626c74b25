/*
 * Lets the user edit their logistics company profile, upload licence and identity images, pick a
 * settlement bank and submit everything for review. Profile values come from UserUtil.get() and
 * fill the form; a status of 2 locks the whole form and blocks submission. Each image tile opens
 * ImageSelector with its own request code. onActivityResult passes the first picked path to
 * upload, which compresses it, sends it with the code as the type, and stores the returned value
 * in that tile's tag. Bank search and bank selection arrive through LiveEventBus events while
 * searchBankDialog is open, and commit reads the text fields and tile tags into a
 * CompanyEditParam.
 */
package com.allara.logistics.ui.company

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.donkingliang.imageselector.utils.ImageSelector
import com.privora.base.AppLocalData
import com.privora.base.constant.HttpRequestID
import com.privora.base.dialog.SearchBankDialog
import com.privora.base.http.BaseException
import com.privora.base.http.CarInfoData
import com.privora.base.http.CompanyEditParam
import com.privora.base.http.PaySettlementBank
import com.privora.base.http.exception.ResultException
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.StringUtil
import com.privora.base.utils.toast
import com.privora.base.utils.UserUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.allara.logistics.R
import com.allara.logistics.adapter.CarListAdapter
import com.allara.logistics.ui.setting.car.CarManagerActivity
import com.allara.logistics.viewmodel.CompanyViewModel
import com.allara.logistics.widget.UploadImgViewGroup

import id.zelory.compressor.Compressor
import kotlinx.android.synthetic.main.activity_edit_company.*

import java.io.File

/**
 * Screen backed by CompanyViewModel; the base class calls initData, initView, getLayoutId and
 * providerVMClass, and routes debounced clicks to notFastClick and failed requests to
 * requestError.
 */
class CompanyEditActivity : BaseViewModelActivity<CompanyViewModel>() {

    /**
     * Holds the bank search popup opened by showDialog so that the LiveEventBus handlers and
     * requestError can feed it results, set its text, show tips or dismiss it; it stays null until
     * the bank field is first clicked.
     */
    private var searchBankDialog: SearchBankDialog? = null

    /**
     * Each code has two jobs: it is the ImageSelector request code and, as a string, the upload
     * type and the key of the map that requestUploadFileById returns, so upload can tell which
     * tile a result belongs to.
     */
    private val REQUEST_BUSINESS_LICENSE_ONE_CODE = 1001
    private val REQUEST_BUSINESS_LICENSE_TWO_CODE = 1002
    private val REQUEST_BUSINESS_TRANSPORT_ONE_CODE = 2001
    private val REQUEST_BUSINESS_TRANSPORT_TWO_CODE = 2002
    private val REQUEST_ID_CARD_ONE_CODE = 3001
    private val REQUEST_ID_CARD_TWO_CODE = 3002
    private val REQUEST_ACCOUNT_ONE = 4001
    private val REQUEST_BANK_ONE = 4002
    /**
     * Subscribes to the two bus events the bank search popup relies on; observing with this
     * activity as owner ties each subscription to the activity's lifecycle.
     */
    override fun initData() {
        super.initData()
        // A search term posted under "search_company" starts a bank lookup whose results go into
        // the open popup; null payloads are ignored.
        LiveEventBus.get("search_company", String::class.java)
            .observe(this){
                if(null != it){
                    getBankList(it)
                }
            }
        // A bank picked under "click_company" closes the popup and fills the bank name and
        // interbank number fields.
        LiveEventBus.get("click_company", PaySettlementBank::class.java)
            .observe(this){
                if(null != it) {
                    searchBankDialog?.setCompanyName(it.bankName)
                    searchBankDialog?.dismiss()
                    findViewById<TextView>(R.id.et_account_bank).text = StringUtil.getStringNotNull(it.bankName)
                    // The bank code is kept only as the view's tag; commit sends the displayed
                    // bank name from the text instead, so the code is not part of
                    // CompanyEditParam.
                    findViewById<TextView>(R.id.et_account_bank).tag = it.bankCode
                    Log.e("===========","${it.bankCode} == ${it.bankName}")
                    findViewById<TextView>(R.id.et_bank_branch_no).text = StringUtil.getStringNotNull(it.interBankNo)
                }
            }
    }

    /**
     * Each call observes a fresh query result and appends it to the popup with addData; if the
     * query fails, requestError shows the popup's tips instead.
     */
    private fun getBankList(bankName: String){
        viewModel.queryBankByName(bankName).observe(this){
            searchBankDialog?.addData(it)
        }
    }

    /**
     * The order matters: listeners are attached first, then updateView fills the form,
     * setViewUnEnable may lock it, and initRecyclerView sets up the vehicle grid.
     */
    override fun initView() {
        buildTitleBar().setTitleBar("编辑公司信息").hintLine(true)

        findViewById<UploadImgViewGroup>(R.id.uv_business_license_one).setOnClickListener(this)
        findViewById<UploadImgViewGroup>(R.id.uv_transport_license_one).setOnClickListener(this)
        findViewById<UploadImgViewGroup>(R.id.uv_id_card_one).setOnClickListener(this)
        findViewById<UploadImgViewGroup>(R.id.uv_id_card_two).setOnClickListener(this)
        findViewById<Button>(R.id.btn_commit).setOnClickListener(this)
        findViewById<UploadImgViewGroup>(R.id.uv_open_account_license).setOnClickListener(this)
        findViewById<UploadImgViewGroup>(R.id.uv_bank_license).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_to_car).setOnClickListener(this)
        findViewById<TextView>(R.id.et_account_bank).setOnClickListener(this)
        updateView()
        setViewUnEnable()
        initRecyclerView()
    }

    var carList:MutableList<CarInfoData> = mutableListOf()

    override fun startHttp() {
    }

    /**
     * Fetches the user info again on every resume and, once it arrives, reloads the vehicle grid
     * from UserUtil, so changes made in CarManagerActivity show up when the user returns. The cast
     * expects the adapter that initRecyclerView installs.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getUserInfo().observe(this){
            (rv_list?.adapter as CarListAdapter).setDatas(UserUtil.get().logisticCompanyVehicles)
            rv_list?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Lays the company vehicles out in a vertical grid of three columns, with a divider drawn from
     * shape_gray_five; the list is read once from UserUtil here and later replaced in onResume.
     */
    fun initRecyclerView(){
        val gridLayoutManager = GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false)
        rv_list?.layoutManager = gridLayoutManager
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.shape_gray_five)
        dividerItemDecoration.setDrawable(drawable!!)
        rv_list?.addItemDecoration(dividerItemDecoration)
        rv_list?.adapter = CarListAdapter(this,UserUtil.get().logisticCompanyVehicles)
    }

    /**
     * Copies the stored company profile into the form. Image tiles whose URL is present get both
     * the preview and the tag, and the tag counts as "already uploaded" in notFastClick and
     * commit.
     */
    fun updateView(){
        val user = UserUtil.get()
        // The form is filled only when status is null or any value other than 1, so for status 1
        // every field starts empty and every tile starts without a tag.
        if(null == user.status || user.status != 1) {
            findViewById<EditText>(R.id.et_company_name).setText(user.companyName)
            findViewById<EditText>(R.id.et_credit_code).setText(user.uniformCreditCode)
            findViewById<EditText>(R.id.et_company_address).setText(user.companyAddress)
            findViewById<EditText>(R.id.et_company_contact_name).setText(user.companyContactName)
            findViewById<EditText>(R.id.et_company_contact_phone).setText(user.companyContactPhone)
            findViewById<EditText>(R.id.et_company_contact_title).setText(user.companyContactTitle)
            findViewById<EditText>(R.id.et_account_name).setText(user.accountName)
            findViewById<TextView>(R.id.et_account_bank).text = (user.accountBank)
            findViewById<EditText>(R.id.et_withdraw_account).setText(user.withdrawAccount)
            findViewById<TextView>(R.id.et_bank_branch_no).text = (user.bankBranchNo)
            // A null image leaves the tile untagged, so a tap on it opens the picker and commit
            // treats it as missing.
            user.businessLicenseOne?.let {
                findViewById<UploadImgViewGroup>(R.id.uv_business_license_one).showImageView(it)
                findViewById<UploadImgViewGroup>(R.id.uv_business_license_one).tag = it
            }
            user.transportLicenseOne?.let {
                findViewById<UploadImgViewGroup>(R.id.uv_transport_license_one).showImageView(it)
                findViewById<UploadImgViewGroup>(R.id.uv_transport_license_one).tag = it
            }
            user.idCardFront?.let {
                findViewById<UploadImgViewGroup>(R.id.uv_id_card_one).showImageView(it)
                findViewById<UploadImgViewGroup>(R.id.uv_id_card_one).tag = it
            }
            user.idCardBack?.let {
                findViewById<UploadImgViewGroup>(R.id.uv_id_card_two).showImageView(it)
                findViewById<UploadImgViewGroup>(R.id.uv_id_card_two).tag = it
            }
            user.accountPermit?.let {
                findViewById<UploadImgViewGroup>(R.id.uv_open_account_license).showImageView(it)
                findViewById<UploadImgViewGroup>(R.id.uv_open_account_license).tag = it
            }
            user.bankInformation?.let {
                findViewById<UploadImgViewGroup>(R.id.uv_bank_license).showImageView(it)
                findViewById<UploadImgViewGroup>(R.id.uv_bank_license).tag = it
            }
        }
    }

    /**
     * Locks every input, every image tile and the commit button while status is 2, and relabels
     * the button with the under-review text; other statuses leave the views as they are.
     */
    fun setViewUnEnable(){
        val user = UserUtil.get()
        if(null != user.status && user.status == 2) {
            findViewById<EditText>(R.id.et_company_name).isEnabled = false
            findViewById<EditText>(R.id.et_credit_code).isEnabled = false
            findViewById<EditText>(R.id.et_company_address).isEnabled = false
            findViewById<EditText>(R.id.et_company_contact_name).isEnabled = false
            findViewById<EditText>(R.id.et_company_contact_phone).isEnabled = false
            findViewById<EditText>(R.id.et_company_contact_title).isEnabled = false
            findViewById<EditText>(R.id.et_account_name).isEnabled = false
            findViewById<TextView>(R.id.et_account_bank).isEnabled = false
            findViewById<EditText>(R.id.et_withdraw_account).isEnabled = false
            findViewById<TextView>(R.id.et_bank_branch_no).isEnabled = false
            findViewById<UploadImgViewGroup>(R.id.uv_business_license_one).isEnabled = false
            findViewById<UploadImgViewGroup>(R.id.uv_transport_license_one).isEnabled = false
            findViewById<UploadImgViewGroup>(R.id.uv_id_card_one).isEnabled = false
            findViewById<UploadImgViewGroup>(R.id.uv_id_card_two).isEnabled = false
            findViewById<UploadImgViewGroup>(R.id.uv_open_account_license).isEnabled = false
            findViewById<UploadImgViewGroup>(R.id.uv_bank_license).isEnabled = false
            findViewById<Button>(R.id.btn_commit).isEnabled = false
            findViewById<Button>(R.id.btn_commit).text = "审核中"
        }
    }

    /**
     * Dispatches clicks by comparing the clicked view with each registered view; findViewById
     * returns the same instances that initView registered, so exactly one branch matches.
     */
    override fun notFastClick(v: View?) {
        when(v){
            findViewById<UploadImgViewGroup>(R.id.uv_business_license_one) ->{
                // A tile that already has a tag, from the stored profile or a finished upload,
                // ignores taps, so an image cannot be replaced on this screen once it is set.
                if(null != findViewById<UploadImgViewGroup>(R.id.uv_business_license_one).tag){
                    return
                }
                // Opens the picker with the camera enabled and a limit of one image; the result
                // comes back in onActivityResult under this tile's request code.
                ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(false)
                    .setMaxSelectCount(1)
                    .canPreview(true)
                    .start(this, REQUEST_BUSINESS_LICENSE_ONE_CODE)
            }
            findViewById<UploadImgViewGroup>(R.id.uv_transport_license_one) ->{
                if(null != findViewById<UploadImgViewGroup>(R.id.uv_transport_license_one).tag){
                    return
                }
                ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(false)
                    .setMaxSelectCount(1)
                    .canPreview(true)
                    .start(this, REQUEST_BUSINESS_TRANSPORT_ONE_CODE)
            }
            findViewById<UploadImgViewGroup>(R.id.uv_id_card_one) ->{
                if(null != findViewById<UploadImgViewGroup>(R.id.uv_id_card_one).tag){
                    return
                }
                ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(false)
                    .setMaxSelectCount(1)
                    .canPreview(true)
                    .start(this, REQUEST_ID_CARD_ONE_CODE)
            }
            findViewById<UploadImgViewGroup>(R.id.uv_id_card_two) ->{
                if(null != findViewById<UploadImgViewGroup>(R.id.uv_id_card_two).tag){
                    return
                }
                ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(false)
                    .setMaxSelectCount(1)
                    .canPreview(true)
                    .start(this, REQUEST_ID_CARD_TWO_CODE)
            }
            findViewById<UploadImgViewGroup>(R.id.uv_open_account_license) ->{
                if(null != findViewById<UploadImgViewGroup>(R.id.uv_open_account_license).tag){
                    return
                }
                ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(false)
                    .setMaxSelectCount(1)
                    .canPreview(true)
                    .start(this, REQUEST_ACCOUNT_ONE)
            }
            findViewById<UploadImgViewGroup>(R.id.uv_bank_license) ->{
                if(null != findViewById<UploadImgViewGroup>(R.id.uv_bank_license).tag){
                    return
                }
                ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(false)
                    .setMaxSelectCount(1)
                    .canPreview(true)
                    .start(this, REQUEST_BANK_ONE)
            }
            // Opens vehicle management; the grid is reloaded in onResume when the user comes back.
            findViewById<RelativeLayout>(R.id.rl_to_car) ->{
                CarManagerActivity.openSelf(this)
            }
            // The bank field is not typed into; a tap opens the search popup instead.
            findViewById<TextView>(R.id.et_account_bank) ->{
                showDialog()
            }
            // Checks run in this order and stop at the first failure with a toast: status 2 (under
            // review), empty company name, empty credit code, then missing business licence and
            // missing transport licence tags.
            findViewById<Button>(R.id.btn_commit) ->{
                if(null != UserUtil.get().status && UserUtil.get().status == 2){
                    toast("资料审核中,请稍后")
                    return
                }
                if(TextUtils.isEmpty(et_company_name.text.toString())){
                    toast("公司名称不能为空")
                    return
                }
                if(TextUtils.isEmpty(et_credit_code.text.toString())){
                    toast("信用代码不能为空")
                    return
                }
                // A tile's tag is null until it has an uploaded image, so this checks the upload
                // rather than the preview.
                if(null == findViewById<UploadImgViewGroup>(R.id.uv_business_license_one).tag){
                    toast("请上传营业执照")
                    return
                }
                if(null == findViewById<UploadImgViewGroup>(R.id.uv_transport_license_one).tag){
                    toast("请上传运输执照")
                    return
                }
                // Text fields are copied as they are, so empty optional fields are sent as empty
                // strings, while optional images are set only when their tile has a tag.
                var param = CompanyEditParam()
                param.companyName = et_company_name.text.toString()
                param.companyAddress = et_company_address.text.toString()
                param.companyContactName = et_company_contact_name.text.toString()
                param.companyContactPhone = et_company_contact_phone.text.toString()
                param.companyContactTitle = et_company_contact_title.text.toString()
                param.uniformCreditCode = et_credit_code.text.toString()
                param.accountName = et_account_name.text.toString()
                param.accountBank = et_account_bank.text.toString()
                param.withdrawAccount = et_withdraw_account.text.toString()
                param.bankBranchNo = et_bank_branch_no.text.toString()
                // The two required tags were checked above, so they are present here; the tags
                // hold the value the upload returned or the stored profile URL.
                param.businessLicenseOne = findViewById<UploadImgViewGroup>(R.id.uv_business_license_one).tag as String
                param.transportLicenseOne = findViewById<UploadImgViewGroup>(R.id.uv_transport_license_one).tag as String
                if(null != findViewById<UploadImgViewGroup>(R.id.uv_id_card_one).tag){
                    param.idCardFront = findViewById<UploadImgViewGroup>(R.id.uv_id_card_one).tag as String
                }
                if(null != findViewById<UploadImgViewGroup>(R.id.uv_id_card_two).tag){
                    param.idCardBack = findViewById<UploadImgViewGroup>(R.id.uv_id_card_two).tag as String
                }
                if(null != findViewById<UploadImgViewGroup>(R.id.uv_open_account_license).tag){
                    param.accountPermit = findViewById<UploadImgViewGroup>(R.id.uv_open_account_license).tag as String
                }
                if(null != findViewById<UploadImgViewGroup>(R.id.uv_bank_license).tag){
                    param.bankInformation = findViewById<UploadImgViewGroup>(R.id.uv_bank_license).tag as String
                }
                // When userNo is null, nothing is sent and no loading dialog is shown. On success
                // the screen toasts and closes; on failure requestError hides the dialog.
                param.userNo = UserUtil.get().userNo
                UserUtil.get().userNo?.let {
                    showLoadingDialog()
                    viewModel.editCompany(it,param).observe(this){
                        toast("提交成功")
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Builds the popup with the bank field's current text as its starting value, keeps it open on
     * outside touches and lifts it above the keyboard; the apply block stores the instance before
     * show() runs.
     */
    private fun showDialog() {
        XPopup.Builder(this)
            .moveUpToKeyboard(true)
            .enableDrag(false)
            .dismissOnTouchOutside(false)
            .asCustom(
                SearchBankDialog(this, findViewById<TextView>(R.id.et_account_bank)?.text?.toString()).apply {
                    searchBankDialog = this
                }
            )
            .show()
    }

    /**
     * Each branch works only when the result Intent carries a "select_result" list; resultCode is
     * not read, so a result with no data or no such extra simply uploads nothing. Only the first
     * path in the list is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            REQUEST_BUSINESS_LICENSE_ONE_CODE ->{
                data?.getStringArrayListExtra("select_result")?.let {
                    upload(it.get(0), REQUEST_BUSINESS_LICENSE_ONE_CODE)
                }
            }
            REQUEST_BUSINESS_LICENSE_TWO_CODE ->{
                data?.getStringArrayListExtra("select_result")?.let {
                    upload(it.get(0), REQUEST_BUSINESS_LICENSE_TWO_CODE)
                }
            }
            REQUEST_BUSINESS_TRANSPORT_ONE_CODE ->{
                data?.getStringArrayListExtra("select_result")?.let { images ->
                    upload(images.get(0), REQUEST_BUSINESS_TRANSPORT_ONE_CODE)
                }
            }
            REQUEST_BUSINESS_TRANSPORT_TWO_CODE ->{
                data?.getStringArrayListExtra("select_result")?.let {
                    upload(it.get(0), REQUEST_BUSINESS_TRANSPORT_TWO_CODE)
                }
            }
            REQUEST_ID_CARD_ONE_CODE ->{
                data?.getStringArrayListExtra("select_result")?.let {
                    upload(it.get(0), REQUEST_ID_CARD_ONE_CODE)
                }
            }
            REQUEST_ID_CARD_TWO_CODE ->{
                data?.getStringArrayListExtra("select_result")?.let {
                    upload(it.get(0), REQUEST_ID_CARD_TWO_CODE)
                }
            }
            REQUEST_ACCOUNT_ONE ->{
                data?.getStringArrayListExtra("select_result")?.let {
                    upload(it.get(0), REQUEST_ACCOUNT_ONE)
                }
            }
            REQUEST_BANK_ONE ->{
                data?.getStringArrayListExtra("select_result")?.let {
                    upload(it.get(0), REQUEST_BANK_ONE)
                }
            }
        }
        // The base implementation still receives every result after the image branches have run.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Compresses the picked image to a new file, uploads it under the request code as its type,
     * and on success tags and previews the matching tile.
     */
    private fun upload(url: String, type: Int){
        var filePath:String? = null
        try {
            // Compression runs on the calling thread with the context from AppLocalData; if it
            // throws, filePath stays null and no upload starts.
            val imgUrl = Compressor(AppLocalData.getInstance().mContext).compressToFile(File(url))
            filePath = imgUrl.absolutePath
        }catch (e: Exception){
        }
        filePath?.let {
            // The returned map is keyed by the type string; the when checks the codes in a fixed
            // order and applies only the first key it finds. For example, a transport licence pick
            // is sent with type "2001", and a map holding "2001" tags and previews
            // uv_transport_license_one.
            viewModel.requestUploadFileById(File(it),type.toString()).observe(this) { map ->
                when {
                    map.containsKey(REQUEST_BUSINESS_LICENSE_ONE_CODE.toString()) -> {
                        findViewById<UploadImgViewGroup>(R.id.uv_business_license_one).tag = map.getValue(
                            REQUEST_BUSINESS_LICENSE_ONE_CODE.toString())
                        findViewById<UploadImgViewGroup>(R.id.uv_business_license_one).showImageView(
                            map.getValue(REQUEST_BUSINESS_LICENSE_ONE_CODE.toString()))
                    }
                    map.containsKey(REQUEST_BUSINESS_TRANSPORT_ONE_CODE.toString()) -> {
                        findViewById<UploadImgViewGroup>(R.id.uv_transport_license_one).tag = map.getValue(
                            REQUEST_BUSINESS_TRANSPORT_ONE_CODE.toString())
                        findViewById<UploadImgViewGroup>(R.id.uv_transport_license_one).showImageView(
                            map.getValue(REQUEST_BUSINESS_TRANSPORT_ONE_CODE.toString()))
                    }
                    map.containsKey(REQUEST_ID_CARD_ONE_CODE.toString()) -> {
                        findViewById<UploadImgViewGroup>(R.id.uv_id_card_one).tag = map.getValue(
                            REQUEST_ID_CARD_ONE_CODE.toString())
                        findViewById<UploadImgViewGroup>(R.id.uv_id_card_one).showImageView(
                            map.getValue(REQUEST_ID_CARD_ONE_CODE.toString()))
                    }
                    map.containsKey(REQUEST_ID_CARD_TWO_CODE.toString()) -> {
                        findViewById<UploadImgViewGroup>(R.id.uv_id_card_two).tag = map.getValue(
                            REQUEST_ID_CARD_TWO_CODE.toString())
                        findViewById<UploadImgViewGroup>(R.id.uv_id_card_two).showImageView(
                            map.getValue(REQUEST_ID_CARD_TWO_CODE.toString()))
                    }
                    map.containsKey(REQUEST_ACCOUNT_ONE.toString()) -> {
                        findViewById<UploadImgViewGroup>(R.id.uv_open_account_license).tag = map.getValue(
                            REQUEST_ACCOUNT_ONE.toString())
                        findViewById<UploadImgViewGroup>(R.id.uv_open_account_license).showImageView(
                            map.getValue(REQUEST_ACCOUNT_ONE.toString()))
                    }
                    map.containsKey(REQUEST_BANK_ONE.toString()) -> {
                        findViewById<UploadImgViewGroup>(R.id.uv_bank_license).tag = map.getValue(
                            REQUEST_BANK_ONE.toString())
                        findViewById<UploadImgViewGroup>(R.id.uv_bank_license).showImageView(
                            map.getValue(REQUEST_BANK_ONE.toString()))
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_company
    }

    override fun providerVMClass(): Class<CompanyViewModel> {
        return CompanyViewModel::class.java
    }

    /**
     * Runs for every failed request: it clears the loading dialog that commit opened, shows the
     * server message when the cause is a ResultException, and for the bank query lets the popup
     * show its tips.
     */
    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        hideLoadingDialog()
        baseException?.run {
            if(this.e is ResultException){
                toast(this.e.msg)
            }
            if(this.id == HttpRequestID.QUERY_BANK){
                searchBankDialog?.showTips()
            }
        }
    }

    /**
     * Entry point for other screens; it only needs a Context and passes no extras, since the form
     * is filled from UserUtil.
     */
    companion object {
        fun openSelf(activity: Context) {
            activity.startActivity(Intent(activity, CompanyEditActivity::class.java))
        }
    }
}
