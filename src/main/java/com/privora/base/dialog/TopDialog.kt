/*
 * Shows a dialog pinned near the top of the screen. The back key cannot cancel it, but touching
 * outside can. showDialog only fills in the title and description, so the caller must still call
 * show, and closeDismiss simply dismisses.
 */
package com.privora.base.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.privora.base.R

class TopDialog(
    context: Context
) :
    Dialog(context, R.style.dialog_style) {
    private var mContext: Context? = null

    init {
        this.init(context)
    }

    private fun init(context: Context) {
        this.mContext = context
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(true)
        val window = this.window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.TOP
            // With Gravity.TOP this y value is an offset of 20 pixels down from the top edge.
            layoutParams.y = 20
            window.attributes = layoutParams
        }
        setContentView(R.layout.dialog_layout)
    }

    fun showDialog(title: String,des: String){
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_des_content).text = des
    }

    fun closeDismiss(){
        dismiss()
    }
}
