/*
 * A non-cancellable dialog that asks the user to change their password, with its text and buttons
 * picked from the account's password status flags. The constructor casts the context to an
 * Activity and builds the view at once, so callers need an Activity context. The change button
 * closes the dialog and opens the password screen with the stored user's mobile number. The later
 * button, when visible, calls the repository on a main-thread coroutine and closes the dialog once
 * a result comes back.
 */
package com.allara.logistics.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.privora.base.http.AccountInfo
import com.privora.base.repository.PublicRepository
import com.privora.base.utils.StringUtil
import com.privora.base.utils.toast
import com.privora.base.utils.UserUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.allara.logistics.R
import com.allara.logistics.ui.person.AlterPwdActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class CheckUpdatePasswordDialog(context: Context, accountInfo: AccountInfo?) :
    Dialog(context, R.style.dialog_style) {

    /**
     * Kept as an Activity because AlterPwdActivity.openSelf receives it when the change button is
     * tapped.
     */
    private var mContext: Activity? = null

    init {
        mContext = context as Activity?
        init(context,accountInfo)
    }

    private fun init(context: Context,accountInfo: AccountInfo?) {
        this.setCancelable(false) //禁止取消dialog
        // Together with setCancelable(false), the dialog can only be closed from code, which here
        // means one of the two buttons.
        this.setCanceledOnTouchOutside(false)
        setContentView(R.layout.check_update_pass_dialog)
        accountInfo?.let {
            // Branches are tried in order: status 1 with force 1 hides the cancel button and its
            // spacer, status 1 with force 0 shows them, and resetStatus is read only when neither
            // matches; for example status 1, force 2, reset 1 shows the reset text. A null
            // accountInfo or no match keeps the layout's defaults.
            if (it.changePasswordStatus == 1 && it.forceChangePasswordStatus == 1) { //强制要修改
                findViewById<TextView>(R.id.tv_cancel).visibility= View.GONE
                findViewById<View>(R.id.v_space).visibility= View.GONE
                findViewById<TextView>(R.id.tv_content).text= "您已"+StringUtil.getStringNotNull(""+it.passwordLimitDay)+"天未修改密码\n"+"为了您的账号安全，请去修改密码。"
            } else if (it.changePasswordStatus == 1 && it.forceChangePasswordStatus == 0) { //提示要修改密码
                findViewById<TextView>(R.id.tv_content).text= "您已"+StringUtil.getStringNotNull(""+it.passwordLimitDay)+"天未修改密码\n"+"为了您的账号安全，请去修改密码。"
                findViewById<TextView>(R.id.tv_cancel).visibility= View.VISIBLE
                findViewById<View>(R.id.v_space).visibility= View.VISIBLE
            }else if( it.resetStatus==1){
                findViewById<TextView>(R.id.tv_cancel).visibility= View.GONE
                findViewById<View>(R.id.v_space).visibility= View.GONE
                findViewById<TextView>(R.id.tv_content).text= "您的密码已被重置\n"+"为了您的账号安全，请去修改密码。"
            }
        }

        findViewById<TextView>(R.id.tv_btn_pass).setOnClickListener { view ->
            dismiss()
            // Needs a stored mobile number, since the !! throws when UserUtil holds none.
            AlterPwdActivity.openSelf(mContext!!, UserUtil.get().mobile!!)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { view ->
            laterChangePwd()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * 稍后修改密码
     */
    private fun laterChangePwd() {
        try {
            // MainScope runs on the main dispatcher, so dismiss and toast run on the UI thread; if
            // the call throws, the dialog stays open.
            MainScope().launch {
                try {
                    val data = PublicRepository.laterChangePwd()
                    // Any errorCode other than "00000" shows the returned msg, and both branches
                    // close the dialog.
                    if(data.errorCode != "00000"){
                        dismiss()
                        toast(data.msg)
                    }else{
                        dismiss()
                    }
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
    }
}
