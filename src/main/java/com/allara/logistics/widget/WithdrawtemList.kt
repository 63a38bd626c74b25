/*
 * A ConstraintLayout that inflates withdraw_view_item_list and shows a vertical RecyclerView of
 * AccountDetail rows through a WithdrawAdapter. The adapter is built in onFinishInflate, which
 * Android calls only when the view comes from XML. setAdapter must also run before rows appear,
 * because only setAdapter attaches the adapter to the RecyclerView. setData fills each item's
 * upload_invoics and upload_sign_list with an "add" entry at the end, then hands the same list to
 * the adapter.
 */
package com.allara.logistics.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privora.base.http.AccountDetail
import com.privora.base.utils.GsonUtil
import com.privora.base.utils.Utils
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.allara.logistics.R
import com.allara.logistics.adapter.WithdrawAdapter

class WithdrawtemList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.constraintlayout.widget.ConstraintLayout(context, attrs, defStyleAttr),
    View.OnClickListener {

    private var invoiceAdapter: WithdrawAdapter? = null

    init {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.withdraw_view_item_list, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The adapter is created here, so a view built in code keeps a null adapter and the
        // adapter calls become no-ops.
        initAdapter()
    }

    override fun onClick(v: View) {
    }

    fun setOnItemClickListener(onItemClickListener: MultiItemTypeAdapter.OnItemClickListener?) {
        if (invoiceAdapter != null) {
            invoiceAdapter!!.setOnItemClickListener(onItemClickListener)
        }
    }

    fun setDefaultSelect(position: Int) {
        invoiceAdapter?.onItemSelect(position)
    }

    fun setData(list: List<AccountDetail>) {
        // An empty list skips the preparation loop but still reaches setDatas below.
        val realItems = if (list.isNotEmpty()) {
            list
        } else {
            null
        }
        realItems?.let {
            for (item in it) {
                // An existing list is kept and only gets one more "add" appended.
                if (item.upload_invoics != null) {
                    item.upload_invoics!!.add("add")

                } else {
                    // A new list is parsed from the freightInvoice JSON, e.g. ["a.jpg","b.jpg"]
                    // becomes ["a.jpg","b.jpg","add"], and an empty field gives ["add"].
                    item.upload_invoics = mutableListOf()
                    if (!Utils().isEmpty(item.freightInvoice)) {
                        item.freightInvoice?.apply {
                            item.upload_invoics!!.addAll(GsonUtil.jsonToList(this)!!)
                        }
                    }
                    item.upload_invoics!!.add("add")
                }
                if (item.upload_sign_list != null) {
                    item.upload_sign_list!!.add("add")

                } else {
                    // Same building rule as for invoices, applied to receiptSign.
                    item.upload_sign_list = mutableListOf()
                    if (!Utils().isEmpty(item.receiptSign)) {
                        item.receiptSign?.apply {
                            item.upload_sign_list!!.addAll(GsonUtil.jsonToList(this)!!)
                        }
                    }
                    item.upload_sign_list!!.add("add")
                }
            }
        }

        // The caller's objects are passed on already changed in place.
        invoiceAdapter?.setDatas(list)
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.content_list).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        invoiceAdapter = WithdrawAdapter(context, mutableListOf())
    }

    fun setAdapter(onViewClickListener: MultiItemTypeAdapter.OnViewClickListener?) {
        // Attaching happens here and not in initAdapter, and the view-click listener is passed to
        // the adapter next.
        findViewById<RecyclerView>(R.id.content_list)?.let {
            it.adapter = invoiceAdapter
        }
        if (invoiceAdapter != null) {
            invoiceAdapter!!.setViewClickListener(onViewClickListener)
        }
    }

    val adapter: WithdrawAdapter?
        get() = invoiceAdapter

    /**
     * Returns null when no adapter exists.
     */
    fun getItemByPosition(position: Int): AccountDetail? {
        return invoiceAdapter?.getItemAtPosition(position)
    }

}
