/*
 * Free-use notice dialog that ignores both the back button and taps outside it, so the user can
 * close it only by tapping the confirm view. The layout and listener are set up in the
 * constructor.
 */
package com.privora.base.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.privora.base.R

/**
 * @description 免费使用提示弹窗
 */
class FreeHintDialog(context: Context) : Dialog(context, R.style.dialog_style) {

    private var mContext: Context? = null

    init {
        init(context)
    }

    private fun init(context: Context) {
        this.mContext = context
        // 点击空白区域不能取消弹窗
        setCancelable(false)
        // 点击空白处是否消失
        setCanceledOnTouchOutside(false)
        //设置弹出框的布局
        setContentView(R.layout.dialog_free_hint)
        findViewById<TextView>(R.id.comfirm).setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        super.show()
    }

}
