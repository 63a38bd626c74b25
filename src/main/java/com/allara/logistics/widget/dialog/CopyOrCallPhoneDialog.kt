/*
 * Bottom popup that shows one number and offers to copy it, or in phone mode also to call it.
 * setData stores the number and picks the mode. Both button handlers dismiss the popup and then
 * act on the stored number.
 */
package com.allara.logistics.widget.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.privora.base.utils.toast
import com.privora.base.widget.copyContentToClipboard
import com.lxj.xpopup.core.BottomPopupView
import com.allara.logistics.R
import kotlinx.android.synthetic.main.copy_call_phone_dialog.view.*

class CopyOrCallPhoneDialog(context: Context) : BottomPopupView(context) {

    // Stays empty until setData runs; both copy and call read it.
    private var phone = ""

    override fun onCreate() {
        super.onCreate()

        tv_call_iphone.setOnClickListener {
            dismiss()
            callPhone()
        }

        tv_copy.setOnClickListener {
            dismiss()
            "$phone".copyContentToClipboard(this@CopyOrCallPhoneDialog.context)
            "复制成功".toast()
        }
    }

    fun setData(str: String, isShowCopy: Boolean) {
        this.phone = str
        // Copy mode labels the text as a logistics number and hides the call button and its
        // divider. The copy button stays visible in both modes.
        if (isShowCopy) {
            tv_iphone.text = "物流单号：$str"
            tv_call_iphone.visibility = View.GONE
            view_line.visibility = View.GONE
        } else {
            tv_call_iphone.visibility = View.VISIBLE
            view_line.visibility = View.VISIBLE
            tv_iphone.text = "电话号码：$str"
            tv_call_iphone.text = "拨打电话"
        }
    }

    private fun callPhone() {
        // ACTION_CALL places the call directly instead of opening the dialer, and on Android it
        // needs the CALL_PHONE permission.
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:" + phone)
        intent.data = data
        context.startActivity(intent)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.copy_call_phone_dialog
    }

}
