/*
 * Edits the signed-in user's mobile number, mirroring the email screen. The field is prefilled
 * from UserUtil, and checkPhoneNum gates the commit tap. The number and userNo then go to
 * MineViewModel.alterPhone, whose observed result toasts success and finishes the activity. Errors
 * are surfaced through requestError, and openSelf launches the screen from any Context.
 */
package com.allara.logistics.ui.person

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.privora.base.http.AlterPhoneParam
import com.privora.base.http.BaseException
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.UserUtil
import com.privora.base.utils.toast
import com.privora.base.widget.checkPhoneNum
import com.allara.logistics.R
import com.allara.logistics.viewmodel.MineViewModel

class AlterPhoneActivity:BaseViewModelActivity<MineViewModel>() {

    /**
     * Clicks on the commit button are routed through the activity itself to notFastClick.
     */
    override fun initView() {
        buildTitleBar().setTitleBar("编辑")
        findViewById<Button>(R.id.btn_commit)
            .setOnClickListener(this)
    }

    override fun initData() {
        val user = UserUtil.get()
        // The string template turns a null mobile into the literal text "null", and that text then
        // fails checkPhoneNum on submit.
        findViewById<EditText>(R.id.et_phone).setText("${user.mobile}")

    }

    override fun notFastClick(v: View?) {
        when(v){
            findViewById<Button>(R.id.btn_commit)->{
                val et = findViewById<EditText>(R.id.et_phone)
                if(!checkPhoneNum(et.text.toString())){
                    toast("请输入正确的手机号码")
                    return
                }
                val alterPhoneParam = AlterPhoneParam()
                alterPhoneParam.userNo = UserUtil.get().userNo
                alterPhoneParam.mobile = findViewById<EditText>(R.id.et_phone).text.toString()
                // The call is skipped without feedback when the cached user has no userNo.
                alterPhoneParam.userNo?.let {
                    getViewModel().alterPhone(it,alterPhoneParam).observe(this, {
                        toast("修改成功")
                        finish()
                    })
                }
            }
        }
    }

    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        // The receiver here is the non-null BaseException; toString turns a null message into the
        // text "null".
        baseException?.run{
            toast(e.message.toString())
        }
    }

    override fun providerVMClass(): Class<MineViewModel>? {
        return MineViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alter_phone
    }

    companion object{
        fun openSelf(activity: Context){
            activity.startActivity(Intent(activity, AlterPhoneActivity::class.java))
        }
    }
}
