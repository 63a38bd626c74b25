package com.privora.base.ui

import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privora.base.R
import com.privora.base.db.HttpInformation
import com.privora.base.viewmodel.MonitorViewModel
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.adapter.base.ItemViewDelegate
import com.privora.recycleview.adapter.base.ViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * HTTP monitor: the recorded requests, newest first; a tap opens the record's details.
 */
class MonitorActivity : BaseActivity() {

    private val records: MutableList<HttpInformation> = ArrayList()

    override fun getLayoutId(): Int = R.layout.activity_monitor

    override fun initView() {
        buildTitleBar().setTitleBar("网络监控")
        val adapter = MultiItemTypeAdapter<HttpInformation>(this, records)
        adapter.addItemViewDelegate(object : ItemViewDelegate<HttpInformation> {
            override fun getItemViewLayoutId(): Int = R.layout.item_monitor

            override fun isForViewType(item: HttpInformation, position: Int): Boolean = true

            override fun convert(holder: ViewHolder?, t: HttpInformation, position: Int) {
                val failed = t.error != null || t.responseCode >= 400
                holder?.getView<TextView>(R.id.monitor_item_title)?.apply {
                    val status = when {
                        t.error != null -> "!!!"
                        t.responseDate == 0L -> "…"
                        else -> t.responseCode.toString()
                    }
                    text = "${t.method} $status"
                    setTextColor(if (failed) Color.RED else Color.parseColor("#131313"))
                }
                holder?.getView<TextView>(R.id.monitor_item_url)?.text = t.host + t.path
                holder?.getView<TextView>(R.id.monitor_item_time)?.text =
                    "${formatTime(t.requestDate)}  ${durationText(t)}"
            }
        })
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: android.view.View, holder: RecyclerView.ViewHolder, position: Int) {
                startActivity(Intent(this@MonitorActivity, MonitorDetailsActivity::class.java)
                    .putExtra(MonitorDetailsActivity.EXTRA_ID, records[position].id))
            }

            override fun onItemLongClick(view: android.view.View, holder: RecyclerView.ViewHolder, position: Int) = false
        })
        findViewById<RecyclerView>(R.id.monitor_list).apply {
            layoutManager = LinearLayoutManager(this@MonitorActivity)
            addItemDecoration(DividerItemDecoration(this@MonitorActivity, DividerItemDecoration.VERTICAL))
            this.adapter = adapter
        }
        ViewModelProvider(this).get(MonitorViewModel::class.java).allRecordLiveData.observe(this, Observer {
            records.clear()
            records.addAll(it)
            adapter.notifyDataSetChanged()
        })
    }

    companion object {
        fun formatTime(millis: Long): String =
            if (millis <= 0) "" else SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date(millis))

        /** Time from request to response, or "…" while the response is outstanding. */
        fun durationText(info: HttpInformation): String =
            if (info.responseDate > 0 && info.requestDate > 0) "${info.responseDate - info.requestDate} ms" else "…"
    }
}
