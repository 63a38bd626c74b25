/*
 * Builds and shows the consent dialog for first launch. Two agreement names taken from string
 * resources are placed in one sentence and made clickable, and the dialog also has cancel and
 * confirm buttons. Each tap is passed to an optional OnPrivacyDialogListener. Confirm also stores
 * a flag through LocalDataHelper, and each tap is reported to SensorsDataAutoTrackHelper. The
 * dialog can only be closed by one of its two buttons, and it is shown only when the context is an
 * Activity that is not finishing.
 */
package com.allara.logistics.ui.loading

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.privora.base.utils.DensityUtil
import com.privora.base.utils.LocalDataHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.allara.logistics.R

object LoadingHelper {

    /**
     * With a null listener, the links do nothing beyond tracking and the buttons only dismiss the
     * dialog.
     */
    @SuppressLint("InflateParams")
    fun showPrivacyDialog(context: Context, listener: OnPrivacyDialogListener?) {
        val dialog = Dialog(context, R.style.dialog_style)
        val view: View = View.inflate(context, R.layout.dialog_privacy_policy, null)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        val tvContent1: TextView = view.findViewById(R.id.tv_content_1)
        val tvContent2: TextView = view.findViewById(R.id.tv_content_2)
        val vipAgreement = context.getString(R.string.login_vip_agreement)
        val privateAgreement = context.getString(R.string.login_user_private_agreement)
        val content =
            ("\n            本信息保护指引将通过"+vipAgreement+"和"+privateAgreement+"，帮助您了解示例快运如何收集、处理及保护您的个人信息，敬请阅读。\n            ").trimIndent()
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(content)
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onUserAgClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Uses the paint's link colour and removes the underline, so the link reads as
                // plain coloured text.
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }
        // indexOf finds the first occurrence. Both names are inserted into content, so the result
        // is never -1. If one name also appears earlier in the sentence, though, the span would
        // land there.
        val userprotocolIndex = content.indexOf(vipAgreement)
        spannableStringBuilder.setSpan(
            clickableSpan1,
            userprotocolIndex,
            userprotocolIndex + vipAgreement.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onPrivacyAgClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }
        val privacyptotocolIndex = content.indexOf(privateAgreement)
        spannableStringBuilder.setSpan(
            clickableSpan2,
            privacyptotocolIndex,
            privacyptotocolIndex + privateAgreement.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod, taps on the text would never reach the ClickableSpan
        // handlers.
        tvContent1.movementMethod = LinkMovementMethod.getInstance()
        tvContent1.text = spannableStringBuilder
        // Adds a fixed colour span over the same two ranges that the link spans cover.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.color_427CFF)),
            userprotocolIndex,
            userprotocolIndex + vipAgreement.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.color_427CFF)),
            privacyptotocolIndex,
            privacyptotocolIndex + privateAgreement.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Assigned again so that the view shows the builder with the colour spans added.
        tvContent1.text = spannableStringBuilder
        tvContent2.text = ""
        tvContent.text = "感谢您信任并使用示例快运的产品及服务。 "
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
        val tvConfirm: TextView = view.findViewById(R.id.tv_confirm)
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The dialog is dismissed before the listener runs, so an Activity that finishes
                // in the callback is not left holding an open dialog.
                dialog.dismiss()
                listener?.onCancelClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                // Written before onConfirmClick, so the flag is already stored when the caller
                // moves on.
                LocalDataHelper.saveShowHomeGuide(true)
                listener?.onConfirmClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        dialog.setContentView(view)
        // Stops the back key and outside taps from closing the dialog, so the user has to choose
        // cancel or confirm.
        dialog.setCancelable(false)
        val activity = if (context is Activity) context else null
        // If the context is not an Activity, or is already finishing, the dialog is built but
        // never shown.
        if (activity != null && !activity.isFinishing) {
            dialog.show()
        }
        val window = dialog.window
        // Sets the size after show, at 300 by 240 dp converted to pixels through
        // DensityUtil.dip2px.
        window!!.setLayout(
            DensityUtil.dip2px(context, 300), DensityUtil.dip2px(context, 240)
        )
    }
}
