/*
 * Shows the user's wallet balances and a paged list of account records that can be filtered by
 * direction, with data coming from MyAccountViewModel. Balances are fetched again on every resume.
 * Records load through the SmartRefreshLayout, whose refresh and load-more listeners set page and
 * isRefresh before calling requestAccountRecords. That call then either replaces or appends the
 * adapter data. The filter popup changes tradeWay and triggers autoRefresh, so the list restarts
 * at page 1 with the new filter.
 */
package com.allara.logistics.ui.person.account

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privora.base.http.BaseException
import com.privora.base.http.MyAccount
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.NumbersUtils
import com.privora.base.utils.QMUIStatusBarHelper
import com.privora.base.utils.toast
import com.privora.base.utils.UserUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.allara.logistics.R
import com.allara.logistics.adapter.AccountDetailAdapter
import com.allara.logistics.bean.AccountWalletReq
import com.allara.logistics.ui.order.LogisticOrderDetailActivity
import com.allara.logistics.viewmodel.MyAccountViewModel
import com.allara.logistics.widget.dialog.BillTypePopupWindow
import kotlinx.android.synthetic.main.activity_my_account.*

class MyAccountActivity : BaseViewModelActivity<MyAccountViewModel>() {

    private var selectDialog: BillTypePopupWindow? = null
    private var myAccount: MyAccount? = null
    private lateinit var accountAdapter: AccountDetailAdapter
    private var refreshLayout: SmartRefreshLayout? = null
    // An empty value sends no direction filter and is set by popup choice 1. The same "in" and
    // "out" values on each record decide where an item click goes.
    private var tradeWay = "" //对外交易方式，in=收入，out=支出
    // One-based page number: reset to 1 on refresh, incremented before each load-more, and
    // decremented again by requestError when a load-more fails.
    private var page = 1 //页数
    // Decides whether the next response replaces the list (true) or is appended to it (false).
    private var isRefresh = true

    override fun getLayoutId() = R.layout.activity_my_account
    override fun providerVMClass() = MyAccountViewModel::class.java
    override fun isGoneTitleBar() = true

    override fun startHttp() {
        // autoRefresh fires the refresh listener set in initView, so the first load follows the
        // same page-1 path. This relies on initView having assigned refreshLayout first, or the !!
        // throws.
        refreshLayout!!.autoRefresh()
    }

    override fun initData() {
        super.initData()
        // An "invoice_submit_suc_event" on the bus reloads page 1 directly, without the
        // pull-to-refresh animation.
        LiveEventBus.get("invoice_submit_suc_event", String::class.java)
                .observe(this, Observer {
                    page = 1
                    isRefresh = true
                    requestAccountRecords()
                })
    }


    override fun initView() {
        btn_withdraw.setOnClickListener(this)
        tv_account_detail.setOnClickListener(this)
        tv_my_bill.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        immerse()
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        refreshLayout = findViewById(R.id.refresh_layout)
        refreshLayout!!.setOnRefreshListener {
            page = 1
            isRefresh = true
            requestAccountRecords()
        }
        refreshLayout!!.setOnLoadMoreListener {
            page++
            isRefresh = false
            requestAccountRecords()
        }
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        accountAdapter = AccountDetailAdapter()
        // Records with tradeWay "in" open the logistic order detail by order number, "out" records
        // open the withdraw detail by withdrawId, and any other value does nothing.
        accountAdapter.setOnItemClickListener { _, _, position ->
            val accountDetail = accountAdapter.data[position]
            if (accountDetail.tradeWay == "in") {
                LogisticOrderDetailActivity.openSelf(this, accountDetail.logisticOrderNo, "")
            } else if (accountDetail.tradeWay == "out") {
                WithdrawDetailActivity.openSelf(this, accountDetail.withdrawId)
            }
        }
        recycler_view.adapter = accountAdapter
    }

