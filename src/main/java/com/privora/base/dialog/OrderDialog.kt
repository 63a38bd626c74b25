/*
 * Shows a modal dialog with the dialog_jump_to_credit layout. The back key and outside touches
 * cannot close it, so the cancel and finish buttons are the only way out, and both just dismiss
 * it.
 */
package com.privora.base.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.privora.base.R

class OrderDialog(
    context: Context
) : Dialog(context, R.style.dialog_style) {

    private var mContext: Context? = null

    /**
     * Runs during construction, so the layout and listeners exist before the first show.
     */
    init {
        init(context)
    }

    private fun init(mContext: Context){
        this.mContext = mContext
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_jump_to_credit)
        findViewById<TextView>(R.id.cancel_action).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.finish_action).setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        super.show()
    }
}
