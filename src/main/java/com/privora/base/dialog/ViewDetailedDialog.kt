/*
 * Shows a modal payment detail dialog. All three constructors call init, which blocks cancelling,
 * loads the layout and wires the close icon. showDialog builds a fresh adapter from a PayDetailVO,
 * sets up the recycler view with spacing and then shows the dialog itself.
 */
package com.privora.base.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privora.base.R
import com.privora.base.adapter.ViewDetailedAdapter
import com.privora.base.http.PayDetailVO
import com.privora.base.http.ViewDataItem
import com.privora.base.widget.RecyclerSpace

class ViewDetailedDialog : Dialog {
    private var mContext: Context? = null

    private var mList: ArrayList<ViewDataItem>? = null

    private var adapter: ViewDetailedAdapter? = null

    constructor(context: Context) : super(context, R.style.dialog_style) {
        init(context)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init(context)

    }

    /**
     * init runs after the superclass call, so its setCancelable(false) overrides the cancelable
     * argument passed here.
     */
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(
        context,
        cancelable,
        cancelListener
    ) {
        init(context)
    }

    private fun init(mContext: Context) {
        this.mContext = mContext
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_view_detailed)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    fun showDialog(listPay: PayDetailVO) {
        // A new adapter is made on each call, replacing the one from any earlier call.
        adapter = ViewDetailedAdapter()
        adapter?.setList(listPay)
        // Uses the context stored by init.
        findViewById<RecyclerView>(R.id.rv_view_detailed).layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rv_view_detailed).addItemDecoration(RecyclerSpace(10))
        findViewById<RecyclerView>(R.id.rv_view_detailed).adapter = adapter

        show()
    }
}
