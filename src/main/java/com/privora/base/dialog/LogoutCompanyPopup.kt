/*
 * Centered XPopup confirmation for leaving a company, sliding in from the top. onCreate fills in
 * the user name line and wires cancel and confirm. Each button dismisses the popup first and then
 * calls its matching listener if one is set. Listeners come from setListener or the public fields
 * and must be set before the click.
 */
package com.privora.base.dialog

import android.content.Context
import com.privora.base.R
import com.privora.base.widget.ShadowLayout
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.TranslateAnimator
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import android.widget.TextView

class LogoutCompanyPopup(
    context: Context,
    private val userName: String
) : CenterPopupView(context) {
    var confirmListener: OnConfirmListener? = null
    var cancelListener: OnCancelListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_logout_company
    }

    override fun onCreate() {
        super.onCreate()

        // The user name is inserted into the user_name string template with String.format. If
        // resources are null, the text becomes empty.
        findViewById<TextView>(R.id.tv_user_name)?.apply {
            text = this@LogoutCompanyPopup.resources?.run {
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
    }

    /**
     * Sets both listeners in one call and returns this so the call can be chained.
     */
    fun setListener(
        confirmListener: OnConfirmListener,
        cancelListener: OnCancelListener,
    ): CenterPopupView {
        this.cancelListener = cancelListener
        this.confirmListener = confirmListener
        return this
    }

    override fun getPopupAnimator(): PopupAnimator {
        // Slides the content view in from the top, using the popup's configured animation
        // duration.
        return TranslateAnimator(getPopupContentView(), getAnimationDuration(), PopupAnimation.TranslateFromTop)
    }

}
