/*
 * Shows the current user's incentive records in a paged, pull-to-refresh list, with the account
 * total at the top and a popup that filters records by settlement status. Pull-to-refresh,
 * load-more, the popup and the invoice-submitted event all lead to requestIncentiveList. That
 * method reads the shared page, isRefresh and statusType fields to build the request and to decide
 * whether results replace or extend the adapter's list. requestError gives back the page of a
 * failed load-more, and the total is fetched again on every onResume, separately from the list.
 */
package com.allara.logistics.ui.person.account

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privora.base.http.BaseException
import com.privora.base.http.IncentiveResult
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.NumbersUtils
import com.privora.base.utils.QMUIStatusBarHelper
import com.privora.base.utils.toast
import com.privora.base.utils.UserUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.allara.logistics.R
import com.allara.logistics.adapter.IncentiveAdapter
import com.allara.logistics.viewmodel.MyIncentiveModel
import com.allara.logistics.widget.dialog.BillTypePopupWindow
import kotlinx.android.synthetic.main.activity_my_incentive.*

class MyIncentiveActivity : BaseViewModelActivity<MyIncentiveModel>() {


    companion object {
        /**
         * Passes no extras, so each new screen starts with statusType 0 and page 1.
         */
        fun openSelf(activity: Context) {
            activity.startActivity(Intent(activity, MyIncentiveActivity::class.java))
        }
    }

    /**
     * 全部/待结算/待核实
     */
    private var statusType: Int = 0

    /**
     * 分页
     */
    private var page = 1

    // Assigned in initView; the list observer in requestIncentiveList reads it, so it must exist
    // before any list response arrives.
    private lateinit var incentiveAdapter: IncentiveAdapter

    /**
     * 账单类型选择弹窗
     */
    private var selectDialog: BillTypePopupWindow? = null

    // True means the next response replaces the list; false means it is appended. Every trigger
    // sets this together with page just before requesting.
    private var isRefresh = true

    // Resolves the same R.id.refresh_layout view that requestError reaches through the synthetic
    // refresh_layout property.
    private var refreshLayout: SmartRefreshLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_my_incentive
    }

    override fun initData() {
        super.initData()

        // Another screen posting invoice_submit_suc_event makes this list reload from page 1.
        // Observing with this ties the subscription to the activity's lifecycle.
        LiveEventBus.get("invoice_submit_suc_event", String::class.java)
            .observe(this) {
                page = 1
                isRefresh = true
                requestIncentiveList()
            }
    }

    override fun initView() {
        tv_account_detail.setOnClickListener(this)
        iv_finish.setOnClickListener(this)

        immerse()
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        refreshLayout = findViewById(R.id.refresh_layout)

        refreshLayout!!.setOnRefreshListener {
            page = 1
            isRefresh = true
            requestIncentiveList()
        }

        // page is raised before the request. If the request fails while loading, requestError
        // lowers it again, e.g. 2 → 3 → back to 2.
        refreshLayout!!.setOnLoadMoreListener {
            // 分页加载
            page++
            isRefresh = false
            requestIncentiveList()
        }

        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        incentiveAdapter = IncentiveAdapter()
        incentiveAdapter.setOnItemClickListener { adapter, view, position ->
            val activityExpend = adapter.data[position] as IncentiveResult
        }

        recycler_view.adapter = incentiveAdapter
    }

    override fun startHttp() {
        // autoRefresh fires the refresh listener set in initView, so the first load takes the same
        // page=1, isRefresh=true path; initView must have assigned refreshLayout first.
        refreshLayout!!.autoRefresh()
    }

    override fun onResume() {
        super.onResume()

        // userType "corp_user" maps to 1 and any other value to 2, the same mapping
        // requestIncentiveList sends.
        viewModel.getIncentiveAccount(if ("corp_user" == UserUtil.get().userType) 1 else 2)
            .observe(this, Observer {
                if (it != null) {
                    tv_total_amount.text = NumbersUtils.getRound2(it.totalAmount?.toString())
                } else {
                    // A null result shows "0" instead of a formatted total.
                    tv_total_amount.text = "0"
                }
            })
    }

    override fun notFastClick(v: View) {
        if (v == tv_account_detail) {
            // statusType: 平台结算状态   0:全部 1:待核实   3:待结算
            tv_account_detail.setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                R.drawable.up_ward, 0
            )
            // The popup is built and wired once on the first click; later clicks only show the
            // cached instance again.
            val popupWindow = selectDialog
            if (null == popupWindow) {
                selectDialog = BillTypePopupWindow(this, 1).apply {
                    showDown(rl_center)
                    setClickListener {
                        // Popup choices map to status codes out of order: 1 → 0 (all), 2 → 3
                        // (pending settlement), 3 → 1 (pending verification). Any other value
                        // keeps the previous statusType and label.
                        when (it) {
                            1 -> {
                                statusType = 0
                                tv_account_detail.text = "全部"
                            }
                            2 -> {
                                statusType = 3
                                tv_account_detail.text = "待结算"
                            }
                            3 -> {
                                statusType = 1
                                tv_account_detail.text = "待核实"
                            }

                        }

                        tv_account_detail.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.press_arrow, 0
                        )
                        // A value of 0 only restores the arrow. Any other value reloads from page
                        // 1 with the new statusType through the refresh listener.
                        if (it != 0) {
                            refreshLayout?.autoRefresh()
                        }
                    }
                }
            } else if (popupWindow != null) {
                popupWindow.showDown(rl_center)
            }
        } else if (v == iv_finish) {
            finish()
        }
    }

    private fun requestIncentiveList() {
        showLoadingDialog()
        // Asks for 10 records per page, using the current page and statusType.
        viewModel.incentiveList(
            if ("corp_user" == UserUtil.get().userType) 1 else 2,
            statusType,
            UserUtil.get()?.userNo,
            page,
            10
        )
            .observe(this, androidx.lifecycle.Observer {
                hideLoading()
                val data = it.records

                // 结束刷新
                if (data.isEmpty() || it == null) {
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout?.finishLoadMore()
                }
                // A refresh replaces all rows; a load-more appends, e.g. page 3's records go after
                // those of pages 1 and 2.
                if (isRefresh) {
                    refreshLayout?.finishRefresh()
                    incentiveAdapter.data.clear()
                    incentiveAdapter.setList(data)
                } else {
                    refreshLayout?.finishLoadMore()
                    incentiveAdapter.addData(data)
                }

                // With no rows, the list container fl and the divider are hidden and empty_tv is
                // shown instead.
                if (incentiveAdapter.data.size == 0) {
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

    // Shows the exception's message, then ends both the refresh and load-more indicators so
    // neither spinner stays running.
    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        if (null != baseException) {
            toast(baseException.e.message.toString())
        }
        // A failed load-more gives its page back, so the next pull-up asks for it again.
        if (refresh_layout.isLoading) page--
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
    }

    // Gives the base activity the ViewModel class it uses to provide viewModel.
    override fun providerVMClass(): Class<MyIncentiveModel>? {
        return MyIncentiveModel::class.java
    }

    // The layout supplies its own back button, iv_finish, so the base title bar is hidden.
    override fun isGoneTitleBar(): Boolean {
        return true
    }

}
