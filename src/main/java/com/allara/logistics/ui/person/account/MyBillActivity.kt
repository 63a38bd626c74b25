/*
 * Shows the user's monthly logistics bills for the last six months. Each bill can be confirmed,
 * disputed, or expanded to list its per-order income records. requestInfo fills billList, and
 * initRecyclerView then builds an adapter over it. Row clicks do not call the view model directly:
 * they post a map to the "post_bill" LiveEventBus channel. The observer registered in initData
 * reads the map's "type" entry, a BillDetail whose id selects the action (1 confirm, 2 dispute, 3
 * toggle detail). It stores the clicked bill in billDetail, calls the view model, and updates the
 * matching adapter item.
 */
package com.allara.logistics.ui.person.account

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privora.base.http.AccountRecord
import com.privora.base.http.BaseException
import com.privora.base.http.BillDetail
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.NumbersUtils
import com.privora.base.utils.StringUtil
import com.privora.base.utils.toast
import com.privora.base.utils.UserUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.adapter.VoucherAdapter
import com.allara.logistics.viewmodel.MyBillViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

class MyBillActivity : BaseViewModelActivity<MyBillViewModel>() {

    /**
     * Backing list for the bill rows. It is cleared and refilled on each non-empty load, then
     * passed to a new adapter's constructor in initRecyclerView.
     */
    private var billList: MutableList<BillDetail> = mutableListOf()
    /**
     * Stays null until the first non-empty bill load. The event observer ignores every event while
     * it is null.
     */
    var adapter: BaseQuickAdapter<BillDetail, BaseViewHolder>? = null
    /**
     * The bill taken from the most recent event's "item" entry. Each view model callback reads it
     * again when its result arrives, so the callback works with whichever bill the latest event
     * set.
     */
    var billDetail: BillDetail? = null

    companion object {

        /**
         * Starts the screen with a plain intent and no extras; the activity loads everything it
         * shows on its own.
         */
        fun openSelf(activity: Context) {
            activity.startActivity(
                Intent(
                    activity,
                    MyBillActivity::class.java
                )
            )
        }
    }

    /**
     * Only sets the title text, "My bills". The list is built later, once data arrives.
     */
    override fun initView() {
        buildTitleBar()
            .setTitleBar("我的账单")

    }

