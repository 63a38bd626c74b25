/*
 * Edits the signed-in user's email. initData fills the field from the user cached in UserUtil. A
 * commit tap checks the text with isEmail, then passes userNo and the new address to
 * MineViewModel.alterEmail and observes the result, which toasts success and closes. Request
 * failures arrive in requestError, which toasts the exception's message.
 */
package com.allara.logistics.ui.person

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.privora.base.http.AlterEmailParam
import com.privora.base.http.BaseException
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.UserUtil
import com.privora.base.utils.toast
import com.privora.base.widget.isEmail
import com.allara.logistics.R
import com.allara.logistics.viewmodel.MineViewModel

class AlterEmailActivity:BaseViewModelActivity<MineViewModel>() {

    /**
     * The activity itself is the click listener, so taps are handled in notFastClick.
     */
    override fun initView() {
        buildTitleBar().setTitleBar("编辑")
        findViewById<Button>(R.id.btn_commit)
            .setOnClickListener(this)
    }

    override fun initData() {
        val user = UserUtil.get()
        // A null email becomes an empty field rather than the text null.
        findViewById<EditText>(R.id.et_email).setText(user.email?:"")
    }


    override fun notFastClick(v: View?) {
        when(v){
            findViewById<Button>(R.id.btn_commit)->{
                val et = findViewById<EditText>(R.id.et_email)
                if(!isEmail(et.text.toString())){
                    toast("请输入正确的邮箱")
                    return
                }
                val alterEmailParam = AlterEmailParam()
                alterEmailParam.userNo = UserUtil.get().userNo
                alterEmailParam.email = findViewById<EditText>(R.id.et_email).text.toString()
                // If the cached user has no userNo, nothing is sent and no message is shown.
                alterEmailParam.userNo?.let {
                    // Each valid tap starts a new request, with an observer bound to this
                    // activity's lifecycle.
                    getViewModel().alterEmail(it,alterEmailParam).observe(this, {
                        toast("修改成功")
                        finish()
                    })
                }
            }
        }
    }

    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        baseException?.run{
            toast(e.message.toString())
        }
    }

    override fun providerVMClass(): Class<MineViewModel>? {
        return MineViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alter_email
    }

    companion object{
        fun openSelf(activity: Context){
            activity.startActivity(Intent(activity, AlterEmailActivity::class.java))
        }
    }

}
