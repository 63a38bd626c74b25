/*
 * Runs the withdrawal screen: it lists withdrawable logistics orders, lets the user tick orders to
 * total an amount, attaches signed-receipt and freight-invoice images to each order row, and
 * submits the selection. Images go through a sequential pipeline: onActivityResult queues the
 * picked paths, upLoadPic compresses and uploads one, the getFileBean observer records the
 * returned URL and calls upLoadPic again, and the queue's end merges the URLs into the row.
 * selectType and selectPosition are shared between the click listener, the picker result and that
 * pipeline, so they must be set before the picker opens.
 */
package com.allara.logistics.ui.person.account

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.imageselector.utils.ImageSelector
import com.privora.base.AppLocalData
import com.privora.base.http.AccountDetail
import com.privora.base.http.BaseException
import com.privora.base.http.WithdrawParam
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.NumbersUtils
import com.privora.base.utils.ResourceUtil
import com.privora.base.utils.UserUtil
import com.privora.base.utils.toast
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.viewmodel.MyAccountViewModel
import id.zelory.compressor.Compressor
import kotlinx.android.synthetic.main.activity_withdraw.*
import java.io.File

class WithdrawActivity : BaseViewModelActivity<MyAccountViewModel>() {
    /**
     * Request codes tell onActivityResult which picker returned, and so which list pair to fill.
     */
    private val REQUEST_SIGN_DOCUMENT_ONE = 6001//签单
    private val REQUEST_FREIGHT_INVOICE_TWO = 7001//运费发票

    /**
     * Ticked rows, in the order they were ticked; notFastClick builds one WithdrawParam per entry.
     */
    val accountItems: ArrayList<AccountDetail> = ArrayList()
    val withdrawParamItems: ArrayList<WithdrawParam> = ArrayList()
    /**
     * Row and image kind (1 = signed receipt, anything else = invoice) of the last picker opened;
     * upLoadPic reads both once the upload queue is empty.
     */
    private var selectPosition: Int? = null
    private var selectType: Int? = null

    private var account: AccountDetail? = null

    /**
     * Picker limits; the pickers allow one more than these, see the click handler below.
     */
    private var receiptVourcherMaxNum = 5
    private var receiptVourcherTwoMaxNum = 3
    /**
     * Each kind has a queue of local paths still to upload (select*) and the server URLs collected
     * so far (upLoadSuccess*).
     */
    private var upLoadSuccessImgUrls: ArrayList<String> = ArrayList()//签收单
    private var selectImgUrls: ArrayList<String> = ArrayList() //签收单
    private var upLoadSuccessImgTwoUrls: ArrayList<String> = ArrayList()//运费发票
    private var selectImgTwoUrls: ArrayList<String> = ArrayList() //运费发票


    companion object {
        const val AVAILABLE_AMOUNT = "availableAmount"

        fun openSelf(activity: Context) {
            activity.startActivity(Intent(activity, WithdrawActivity::class.java))
        }
    }


    override fun initView() {
        buildTitleBar().setTitleBar("提现申请").hintLine(true)
        btn_commit.setOnClickListener(this)
    }

