/*
 * Shows one withdrawal request and, while it is pending, lets the user attach up to three invoice
 * images to each related order that still has none, then submit them. initData fetches the detail
 * by the id that openSelf put in the intent, fills the text fields, builds the order list through
 * initRecycler and picks panels and a status image by auditResult. A tap on an order's image slot
 * stores the row and slot in mPosion and mWhichInvoicePic and opens the image selector.
 * onActivityResult then compresses and uploads the chosen file, and the returned URL fills that
 * slot. notFastClick gathers the filled slots into WithdrawParam entries and submits them, and
 * both the back path and a successful submit post LiveEventBus events before finishing.
 */
package com.allara.logistics.ui.person.account

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.imageselector.utils.ImageSelector
import com.privora.address.adapter.WithdrawDetailOrderAdapter
import com.privora.base.AppLocalData
import com.privora.base.http.AccountDetail
import com.privora.base.http.BaseException
import com.privora.base.http.InvoiceBean
import com.privora.base.http.WithdrawDetail
import com.privora.base.http.WithdrawParam
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.GsonUtil
import com.privora.base.utils.toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.allara.logistics.R
import com.allara.logistics.adapter.VoucherAdapter
import com.allara.logistics.viewmodel.MyAccountViewModel
import id.zelory.compressor.Compressor
import java.io.File

class WithdrawDetailActivity : BaseViewModelActivity<MyAccountViewModel>() {

    companion object {
        const val WITHDRAW_ID = "WITHDRAW_ID"
        const val WITHDRAW_ORDER_ID = "WITHDRAW_ORDER_ID"
        /**
         * Puts the withdrawal id under WITHDRAW_ID. A null id means initData sends no request, so
         * the screen keeps its layout defaults.
         */
        fun openSelf(activity: Context, withdrawId: String?) {
            val intent = Intent(activity, WithdrawDetailActivity::class.java)
            intent.putExtra(WITHDRAW_ID, withdrawId)
            activity.startActivity(intent)
        }

        /**
         * 请求选择图片Code
         */
        private const val REQUEST_ONE_CODE = 5001
    }

    override fun providerVMClass(): Class<MyAccountViewModel>? {
        return MyAccountViewModel::class.java
    }