    /**
     * Registers the bus observer with this activity as lifecycle owner, then starts the bill
     * request. The map's "type" value is a BillDetail used only to carry an action id.
     */
    override fun initData() {
        // 根据 type 的 id 区分：1 对账相符，2 对账异常，3 展开/收起账单明细
        LiveEventBus.get("post_bill", HashMap::class.java)
            .observe(this, { event ->
                if (event["type"] == null)
                    // Events without a "type" entry are ignored.
                    return@observe
                if (adapter == null) return@observe
                // Any "type" value that is not a BillDetail skips the whole handler, so billDetail
                // is not updated either.
                if (event["type"] is BillDetail) {
                    event["item"].let {
                        if (it is BillDetail) {
                            // billDetail changes only when "item" is a BillDetail; otherwise the
                            // previous bill is kept and used.
                            billDetail = it
                        }
                    }
                    when (((event["type"])as BillDetail).id) {
                        // Action 1, confirm: sends "done" for the bill, and on success marks the
                        // matching row done so its status reads as reconciled.
                        1 -> viewModel.checkReconciliationStatus(
                            billDetail?.id,
                            "done"
                        )
                            .observe(this, {
                                // Only a true result updates the row; false or null leaves it
                                // unchanged.
                                if (it == true) {
                                    adapter?.let {
                                        if (it.data.isNotEmpty()) {
                                            var i = 0
                                            // Linear search by id, with i tracking the adapter
                                            // position. If the bill is the third row, i is 2 and
                                            // only that row rebinds. return@observe stops after
                                            // the first match.
                                            for (item in adapter!!.data) {
                                                if (item.id == billDetail?.id) {
                                                    item.reconciliationStatus = "done"
                                                    adapter?.notifyItemChanged(i)
                                                    return@observe
                                                }
                                                i++
                                            }
                                        }
                                    }
                                }
                            })
                        // Action 2, dispute: sends "error" through checkReconciliation, then
                        // updates the row the same way. Its status then shows "feedback under
                        // review".
                        2 -> viewModel.checkReconciliation(
                            billDetail?.id,
                            "error"
                        )
                            .observe(this, {
                                if (it == true) {
                                    adapter?.let {
                                        if (it.data.isNotEmpty()) {
                                            var i = 0
                                            for (item in adapter!!.data) {
                                                if (item.id == billDetail?.id) {
                                                    item.reconciliationStatus = "error"
                                                    adapter?.notifyItemChanged(i)
                                                    return@observe
                                                }
                                                i++
                                            }
                                        }
                                    }

                                }
                            })
                        // Action 3, expand or collapse. If the clicked bill already holds
                        // non-empty records, it toggles locally with no request. Rows act as an
                        // accordion: every other row is collapsed.
                        3 -> {
                            if (billDetail?.accountList != null && billDetail?.accountList?.records != null && billDetail?.accountList?.records!!.isNotEmpty()) {
                                for (item in adapter!!.data) {
                                    // Example with rows A open and B closed: clicking B sets A
                                    // false and B true. Clicking B again sets both false.
                                    item.showList = if (item.id == billDetail?.id) {
                                        !item.showList
                                    } else {
                                        false
                                    }
                                }
                                // A full refresh is used because the toggle can change several
                                // rows at once.
                                adapter?.notifyDataSetChanged()
                            } else {
                                // No cached records, so this fetches incoming ("in") successful
                                // divide records for the bill's checkDate and userNo.
                                viewModel.getAccountRecordList(
                                    checkDate = billDetail?.checkDate,
                                    logisticNo = billDetail?.userNo,
                                    tradeWay = "in",
                                    divideStatus = "success"
                                )
                                    .observe(this, {
                                        // A non-empty result opens only the clicked row and stores
                                        // the records on it. The next click on that bill then
                                        // takes the cached branch above.
                                        if (it.records != null && it.records!!.isNotEmpty()) {
                                            if (adapter!!.data.isNotEmpty()) {
                                                for (item in adapter!!.data) {
                                                    item.showList = false
                                                    if (item.id == billDetail?.id) {
                                                        item.showList = true
                                                        item.accountList = it
                                                    }
                                                }
                                                adapter!!.notifyDataSetChanged()
                                            }
                                        } else {
                                            // An empty result toggles the rows as in the cached
                                            // branch but stores nothing. Each later expand of this
                                            // bill requests again, and an opened row shows the
                                            // empty text.
                                            if (adapter!!.data.isNotEmpty()) {
                                                for (item in adapter!!.data) {
                                                    item.showList = if (item.id == billDetail?.id) {
                                                        !item.showList
                                                    } else {
                                                        false
                                                    }
                                                }
                                                adapter!!.notifyDataSetChanged()
                                            }
                                        }
                                    })
                            }
                        }
                    }
                }
            })
        requestInfo()
    }