    override fun initData() {
        showLoadingDialog()
        // Each finished upload lands here: the URL is filed under the current selectType, then
        // upLoadPic starts the next queued image, which chains the uploads one at a time.
        viewModel.getFileBean().observe(this, Observer<String> {
            if (selectType == null || selectType != 1) { upLoadSuccessImgTwoUrls.add(it) } else { upLoadSuccessImgUrls.add(it) }
            upLoadPic()
        })

        LiveEventBus.get("refresh_withdraw_data", String::class.java).observe(this, Observer<String> {
            getWithOrder()
        })

        // The commit button starts disabled and faded; freshAmount enables it once a row is
        // ticked.
        btn_commit.setBackgroundColor(ResourceUtil.getColor(this, R.color.bw_color_50FF6600))
        btn_commit.isEnabled = false
        withdraw_item?.adapter?.setMaxSelect(receiptVourcherMaxNum)
        withdraw_item?.adapter?.setMaxSelectTwo(receiptVourcherTwoMaxNum)

        //移除待上传列表图片
        LiveEventBus.get("remove_voicing_pic", String::class.java).observe(this, Observer<String> {
            val datas = withdraw_item?.adapter?.datas
            if (datas == null) return@Observer
            for (data in datas) {
                if (data.upload_invoics != null && data.upload_invoics!!.contains(it)) {
                    data.upload_invoics!!.remove(it)
                    withdraw_item?.adapter?.notifyDataSetChanged()
                }
                if (data.upload_sign_list != null && data.upload_sign_list!!.contains(it)) {
                    data.upload_sign_list!!.remove(it)
                    withdraw_item?.adapter?.notifyDataSetChanged()
                }
            }
        })

        getWithOrder()

        withdraw_item?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // setDefaultSelect runs before the seleced check, so the flag read below is the
                // row's state after this click.
                account = withdraw_item?.getItemByPosition(position)
                withdraw_item?.setDefaultSelect(position)
                if (account != null) {
                    if (withdraw_item?.getItemByPosition(position)?.seleced == true) {
                        accountItems.add(withdraw_item?.getItemByPosition(position)!!)
                    } else {
                        if (accountItems.isNotEmpty()) {
                            accountItems.remove(withdraw_item?.getItemByPosition(position))
                        }
                    }
                }
                // Recomputed from the adapter data, not from accountItems.
                freshAmount()

            }
            override fun onItemLongClick(
                view: View,
                holder: RecyclerView.ViewHolder,
                position: Int
            ): Boolean = true

        })

        withdraw_item?.setAdapter(object : MultiItemTypeAdapter.OnViewClickListener {
            override fun onClick(view: View?, position: Int, t: Any, type: Int) {
                if (t !is AccountDetail) return
                // Stored before the picker opens because onActivityResult and upLoadPic need to
                // know which row and list to update.
                selectType = type
                selectPosition = position
                if (type == 1) {//签收单
                    val count = t.upload_sign_list?.size ?: 0
                    // The limit is the max plus one; for example, with 2 entries already present
                    // the picker allows 6 − 2 = 4 more, and at 6 or more it does not open.
                    if (count >= receiptVourcherMaxNum + 1) return
                    ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(false)  //设置是否单选
                        .setMaxSelectCount(receiptVourcherMaxNum + 1 - count) // 图片的最大选择数量
                        .setSelected(null) // 把已选的图片传入默认选中。
                        .canPreview(true) //是否可以预览图片
                        .start(this@WithdrawActivity, REQUEST_SIGN_DOCUMENT_ONE) // 打开相册

                } else if(type == 2) {
                    val count = t.upload_invoics?.size ?: 0
                    // Same rule for invoices: max 3 + 1, so 1 existing entry leaves room for 3
                    // picks.
                    if (count >= receiptVourcherTwoMaxNum + 1) return
                    ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(false)  //设置是否单选
                        .setMaxSelectCount(receiptVourcherTwoMaxNum + 1 - count) // 图片的最大选择数量
                        .setSelected(null) // 把已选的图片传入默认选中。
                        .canPreview(true) //是否可以预览图片
                        .start(this@WithdrawActivity, REQUEST_FREIGHT_INVOICE_TWO) // 打开相册
                }
            }
        })
    }

    /**
     * Each call observes fresh results from the view model; it runs at start and on every
     * "refresh_withdraw_data" event.
     */
    private fun getWithOrder() {
        viewModel.getAvailableAccount(UserUtil.get().userNo).observe(this, Observer {
            if (it != null) {
                tv_withdraw_balance.text = NumbersUtils.getRound2("${it.availableAmount}")
            }
        })

        viewModel.getWithDrawableOrder(UserUtil.get().userNo)
            .observe(this, Observer {
                // Closes the dialog opened in initData or by the refresh path.
                hideLoadingDialog()
                // With no orders, only the empty view is shown, so neither the list nor the commit
                // button can be used.
                if (it == null || it.isEmpty()) {
                    no_data_view.visibility = View.VISIBLE
                    tv_select_order.visibility = View.GONE
                    withdraw_item.visibility = View.GONE
                    btn_commit.visibility = View.GONE
                } else {
                    no_data_view.visibility = View.GONE
                    tv_select_order.visibility = View.VISIBLE
                    withdraw_item.visibility = View.VISIBLE
                    btn_commit.visibility = View.VISIBLE
                    withdraw_item.setData(it)
                }
            })
    }
    /**
     * Sums tradeAmount over ticked rows; the button ends up enabled if any row is ticked, because
     * a ticked row enables it and an unticked one only disables it while the running sum is still
     * 0. For example, rows [unticked, ticked 12.5] first disable it, then enable it and give 12.5.
     */
    private fun freshAmount() {
        var amount = 0.0

        val datas: List<AccountDetail>? = withdraw_item.adapter?.datas
        // tradeAmount must be present on every ticked row, or the conversion throws.
        for (detail in datas!!) {
            if (detail.seleced == true) {
                amount += detail.tradeAmount!!.toDouble()
                btn_commit.setBackgroundColor(ResourceUtil.getColor(this, R.color.bw_color_FF6600))
                btn_commit.isEnabled = true
            } else {
                if (amount == 0.0) {
                    btn_commit.setBackgroundColor(ResourceUtil.getColor(this, R.color.bw_color_50FF6600))
                    btn_commit.isEnabled = false
                    et_money.hint = "勾选物流单自动算出"
                }
            }
        }
        // An empty string is passed when nothing is ticked, so the field falls back to its hint.
        et_money.setText(NumbersUtils.getRound2( if (amount == 0.0)"" else amount .toString()))
    }

    /**
     * Handles one step of the upload chain: it takes the next queued path and uploads it, or, when
     * the queue is empty, writes the collected URLs into the row and closes the loading dialog.
     */
    private fun upLoadPic() {
        if (selectType == null || selectType != 1) {//运费发票
            if (selectImgTwoUrls.size > 0) {
                val compressPath = selectImgTwoUrls.get(0)
                // The path is taken off the queue before compressing, so a failed image is not
                // retried.
                selectImgTwoUrls.removeFirstOrNull()
                val filePath: String?
                try {
                    filePath =
                        Compressor(AppLocalData.getInstance().mContext).compressToFile(File(compressPath)).absolutePath
                } catch (e: Exception) {
                    // On a compression failure, the image is skipped and the chain continues with
                    // the next path.
                    upLoadPic()
                    return
                }
                if (filePath != null) {
                    // The result arrives through getFileBean, whose observer calls back into this
                    // method.
                    viewModel.requestUploadFile(File(filePath))
                }
            } else {
                val position = selectPosition
                if (position != null) {
                    // The collected URLs are copied so that the row does not share the list that
                    // the next picker result clears.
                    var preUpLoadSuccessImgUrls: ArrayList<String> = ArrayList()
                    preUpLoadSuccessImgUrls.addAll(upLoadSuccessImgTwoUrls)

                    var upload_invoics = withdraw_item?.adapter?.getItemAtPosition(position)?.upload_invoics

                    if (upload_invoics == null || upload_invoics.isEmpty()) {
                        withdraw_item?.adapter?.getItemAtPosition(position)?.upload_invoics = preUpLoadSuccessImgUrls
                    } else {
                        // New URLs go in front of the row's existing entries.
                        upload_invoics.addAll(0, preUpLoadSuccessImgUrls)
                    }
                    withdraw_item?.adapter?.notifyDataSetChanged()
                }
                hideLoadingDialog()
            }
        } else {
            // Same pipeline for signed receipts (selectType == 1).
            if (selectImgUrls.size > 0) {
                val compressPath = selectImgUrls.get(0)
                selectImgUrls.removeFirstOrNull()
                val filePath: String?
                try {
                    filePath =
                        Compressor(AppLocalData.getInstance().mContext).compressToFile(File(compressPath)).absolutePath
                } catch (e: Exception) {
                    upLoadPic()
                    return
                }
                if (filePath != null) {
                    viewModel.requestUploadFile(File(filePath))
                }
            } else {
                val position = selectPosition
                if (position != null) {
                    var preUpLoadSuccessImgUrls: ArrayList<String> = ArrayList()
                    preUpLoadSuccessImgUrls.addAll(upLoadSuccessImgUrls)

                    var sign_list = withdraw_item?.adapter?.getItemAtPosition(position)?.upload_sign_list

                    if (sign_list == null || sign_list.isEmpty()) {
                        withdraw_item?.adapter?.getItemAtPosition(position)?.upload_sign_list = preUpLoadSuccessImgUrls
                    } else {
                        sign_list.addAll(0, preUpLoadSuccessImgUrls)
                    }
                    withdraw_item?.adapter?.notifyDataSetChanged()
                }
                hideLoadingDialog()
            }
        }

    }

    /**
     * Builds the submission from ticked rows and aborts with a toast if any row has no
     * signed-receipt image.
     */
    override fun notFastClick(v: View?) {
        if (v == btn_commit) {
            withdrawParamItems.clear()
            for (accountItem in accountItems) {

                val item = WithdrawParam()
                item.logisticOrderNo = accountItem.logisticOrderNo
                // Entries equal to "add" are dropped before sending; both upload lists must
                // already be set on every ticked row, or the !! throws.
                item.receiptSign = accountItem.upload_sign_list!!.filter{
                    it!="add"
                }.toMutableList()
                item.freightInvoice = accountItem.upload_invoics!!.filter{
                    it!="add"
                }.toMutableList()

                withdrawParamItems.add(item)

                val list = item.receiptSign
                // Checked after the filter, so a row holding only "add" still fails the check.
                if (list!!.isEmpty()) {
                    toast("单据必传且限制1~5张")
                    return
                }
            }

            withdrawParamItems.toSet()
            Log.e("============", withdrawParamItems.toString())

            if (withdrawParamItems.isNotEmpty()){
                showLoadingDialog()
                viewModel.newwithdraw(withdrawParamItems)
                    .observe(this, Observer { t ->
                        hideLoadingDialog()
                        // After success, the selection and button are reset, the user info is
                        // reloaded, and the detail screen opens with the response as text.
                        accountItems.clear()
                        withdrawParamItems.clear()
                        btn_commit.setBackgroundColor(ResourceUtil.getColor(this, R.color.bw_color_50FF6600))
                        btn_commit.isEnabled = false
                        toast("申请已提交，财务审核后将结算到您的银行账户")
                        viewModel.getUserInfo()
                        WithdrawDetailActivity.openSelf(this, "$t")
                    })
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw
    }

    override fun providerVMClass(): Class<MyAccountViewModel> {
        return MyAccountViewModel::class.java
    }

    override fun requestError(base: BaseException?) {
        super.requestError(base)
        // Closes the loading state on any request failure, so an interrupted upload chain does not
        // leave it showing; every error id shows its message.
        hideLoading()
        if (base != null) {
            when (base.id) {
                103 -> {
                    toast("${base.e.message}")
                }
                else -> {
                    toast("${base.e.message}")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SIGN_DOCUMENT_ONE) {//签单
            // Both lists of this kind are cleared first, so a cancelled picker (null data) queues
            // nothing and no upload starts.
            selectImgUrls.clear()
            upLoadSuccessImgUrls.clear()
            if (data != null) {
                // The picker returns its paths under "select_result"; this list becomes the upload
                // queue.
                selectImgUrls = data.getStringArrayListExtra("select_result") as ArrayList<String>
            }

            if (selectImgUrls.isNotEmpty()) {
                // The dialog stays up across the whole chain, and upLoadPic hides it when the
                // queue empties.
                showLoadingDialog()
                upLoadPic()
            }
        } else if (requestCode == REQUEST_FREIGHT_INVOICE_TWO) {//发票
            selectImgTwoUrls.clear()
            upLoadSuccessImgTwoUrls.clear()
            if (data != null) {
                selectImgTwoUrls = data.getStringArrayListExtra("select_result") as ArrayList<String>
            }

            if (selectImgTwoUrls.isNotEmpty()) {
                showLoadingDialog()
                upLoadPic()
            }
        }
    }
}