    private var withdrawId: String? = null
    private var orderId: String? = null
    var mWithdrawDetail: WithdrawDetail? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw_detail
    }

    override fun initView() {
        buildTitleBar().setTitleBar("提现详情").hintLine(false)
        findViewById<TextView>(R.id.tv_sumbit).setOnClickListener(this)
        // The back icon goes through backCheckedEvent instead of a plain finish, so the refresh
        // event is posted on this path too.
        buildTitleBar().getIvBack().setOnClickListener {
            backCheckedEvent()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed by returning true, so the base handling never runs and back
        // always posts the refresh event first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backCheckedEvent()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun backCheckedEvent() {
        // An empty string is posted on the refresh_withdraw_data key, which notifies any observer
        // of that key that this screen is closing.
        LiveEventBus.get<Any>("refresh_withdraw_data").post("")
        finish()
    }


    override fun initData() {
        withdrawId = intent.getStringExtra(WITHDRAW_ID)
        if (withdrawId != null) {
            // The loading dialog is hidden only by the detail observer or by requestError.
            showLoadingDialog()
            getViewModel().getWithdrawDetail(withdrawId!!).observe(this,
                Observer {
                    hideLoadingDialog()
                    mWithdrawDetail = it
                    findViewById<TextView>(R.id.tv_withdraw_order_id).text = it.withdrawId
                    findViewById<TextView>(R.id.tv_apply_time).text = it.requestTime
                    // The amount is joined as text with the yuan suffix; for example, an amount of
                    // 12.5 shows as "12.5元".
                    findViewById<TextView>(R.id.tv_apply_money).text = "" + it.withdrawAmount + "元"
                    findViewById<TextView>(R.id.tv_account_name).text = it.accountName
                    findViewById<TextView>(R.id.tv_withdraw_account).text = it.withdrawAccount
                    findViewById<TextView>(R.id.tv_bank).text = it.accountBank
                    // A null order list hides the whole orders section. An empty but non-null list
                    // keeps the section visible with no rows.
                    if (it.relationOrderList == null) {
                        findViewById<View>(R.id.ll_orders).visibility = View.GONE
                    } else {
                        findViewById<View>(R.id.ll_orders).visibility = View.VISIBLE
                        initRecycler(it, it.relationOrderList!!)
                    }
                    // Going by the code, 1 hides both the handling and transfer panels, 2 and 4
                    // show only the handling panel, and 3 shows both and fills in the transfer
                    // data. Any other value leaves the layout's own visibilities and image.
                    when (it.auditResult) {
                        1 -> {
                            findViewById<View>(R.id.ll_handle).visibility = View.GONE
                            findViewById<View>(R.id.ll_transfer).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_title)
                                .setImageResource(R.drawable.withdraw_wait_deal)
                            // isShow turns true if at least one order's invoice JSON parses to
                            // null or an empty list. For example, orders holding "[]" and
                            // "[\"x\"]" make the submit button visible.
                            var isShow = false
                            if (it.relationOrderList != null) {
                                for (item in it.relationOrderList!!) {
                                    if (item.freightInvoice.isNullOrEmpty()) {
                                        // A blank invoice string is replaced with "[]" on the item
                                        // itself, so this parse and the later one in notFastClick
                                        // both get an empty list for that order.
                                        item.freightInvoice = "[]"
                                    }
                                    val array = Gson().fromJson<ArrayList<String>>(
                                        item.freightInvoice,
                                        object : TypeToken<ArrayList<String>>() {}.type
                                    )

                                    if (array == null || array.isEmpty()) {
                                        isShow = true
                                    }
                                }
                            }
                            // The submit button is only ever made visible here, and only in state
                            // 1; in every other case its visibility comes from the layout.
                            if (isShow) {
                                findViewById<View>(R.id.tv_sumbit).visibility = View.VISIBLE
                            }
                        }
                        2 -> {
                            findViewById<View>(R.id.ll_handle).visibility = View.VISIBLE
                            findViewById<View>(R.id.ll_transfer).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_title)
                                .setImageResource(R.drawable.withdraw_paying)
                            findViewById<TextView>(R.id.tv_deal_time).text = it.receptionTime
                            // Statuses 2 and 3 show the same accepted text. Any value outside 1 to
                            // 4 leaves the result text unchanged.
                            when (it.auditShowStatus) {
                                1 -> {
                                    findViewById<TextView>(R.id.tv_deal_result).text = "待受理"
                                }
                                2 -> {
                                    findViewById<TextView>(R.id.tv_deal_result).text = "同意受理"
                                }
                                3 -> {
                                    findViewById<TextView>(R.id.tv_deal_result).text = "同意受理"
                                }
                                4 -> {
                                    findViewById<TextView>(R.id.tv_deal_result).text = "拒绝受理"
                                }
                            }
                            // A null remark shows the fallback text instead of an empty field.
                            findViewById<TextView>(R.id.tv_deal_remark).text =
                                it.remark ?: "暂无"

                        }
                        3 -> {
                            findViewById<View>(R.id.ll_handle).visibility = View.VISIBLE
                            findViewById<View>(R.id.ll_transfer).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_title)
                                .setImageResource(R.drawable.withdraw_had_pay)
                            findViewById<TextView>(R.id.tv_deal_time).text = it.receptionTime
                            when (it.auditShowStatus) {
                                1 -> {
                                    findViewById<TextView>(R.id.tv_deal_result).text = "待受理"
                                }
                                2 -> {
                                    findViewById<TextView>(R.id.tv_deal_result).text = "同意受理"
                                }
                                3 -> {
                                    findViewById<TextView>(R.id.tv_deal_result).text = "同意受理"
                                }
                                4 -> {
                                    findViewById<TextView>(R.id.tv_deal_result).text = "拒绝受理"
                                }
                            }
                            findViewById<TextView>(R.id.tv_deal_remark).text =
                                it.remark ?: "暂无"
                            findViewById<View>(R.id.ll_transfer).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_transfer_money).text =
                                "" + it.transferAmount + "元"
                            findViewById<TextView>(R.id.tv_transfer_time).text = it.transferTime
                            // Certificate images are shown only when the certificate JSON is
                            // non-null; otherwise the transfer picture list is never given a
                            // layout manager or an adapter.
                            if (it.transferCertificate != null) {
                                var imges = GsonUtil.jsonToList(it.transferCertificate!!)!!
                                // The span count equals the image count and the orientation is
                                // vertical, so all certificates sit in a single row. With three
                                // images there are three columns. An empty list keeps one column,
                                // as GridLayoutManager rejects a span count of 0.
                                var gridLayoutManager = GridLayoutManager(this, maxOf(imges.size, 1), GridLayoutManager.VERTICAL, false)

                                findViewById<RecyclerView>(R.id.rv_transfer_pic)?.let {
                                    it.layoutManager = gridLayoutManager
                                }
                                findViewById<RecyclerView>(R.id.rv_transfer_pic)?.let {
                                    var mAdapter =
                                        VoucherAdapter(this, imges)
                                    // The adapter is tagged "transfer" before it is attached, so
                                    // the tag is in place for the first binding.
                                    mAdapter.setType("transfer")
                                    it.adapter = mAdapter
                                }
                            }
                        }
                        4 -> {
                            findViewById<View>(R.id.ll_handle).visibility = View.VISIBLE
                            findViewById<View>(R.id.ll_transfer).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_title)
                                .setImageResource(R.drawable.withdraw_refuse)
                            findViewById<TextView>(R.id.tv_deal_time).text = it.receptionTime
                            when (it.auditShowStatus) {
                                1 -> {
                                    findViewById<TextView>(R.id.tv_deal_result).text = "待受理"
                                }
                                2 -> {
                                    findViewById<TextView>(R.id.tv_deal_result).text = "同意受理"
                                }
                                3 -> {
                                    findViewById<TextView>(R.id.tv_deal_result).text = "同意受理"
                                }
                                4 -> {
                                    findViewById<TextView>(R.id.tv_deal_result).text = "拒绝受理"
                                }
                            }
                            findViewById<TextView>(R.id.tv_deal_remark).text =
                                it.remark ?: "暂无"
                        }
                    }

                })

        }
    }

    /**
     * recyclerView and selectAdapter are assigned only in initRecycler, so any code that reads
     * them, including notFastClick, the delete callback and upload, needs a detail with a non-null
     * order list to have arrived first.
     */
    lateinit var recyclerView: RecyclerView
    public lateinit var selectAdapter: WithdrawDetailOrderAdapter

    fun initRecycler(
        detail: WithdrawDetail,
        list: MutableList<AccountDetail>
    ) {
        recyclerView = findViewById(R.id.rv_withdraw_orders)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter gets the whole detail as well as the list. The final true is passed straight
        // through to the adapter.
        selectAdapter =
            WithdrawDetailOrderAdapter(this, detail, list, true)
        recyclerView.adapter = selectAdapter
        // Nested scrolling is turned off, so the list does not scroll separately from its parent
        // container.
        recyclerView.setNestedScrollingEnabled(false)

        selectAdapter.setOnSelectPick(object :
            WithdrawDetailOrderAdapter.OnSelectPick {
            // Only one upload can be in flight because its result is written into whatever row and
            // slot mPosion and mWhichInvoicePic hold when it returns. A second pick during an
            // upload would move those values and misplace the first image, so it is refused with a
            // toast.
            override fun onSelect(posion: Int, whichInvoicePic: Int) {
                Log.e("================", "" + posion)
                if (mUploading) {
                    toast("请等待上一张图片上传完成")
                    return
                }
                mPosion = posion
                mWhichInvoicePic = whichInvoicePic
                openCamera()
            }

        })
        selectAdapter.setOnDeletePic(object :
            WithdrawDetailOrderAdapter.OnDeletePic {
            // Removing a slot shifts the later slots down, so filled slots always stay together
            // from slot 0. For example, with A, B and C filled, deleting slot 0 leaves B, C and an
            // empty third slot.
            override fun delete(posion: Int, whichInvoicePic: Int) {
                val tempItem = selectAdapter.getDatas()[posion]

                if (whichInvoicePic == 2) {
                    tempItem.invoiceImgThree = null
                }
                if (whichInvoicePic == 1) {
                    tempItem.invoiceImgTwo = tempItem.invoiceImgThree
                    tempItem.invoiceImgThree = null
                }
                if (whichInvoicePic == 0) {
                    tempItem.invoiceImgOne = tempItem.invoiceImgTwo
                    tempItem.invoiceImgTwo = tempItem.invoiceImgThree
                    tempItem.invoiceImgThree = null
                }
                selectAdapter.notifyDataSetChanged()

            }

        })
    }


    override fun notFastClick(v: View) {
        when (v) {
            // Orders whose invoice JSON already parses to a non-empty list are skipped. Every
            // other order gets an entry, even with an empty URL list. flag becomes true if any
            // entry has at least one image. For example, two pending orders where only one has an
            // image give two params, one with no URLs, and the submit still goes ahead.
            findViewById<TextView>(R.id.tv_sumbit) -> {
                var list = ArrayList<WithdrawParam>()
                var flag = false
                for (item in selectAdapter.getDatas()) {
                    var param = WithdrawParam()

                    // A null invoice string makes Gson return null, so that order is treated as
                    // still needing invoices.
                    val array = Gson().fromJson<ArrayList<String>>(
                        item.freightInvoice,
                        object : TypeToken<ArrayList<String>>() {}.type
                    )
                    if (array != null && array.isNotEmpty()) {
                        continue
                    }
                    param.logisticOrderNo = item.logisticOrderNo
                    var urls = ArrayList<String>()
                    if (item.invoiceImgOne != null) {
                        flag = true
                        urls.add(item.invoiceImgOne!!.url.toString())
                    }
                    if (item.invoiceImgTwo != null) {
                        flag = true
                        urls.add(item.invoiceImgTwo!!.url.toString())
                    }
                    if (item.invoiceImgThree != null) {
                        flag = true
                        urls.add(item.invoiceImgThree!!.url.toString())
                    }
                    param.freightInvoice = urls
                    list.add(param)
                }
                // The submit is blocked only when no image was attached to any pending order.
                if (!flag) {
                    toast("请上传发票")
                    return
                }
                showLoadingDialog()
                // On success the screen posts invoice_submit_suc_event and closes without posting
                // the refresh_withdraw_data event used by the back path.
                getViewModel().updateFreightInvoice(list).observe(this, Observer {
                    hideLoadingDialog()
                    LiveEventBus.get<Any>("invoice_submit_suc_event").post("")
                    toast("发票提交成功")
                    finish()
                })

            }

        }
    }

    /**
     * Clearing mUploading here lets the user pick again after a failed upload. The dialog is
     * hidden for failures of the detail fetch, the upload and the submit alike.
     */
    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        mUploading = false
        hideLoadingDialog()
        baseException?.let {
            toast(baseException.e.message.toString())
        }

    }

    /** 调整系统相机拍照  */
    fun openCamera() {
        // Multi-select mode with a maximum of one, together with the camera option, returns a list
        // holding at most one path.
        ImageSelector.builder()
            .useCamera(true) // 设置是否使用拍照
            .setSingle(false)  //设置是否单选
            .setMaxSelectCount(1) // 图片的最大选择数量
            .canPreview(true) //是否可以预览图片
            .start(this, REQUEST_ONE_CODE) // 打开相册
    }

    /**
     * These hold the row index and the slot (0 to 2) of the most recent pick. They are never
     * cleared, so each upload result goes to the last slot that was picked.
     */
    private var mPosion: Int? = null
    private var mWhichInvoicePic: Int? = null
    private var mUploading = false
    /**
     * Only the request code and a non-null intent are checked before the selector's result list is
     * read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_ONE_CODE && data != null) {
            // The selector returns its paths under "select_result", and only the first path is
            // uploaded.
            var images = data.getStringArrayListExtra("select_result")
            images?.let {
                var imgPath = images[0]
                upload(imgPath, REQUEST_ONE_CODE)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun upload(imgPath: String, type: Int) {
        //压缩
        var outFile: String? = null
        // If compression throws, the exception is swallowed and outFile stays null, so upload
        // returns without sending anything and mUploading stays false.
        try {
            val compressedImageFile =
                Compressor(AppLocalData.getInstance().mContext!!).compressToFile(
                    File(imgPath)
                )
            outFile = compressedImageFile!!.absolutePath
        } catch (e: Exception) {

        }

        //上传
        if (null == outFile) return
        // The flag is set before the request and cleared either in the observer below or in
        // requestError.
        mUploading = true
        val requestUrlImage =
            getViewModel().requestUploadFileById(
                File(outFile),
                type.toString()
            )
        // Each upload observes a new LiveData from the view model. Its map is searched for the key
        // "5001", and that value becomes the image URL of the slot.
        requestUrlImage.observe(this,
            Observer<Map<String, String>> { s ->
                mUploading = false
                if (s.containsKey(REQUEST_ONE_CODE.toString())) {
                    // The result is applied only if a slot was picked. The row index is used as
                    // recorded, against the adapter's current data.
                    if (mPosion != null && mWhichInvoicePic != null) {
                        val dataS = selectAdapter.getDatas()
                        val tempItem = dataS[mPosion!!]
                        // Slot 0, 1 or 2 gets an InvoiceBean that holds its label, the uploaded
                        // URL and the order's logistic number.
                        if (mWhichInvoicePic == 0) {
                            tempItem.invoiceImgOne = InvoiceBean(
                                "发票1",
                                s.getValue(REQUEST_ONE_CODE.toString()), tempItem.logisticOrderNo
                            )
                        }
                        if (mWhichInvoicePic == 1) {
                            tempItem.invoiceImgTwo = InvoiceBean(
                                "发票2",
                                s.getValue(REQUEST_ONE_CODE.toString()), tempItem.logisticOrderNo
                            )
                        }

                        if (mWhichInvoicePic == 2) {
                            tempItem.invoiceImgThree = InvoiceBean(
                                "发票3",
                                s.getValue(REQUEST_ONE_CODE.toString()), tempItem.logisticOrderNo
                            )
                        }
                        Log.v("jiazaizhong_pala", "$mPosion=======mPosion")

                        // A full refresh redraws every row, including the one that just changed,
                        // so the new image is shown.
                        selectAdapter.notifyDataSetChanged()
                    }
                }
            }
        )
    }
}
