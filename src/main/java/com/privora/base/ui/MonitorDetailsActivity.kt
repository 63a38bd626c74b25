package com.privora.base.ui

import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.privora.base.R
import com.privora.base.adapter.MonitorFragmentAdapter
import com.privora.base.viewmodel.MonitorDetailViewModel

/**
 * One recorded request: Overview, Request and Response tabs over a ViewPager2. The record id comes
 * in the intent extra EXTRA_ID.
 */
class MonitorDetailsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_monitor_details

    override fun initView() {
        buildTitleBar().setTitleBar("请求详情")
        val adapter = MonitorFragmentAdapter(this)
        val pager = findViewById<ViewPager2>(R.id.monitor_pager)
        pager.adapter = adapter
        val tabs = findViewById<LinearLayout>(R.id.monitor_tabs)
        for (i in 0 until adapter.itemCount) {
            tabs.addView(TextView(this).apply {
                text = adapter.getTitle(i)
                gravity = Gravity.CENTER
                textSize = 15f
                setOnClickListener { pager.currentItem = i }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                for (i in 0 until tabs.childCount) {
                    (tabs.getChildAt(i) as TextView).setTextColor(
                        if (i == position) Color.parseColor("#FF6600") else Color.parseColor("#666666"))
                }
            }
        })
        // The record is observed here too, so the title shows its path.
        detailViewModel(this).recordLiveData.observe(this) { info ->
            info?.let { buildTitleBar().setTitleBar(it.method + " " + it.path) }
        }
    }

    companion object {
        const val EXTRA_ID = "id"

        /**
         * The activity's MonitorDetailViewModel, made for the id in its intent; the tab fragments
         * share it.
         */
        fun detailViewModel(activity: FragmentActivity): MonitorDetailViewModel {
            val id = activity.intent.getLongExtra(EXTRA_ID, 0L)
            return ViewModelProvider(activity, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = MonitorDetailViewModel(id) as T
            }).get(MonitorDetailViewModel::class.java)
        }
    }
}
