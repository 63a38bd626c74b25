/*
 * Confirm-or-cancel dialog. Confirm closes it and starts a direct phone call to a fixed number
 * through the Context it was built with. Cancel only closes it.
 */
package com.privora.base.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.privora.base.R

/**
 * @description 拨打电话弹窗
 */
class CallDialog(context: Context) : Dialog(context, R.style.dialog_style) {

    private var mContext: Context? = null

    init {
        init(context)
    }

    private fun init(context: Context) {
        this.mContext = context
        // 设置弹窗不可取消
        setCancelable(false)
        // 点击空白处是否消失
        setCanceledOnTouchOutside(true)
        //设置弹出框的布局
        setContentView(R.layout.popupwindow_call)
        findViewById<TextView>(R.id.call_btn).setOnClickListener {
            dismiss()
            callPhone()
        }
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
            dismiss()
        }
    }

    /**
     * ACTION_CALL places the call at once instead of opening the dialer, so it needs the
     * CALL_PHONE permission. Nothing happens while mContext is null.
     */
    private fun callPhone(){
        var intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:4000000000")
        mContext?.startActivity(intent)
    }
}
