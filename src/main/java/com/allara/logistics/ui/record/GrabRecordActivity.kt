package com.allara.logistics.ui.record

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.ui.home.GrabRecordFragment

// 抢单记录: one GrabRecordFragment per status ("" all, "1" success, "2" cancelled)
class GrabRecordActivity : OrderPagerActivity() {

    override val titles = listOf("全部", "抢单成功", "抢单取消")

    override fun createFragment(position: Int): Fragment = GrabRecordFragment.newInstance(listOf("", "1", "2")[position])

    override fun initData() {
        buildTitleBar().setTitleBar("抢单记录")
        // A cancel in any tab raises today's count, so it is loaded again.
        LiveEventBus.get("CANCEL_GRAB_ORDER", String::class.java).observe(this) {
            viewModel.getCancelOrderNum()
        }
    }

    override fun startHttp() {
        viewModel.getCancelOrderNum().observe(this) {
            cancelNum = it ?: 0
        }
    }

    companion object {
        /** Today's grab cancellations, as last loaded by an open GrabRecordActivity. */
        private var cancelNum = 0

        fun getCancelNum(): Int = cancelNum

        fun openSelf(context: Context) {
            context.startActivity(Intent(context, GrabRecordActivity::class.java))
        }
    }
}