    override fun onResume() {
        super.onResume()
        getViewModel().getAvailableAccount(UserUtil.get().userNo).observe(this,
                Observer {
                    if (it != null) {
                        // A null amount shows "0.00"; otherwise the value is passed through
                        // NumbersUtils.getRound2 as a string.
                        tv_total_balance.text = if (it.totalAmount == null) "0.00" else NumbersUtils.getRound2(it.totalAmount?.toString())
                        tv_frozen_balance.text = if (it.frozenAmount == null) "0.00" else NumbersUtils.getRound2(it.frozenAmount?.toString())
                        tv_withdraw_balance.text = if (it.availableAmount == null) "0.00" else NumbersUtils.getRound2(it.availableAmount?.toString())
                        myAccount = it
                    }
                })
    }

    override fun notFastClick(v: View) {
        when {
            v === btn_withdraw -> {
                WithdrawActivity.openSelf(this)
            }
            //我的账单
            v === tv_my_bill -> {
                MyBillActivity.openSelf(this)
            }
            v === tv_account_detail -> {
                // The arrow points up while the popup is open; every popup callback switches it
                // back to the press_arrow drawable.
                tv_account_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_ward, 0)
                // The popup is created once, and its click listener is attached only then; later
                // taps just show the existing popup again.
                if (selectDialog == null) {
                    selectDialog = BillTypePopupWindow(this)
                    selectDialog!!.showDown(rl_center)
                    selectDialog!!.setClickListener {
                        when (it) {
                            0 -> tv_account_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.press_arrow, 0)
                            1 -> {
                                tradeWay = ""
                                tv_account_detail.text = "全部"
                            }
                            2 -> {
                                tradeWay = "in"
                                tv_account_detail.text = "收入"
                            }
                            3 -> {
                                tradeWay = "out"
                                tv_account_detail.text = "支出"
                            }
                        }
                        tv_account_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.press_arrow, 0)
                        // Choice 0 leaves the filter unchanged and does not reload. Choices 1 to 3
                        // refresh, which resets page to 1 and sends the new tradeWay.
                        if (it != 0) {
                            refreshLayout?.autoRefresh()
                        }
                    }
                } else {
                    selectDialog!!.showDown(rl_center)
                }
            }
            v === iv_finish -> {
                finish()
            }
        }
    }

    private fun requestAccountRecords() {
        showLoadingDialog()
        val req = AccountWalletReq().apply {
            // A null userNo becomes an empty logisticNo; pages are always requested 10 records at
            // a time.
            logisticNo = UserUtil.get().userNo ?: ""
            pageNo = page
            this.tradeWay = this@MyAccountActivity.tradeWay
            pageSize = 10
        }
        getViewModel().getAccountRecordList(req).observe(this, Observer { dataResponse ->
            hideLoading()
            val list = dataResponse.records
            // An empty page ends load-more. For example, if page 3 returns no records, the layout
            // is marked as having no more data.
            if (list.isNullOrEmpty()) {
                refreshLayout?.finishLoadMoreWithNoMoreData()
            } else {
                if (dataResponse != null) {
                    refreshLayout?.finishLoadMore()
                }
            }
            // A refresh clears the adapter before setting the new list; a load-more appends to
            // what is already shown.
            if (isRefresh) {
                refreshLayout?.finishRefresh()
                accountAdapter.data.clear()
                accountAdapter.setList(list)
            } else {
                refreshLayout?.finishLoadMore()
                accountAdapter.addData(list)
            }
            // With zero records in total, the list container and divider are hidden and the empty
            // text is shown instead.
            if (accountAdapter.data.size == 0) {
                fl?.visibility = View.GONE
                empty_tv.visibility = View.VISIBLE
                view_account_line.visibility = View.GONE
            } else {
                empty_tv.visibility = View.GONE
                fl?.visibility = View.VISIBLE
                view_account_line.visibility = View.VISIBLE
            }
        })
    }

    // Shows the exception message as a toast, then stops both refresh and load-more indicators so
    // neither keeps spinning after a failure.
    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        baseException?.let {
            toast(it.e.message.toString())
        }
        // A failed load-more gives its page back, so the next pull-up asks for it again.
        if (refresh_layout.isLoading) page--
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
    }

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun openSelf(activity: Context) {
            activity.startActivity(Intent(activity, MyAccountActivity::class.java))
        }
    }


}
