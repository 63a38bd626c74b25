/*
 * Same leave-company confirmation as LogoutCompanyPopup, but it inflates the error layout and adds
 * a contact-customer link. Cancel and confirm each dismiss the popup, then call their listener
 * when one is set. The contact link opens the dialer and leaves the popup open.
 */
package com.privora.base.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.privora.base.R
import com.privora.base.widget.ShadowLayout
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.TranslateAnimator
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

class LogoutCompanyPopupAdmin(
    context: Context,
    private val userName: String
) : CenterPopupView(context) {
    var confirmListener: OnConfirmListener? = null
    var cancelListener: OnCancelListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_logout_company_error
    }

    override fun onCreate() {
        super.onCreate()

        // If resources are null, the name line is empty. Otherwise userName fills in the user_name
        // template.
        findViewById<TextView>(R.id.tv_user_name)?.apply {
            text = this@LogoutCompanyPopupAdmin.resources?.run {
                getString(R.string.user_name)?.let {
                    String.format(it, userName)
                }
            } ?: ""
        }

        findViewById<ShadowLayout>(R.id.sl_cancel)?.setOnClickListener {
            dismiss()
            cancelListener?.onCancel()
        }

        findViewById<ShadowLayout>(R.id.sl_sure)?.setOnClickListener {
            dismiss()
            confirmListener?.onConfirm()
        }
        // ACTION_DIAL only pre-fills the fixed number in the dialer, so unlike a direct call it
        // needs no call permission. The user must still press call.
        findViewById<TextView>(R.id.tv_contact_customer)?.setOnClickListener {
            val intent = Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:400-000-000")
            )
            context.startActivity(intent)
        }
    }

    /**
     * Sets both listeners at once and returns this for chaining. A listener left null makes its
     * button only dismiss the popup.
     */
    fun setListener(
        confirmListener: OnConfirmListener,
        cancelListener: OnCancelListener,
    ): CenterPopupView {
        this.cancelListener = cancelListener
        this.confirmListener = confirmListener
        return this
    }

    /**
     * Slides the content view in from the top over the popup's configured duration.
     */
    override fun getPopupAnimator(): PopupAnimator {
        return TranslateAnimator(getPopupContentView(), getAnimationDuration(), PopupAnimation.TranslateFromTop)
    }

}
