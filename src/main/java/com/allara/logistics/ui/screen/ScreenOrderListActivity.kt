/*
 * Shows a company user's logistics orders in five tabs, each an OrderListFragment filtered by one
 * status code.
 */
package com.allara.logistics.ui.screen

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.allara.logistics.ui.order.OrderListFragment
import com.allara.logistics.ui.record.OrderPagerActivity

// 物流订单 of a company user: the same status tabs as LogisticOrderFragment's non-driver branch
class ScreenOrderListActivity : OrderPagerActivity() {

    override val titles = listOf("全部", "待分配", "待提油", "待确认", "已完成")

    /**
     * Status codes are matched to titles by index: position 0 gives "" for all orders, position 1
     * gives "6", and so on.
     */
    override fun createFragment(position: Int): Fragment = OrderListFragment.newInstance(listOf("", "6", "2", "4", "5")[position])

    override fun initData() {
        buildTitleBar().setTitleBar("物流订单")
    }

    companion object {
        fun openSelf(context: Context) {
            context.startActivity(Intent(context, ScreenOrderListActivity::class.java))
        }
    }
}