    /**
     * Runs on every non-empty load, each time creating a new adapter over billList and replacing
     * the previous one.
     */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view_bill).layoutManager = LinearLayoutManager(this)
        adapter =
            object :
                BaseQuickAdapter<BillDetail, BaseViewHolder>(R.layout.item_month_bill_detail, billList) {
                // Every view state is set on each bind because rows are recycled between bills.
                override fun convert(helper: BaseViewHolder, item: BillDetail) {

                    val itemRecyclerView = helper.getView<RecyclerView>(R.id.item_recycler_view)
                    val showDetail = helper.getView<ImageView>(R.id.iv_show_detail)
                    val ivCheckCorrect = helper.getView<ImageView>(R.id.iv_check_correct)
                    val ivCheckObjections = helper.getView<ImageView>(R.id.iv_check_objections)
                    val tvTotalBill = helper.getView<TextView>(R.id.tv_total_bill)
                    val tvUnBillingStatus = helper.getView<TextView>(R.id.tv_un_billing_status)
                    val tvServiceChargeMoney = helper.getView<TextView>(R.id.tv_service_charge_money)
                    val monthlyTradingNumber = helper.getView<TextView>(R.id.tv_monthly_trading_number)
                    val tvAllServiceChargeMoney = helper.getView<TextView>(R.id.tv_all_service_charge_money)
                    val rvPhoto = helper.getView<RecyclerView>(R.id.rv_invoice_pic)
                    val llPhoto = helper.getView<LinearLayout>(R.id.ll_rv_invoice)
                    val tvNotReconciled =  helper.getView<TextView>(R.id.tv_not_reconciled)

                    val clBillInfo = helper.getView<ConstraintLayout>(R.id.cl_bill_info)

                    val clAgreeCorrect = helper.getView<ConstraintLayout>(R.id.cl_no_error)
                    val clCheckObjections = helper.getView<ConstraintLayout>(R.id.cl_checkObjections)

                    val clRecycleView = helper.getView<ConstraintLayout>(R.id.cl_recycle_view)
                    val tvEmpty = helper.getView<TextView>(R.id.tv_empty)
                    val vLine = helper.getView<View>(R.id.v_line)

                    val group = helper.getView<Group>(R.id.group)

                    // Both check icons reset to unchecked on each bind. A tapped icon therefore
                    // returns to unchecked whenever the row rebinds, for example after
                    // notifyItemChanged.
                    ivCheckCorrect.setImageResource(R.drawable.icon_uncheck)
                    ivCheckObjections.setImageResource(R.drawable.icon_uncheck)

                    // Confirm posts the bill with action id 1; the observer in initData handles
                    // it.
                    clAgreeCorrect.setOnClickListener {
                        ivCheckCorrect.setImageResource(R.drawable.icon_check)

                        val map = HashMap<String, Any>()
                        map["item"] = item
                        map["type"] = BillDetail(
                            id = 1
                        )
                        LiveEventBus.get<Any>("post_bill").post(map)
                    }
                    // Dispute posts the bill with action id 2.
                    clCheckObjections.setOnClickListener {

                        ivCheckObjections.setImageResource(R.drawable.icon_check)

                        val map = HashMap<String, Any>()
                        map["item"] = item
                        map["type"] = BillDetail(
                            id = 2
                        )
                        LiveEventBus.get<Any>("post_bill").post(map)
                    }

                    // Invoice pictures use a grid with one column per picture, so they all sit in
                    // one row: three pictures give three columns.
                    if (item.invoicePictures != null && item.invoicePictures!!.isNotEmpty()) {
                        llPhoto.visibility = View.VISIBLE
                        val layoutManager =
                            GridLayoutManager(context, item.invoicePictures!!.size, GridLayoutManager.VERTICAL, false)
                        rvPhoto.layoutManager = layoutManager
                        val photoAdapter = VoucherAdapter(context, item.invoicePictures!!)
                        photoAdapter.setType("bill")
                        rvPhoto.adapter = photoAdapter
                    } else {
                        llPhoto.visibility = View.GONE
                    }

                    // Tapping the bill summary posts action id 3 to expand or collapse this bill.
                    clBillInfo.setOnClickListener {
                        val map = HashMap<String, Any>()
                        map["item"] = item
                        map["type"] = BillDetail(
                            id = 3
                        )
                        LiveEventBus.get<Any>("post_bill").post(map)
                    }
                    // When expanded with records, the list is visible and the empty text hidden.
                    // When expanded without records, the empty text and divider line show instead.
                    // When collapsed, the whole container is hidden. The arrow points up only
                    // while expanded.
                    if (item.showList) {
                        if (item.accountList != null && item.accountList!!.records != null && item.accountList!!.records!!.isNotEmpty()) {
                            clRecycleView.visibility = View.VISIBLE
                            itemRecyclerView.visibility = View.VISIBLE
                            tvEmpty.visibility = View.GONE
                            vLine.visibility = View.GONE
                            showDetail.setImageResource(R.drawable.icon_arrow_up)
                        } else {
                            showDetail.setImageResource(R.drawable.icon_arrow_up)
                            clRecycleView.visibility = View.VISIBLE
                            itemRecyclerView.visibility = View.GONE
                            tvEmpty.visibility = View.VISIBLE
                            vLine.visibility = View.VISIBLE
                        }
                    } else {
                        showDetail.setImageResource(R.drawable.icon_arrow_down)
                        clRecycleView.visibility = View.GONE
                    }

                    // Amounts are passed as strings to NumbersUtils.getRound2 for two-decimal
                    // display.
                    tvTotalBill.text =
                        NumbersUtils.getRound2(item.logisticFee?.toString())
                    tvServiceChargeMoney.text =
                        NumbersUtils.getRound2(item.realLogisticFee?.toString())
                    // Transaction count followed by the unit character for transactions.
                    monthlyTradingNumber.text =
                        (item.num?.toString() + "笔")
                    tvAllServiceChargeMoney.text =
                        NumbersUtils.getRound2(item.platFee.toString())

                    // 根据出账日期判断是不是当月 当月未出账单
                    val pattern = "yyyy-MM"
                    // Uses the device's default locale and current month as "yyyy-MM". A bill
                    // whose checkDate equals it shows "no bill issued this month" in larger,
                    // darker text.
                    val simpleDateFormat = SimpleDateFormat(pattern)
                    val time =
                        Calendar.getInstance()
                    val month = simpleDateFormat.format(time.time)
                    if (item.checkDate == month) {
                        tvUnBillingStatus.textSize = 16f
                        tvUnBillingStatus.setTextColor(this@MyBillActivity.resources.getColor(R.color.color_333333))
                        tvUnBillingStatus.text = "当月未出账单"
                    } else {
                        tvUnBillingStatus.setTextColor(this@MyBillActivity.resources.getColor(R.color.color_222222))
                        tvUnBillingStatus.textSize = 14f
                        // For other months, a checkDate with at least two dash-separated parts
                        // shows as a year-month bill title. With fewer parts or no date, the raw
                        // value goes through StringUtil.getStringNotNull.
                        if (item.checkDate!= null){
                            val split = item.checkDate!!.split('-')
                            val textList =split.takeIf { it.size >= 2 }
                            textList?.let {
                                tvUnBillingStatus.text = it[0]+"年"+it[1]+"月账单"
                            }?: run {
                                tvUnBillingStatus.text = StringUtil.getStringNotNull(item.checkDate)
                            }
                        }else{
                            tvUnBillingStatus.text = StringUtil.getStringNotNull(item.checkDate)
                        }
                    }
                    // Hidden by default on every bind and shown only in the waiting branch below,
                    // so a recycled row never keeps a previous bill's visibility.
                    group.visibility = View.GONE

                    when {
                        // Status text depends on both fields. Only issued bills ("done" out
                        // status) get a label: waiting means not reconciled, done means confirmed,
                        // error means under review.
                        item.outStatus == "done" && item.reconciliationStatus == "waiting" -> {
                            //未对账
                            tvNotReconciled.setTextColor(this@MyBillActivity.resources.getColor(R.color.color_D0021B))
                            tvNotReconciled.text = "未对账"
                            group.visibility = View.VISIBLE
                        }
                        item.outStatus == "done" && item.reconciliationStatus == "done" -> {
                            //对账完成
                            tvNotReconciled.setTextColor(this@MyBillActivity.resources.getColor(R.color.color_7ED321))
                            tvNotReconciled.text = "对账相符"
                        }
                        item.outStatus == "done" && item.reconciliationStatus == "error" -> {
                            //反馈核对中
                            tvNotReconciled.setTextColor(this@MyBillActivity.resources.getColor(R.color.color_0E63E5))
                            tvNotReconciled.text = "反馈核对中"
                        }

                        else -> {
                            // Any other combination, including bills not yet issued, blanks the
                            // status text.
                            tvNotReconciled.text = ""
                        }
                    }

                    // The nested list is rebound on every bind, even when the row is collapsed.
                    initItemRecyclerView(itemRecyclerView, item)
                }
            }
        findViewById<RecyclerView>(R.id.recycler_view_bill).adapter = adapter
    }


    /**
     * Fills a bill's nested list with its AccountRecord entries. If no records have been loaded,
     * the data is null.
     */
    private fun initItemRecyclerView(itemRecyclerView: RecyclerView, item: BillDetail) {
        val layoutManager = LinearLayoutManager(this@MyBillActivity)
        itemRecyclerView.layoutManager = layoutManager
        val divider = DividerItemDecoration(this@MyBillActivity, DividerItemDecoration.VERTICAL)
        val titleDividerDrawable = ColorDrawable(Color.parseColor("#E0E0E0"))
        divider.setDrawable(titleDividerDrawable)
        // Recycled row views keep their decorations, so the divider is added only once. Without
        // this check, each rebind would stack another divider.
        if (itemRecyclerView.itemDecorationCount == 0) itemRecyclerView.addItemDecoration(divider)

        itemRecyclerView.adapter = object :
            BaseQuickAdapter<AccountRecord, BaseViewHolder>(R.layout.item_day_bill_detail, item.accountList?.records?.toMutableList()) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder, item: AccountRecord) {

                val tvTotalBill = helper.getView<TextView>(R.id.tv_total_bill)
                val tvUnBillingStatus = helper.getView<TextView>(R.id.tv_un_billing_status)
                val tvPercent = helper.getView<TextView>(R.id.tv_percent)
                val tvBillingMoney = helper.getView<TextView>(R.id.tv_billing_money)
                val tvServiceChargeMoney = helper.getView<TextView>(R.id.tv_service_charge_money)
                val tvService = helper.getView<TextView>(R.id.tv_service)

                tvTotalBill.text = StringUtil.getStringNotNull(item.logisticOrderNo)
                tvUnBillingStatus.text = StringUtil.getStringNotNull(item.createTime)
                // Divide ratio is rounded and shown with a percent sign, and the trade amount is
                // prefixed with + and suffixed with the currency character. ?: "" turns a null
                // rounding result into blank text.
                tvPercent.text = "${NumbersUtils.getRound2(StringUtil.getString(item.divideRatio.toString()))?:""}%"
                tvBillingMoney.text =
                    "+${NumbersUtils.getRound2(StringUtil.getString(item.tradeAmount.toString()))?:""}元"

                tvServiceChargeMoney.text =
                    NumbersUtils.getRound2(StringUtil.getString(item.divideTotalAmount.toString()))?:""
                // The service text is set only when divideTotalAmount is present. It shows the
                // rounded result of NumbersUtils.subtract applied to divideTotalAmount and
                // tradeAmount.
                if (item.divideTotalAmount != null)
                    tvService.text = NumbersUtils.getRound2(StringUtil.getString( NumbersUtils.subtract(item.divideTotalAmount!!.toDouble(),item.tradeAmount!!.toDouble()).toString()))
                        .toString()
            }
        }
    }


    /**
     * Besides the base handling, this hides the loading dialog and shows the exception's message
     * as a toast.
     */
    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        hideLoadingDialog()
        baseException?.let { it.e.message.toString().toast() }
    }

    /**
     * Only forwards to the base class; this screen starts no activities for result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun providerVMClass(): Class<MyBillViewModel>? = MyBillViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_my_bill

    /**
     * Empty, because every click on this screen goes through the listeners set in the adapters.
     */
    override fun notFastClick(v: View?) {

    }

    /**
     * Requests a six-month window ending with the current month. Calendar.add rolls the year, so a
     * current month of February gives a start month of September in the previous year.
     */
    private fun requestInfo() {
        val time =
            Calendar.getInstance()
        val pattern = "yyyy-MM"
        val simpleDateFormat = SimpleDateFormat(pattern)
        val endMonth = simpleDateFormat.format(time.time)
        time.add(Calendar.MONTH, -5)
        val startMonth = simpleDateFormat.format(time.time)

        viewModel.getLogisticReconciliation(
            startMonth,
            endMonth,
            UserUtil.get().userNo,
        )
            .observe(this, {
                // Non-empty records replace billList and rebuild the adapter. Null or empty
                // records show the empty view and hide the list, leaving billList and any existing
                // adapter untouched.
                it.records?.takeIf { it.isNotEmpty() }?.let {
                    billList.clear()
                    billList.addAll(it)

                    findViewById<LinearLayout>(R.id.ll_empty_tv)?.visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler_view_bill)?.visibility = View.VISIBLE
                    initRecyclerView()
                } ?: run {
                    findViewById<LinearLayout>(R.id.ll_empty_tv)?.visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler_view_bill)?.visibility = View.GONE

                }
            })
    }


}
