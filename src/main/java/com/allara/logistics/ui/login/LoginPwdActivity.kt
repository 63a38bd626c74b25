/*
 * Drives a phone-and-password login screen that falls back to a slider challenge when the server
 * asks for one. The phone field's watcher keeps `account` current, the login button checks it and
 * the agreement checkbox, and login() sends the credentials through LoginViewModel. When
 * requestError sees error code A0909 or A0119, getSliderVer() fetches a challenge into `slider`
 * and shows a dialog. The dialog's outcome arrives on the "slider_verification" bus channel, which
 * either retries login() with the slider's positionX or fetches a fresh challenge. A successful
 * login saves the user and opens MainActivity.
 */
package com.allara.logistics.ui.login

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.privora.base.AppLocalData
import com.privora.base.http.BaseException
import com.privora.base.http.LoginPWdParam
import com.privora.base.http.SliderVerRsq
import com.privora.base.http.exception.ResultException
import com.privora.base.repository.PublicRepository
import com.privora.base.ui.ActivityLifeCycleManager
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.ui.BaseWebViewActivity
import com.privora.base.utils.DES3
import com.privora.base.utils.UserUtil
import com.privora.base.utils.startWithParam
import com.privora.base.utils.toast
import com.privora.base.widget.checkPhoneNum
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.allara.logistics.R
import com.allara.logistics.ui.MainActivity
import com.allara.logistics.ui.person.AlterPwdActivity
import com.allara.logistics.viewmodel.LoginViewModel
import com.allara.logistics.widget.dialog.SliderVerificationDialog

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 密码登录方式界面
 */
class LoginPwdActivity : BaseViewModelActivity<LoginViewModel>() {

    /**
     * Latest slider challenge. It stays null until the server first demands one, so the first
     * login attempt sends a null positionX.
     */
    var slider:SliderVerRsq? = null
    /**
     * Trimmed phone number, updated on every edit by the watcher in initView; used for validation,
     * the slider request, registration and login.
     */
    private var account = ""
    /**
     * Country code sent with slider requests; nothing on this screen changes it.
     */
    private var countryCode = "86"

    companion object {
        //启动activity
        fun openSelf(activity: Context) {
            activity.startActivity(Intent(activity, LoginPwdActivity::class.java))
        }
    }

    override fun initView() {
        buildTitleBar().setTitleBar("")
        findViewById<EditText>(R.id.phone_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only this callback does work; a null Editable leaves the previous account value
            // unchanged.
            override fun afterTextChanged(s: Editable?) {
                if(s != null){
                    account = s.toString().trim()
                }
            }

        })
        findViewById<TextView>(R.id.login_button).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_alter_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sms_login).setOnClickListener(this)
        findViewById<TextView>(R.id.link_member_tv).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.agree_container).setOnClickListener(this)
        findViewById<TextView>(R.id.link_private_tv).setOnClickListener(this)
        val regisTv = findViewById<TextView>(R.id.tv_register)
        // Renders the second half of the label in a colored font through HTML markup.
        regisTv.text = Html.fromHtml("没有账号，" + " <font color='#427cff'>立即注册 >></font>")


    }

    override fun initData() {
       //监听滑块校验是否成功
        LiveEventBus
            .get("slider_verification",Int::class.java)
            .observe(this, Observer<Int?> { t ->
                if(t != null) {
                    login()
                } else { //验证码校验失败，刷新滑块
                    getSliderVer()
                }

            })
    }

    /**
     * 获取滑块验证码信息
     */
    private fun getSliderVer() {
        // Each response replaces `slider`, so a later login() sends the newest challenge's
        // positionX.
        viewModel.getSlider(account,countryCode).observe(this,{rsq ->
            slider = rsq
            // Both images are decoded inside a coroutine, and the dialog is shown only if the
            // background image decodes; otherwise nothing appears.
            MainScope().launch {
                val backgroundBitmap = PublicRepository.base64ToBitmapNotCrop(this@LoginPwdActivity, rsq.shadeImage)
                val sliderBitmap = PublicRepository.base64ToBitmapNotCrop(this@LoginPwdActivity, rsq.sliderImg)
                if(backgroundBitmap != null) {
                    val view = SliderVerificationDialog(this@LoginPwdActivity, rsq, backgroundBitmap,sliderBitmap)
                    // The popup neither dismisses itself nor closes on an outside touch, so it
                    // stays open until the dialog itself closes it.
                    XPopup.Builder(this@LoginPwdActivity)
                        .autoDismiss(false)
                        .dismissOnTouchOutside(false)
                        .asCustom(view)
                        .show()
                }
            }
        })
    }

    override fun notFastClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.login_button) -> {
                if (!checkPhoneNum(account)) {
                    toast("请输入正确的手机号码")
                    return
                }

                // Both checks return early with a toast, so login() runs from this branch only
                // with a valid number and an accepted agreement.
                if (!findViewById<CheckBox>(R.id.checkbox).isChecked) {
                    toast("请阅读并勾选同意服务&隐私协议")
                    return
                }
                login()
            }
            findViewById<TextView>(R.id.tv_register) -> {
                val intent = Intent(this, RegisterActivity::class.java)
                intent.putExtra("mobil",account)
                startActivity(intent)
            }
            findViewById<TextView>(R.id.tv_alter_pwd) -> {
                // Reads the field directly rather than `account`, so this text is not trimmed
                // before the check or before it is passed on.
                if (!checkPhoneNum(findViewById<EditText>(R.id.phone_et).text.toString())) {
                    toast("请输入正确的手机号码")
                    return
                }
                AlterPwdActivity.openSelf(this, findViewById<EditText>(R.id.phone_et).text.toString())
            }
            findViewById<TextView>(R.id.tv_sms_login) -> {
                LoginActivity.openSelf(this)
            }
            findViewById<RelativeLayout>(R.id.agree_container) -> {
                // A tap anywhere in the container toggles the checkbox.
                findViewById<CheckBox>(R.id.checkbox).isChecked = !findViewById<CheckBox>(R.id.checkbox).isChecked
            }
            findViewById<TextView>(R.id.link_member_tv) -> {//服务协议
                // Only the first element of the returned list supplies the page's type, url and
                // title.
                viewModel.getServiceAgreement().observe(this, Observer {
                    startWithParam<BaseWebViewActivity>(this) {
                        putExtra("type", it.get(0).code)
                        putExtra("url", it.get(0).value)
                        putExtra("title", it.get(0).name)
                        putExtra("showTitleOnly",true)
                    }
                })
            }
            findViewById<TextView>(R.id.link_private_tv) -> {
                startWithParam<BaseWebViewActivity>(this) {
                    // Builds the privacy page address from the configured H5 base URL plus a fixed
                    // path and query string.
                    putExtra("url", AppLocalData.getInstance().h5Url + "pages/agreement/agreement?type="+ "logisticAgreement&hidden=1")
                    putExtra("title", "远星物流隐私协议")
                }
            }
        }
    }

    //登录
    private fun login() {
        showLoadingDialog()
        // Each call builds a fresh parameter object, with role fixed at 2.
        var param = LoginPWdParam().apply {
            mobile = account
            positionX = slider?.positionX
            role = 2
            // The password is encoded with DES3 before it is sent; the field text is not trimmed.
            password = DES3.encode(findViewById<EditText>(R.id.et_pwd).text.toString())
        }
        viewModel.loginPwd(param).observe(this, Observer {
            hideLoadingDialog()
            UserUtil.save(it)
            MainActivity.openSelf(this)
            // After MainActivity is started, the lifecycle manager's bottom activities are removed
            // and finish() closes this screen.
            ActivityLifeCycleManager.getInstance().removeAllBottomActivity()
            finish()
        })

    }

    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        if(baseException != null){
            if(baseException.e is ResultException) {
                // Either of these two codes triggers a new slider challenge and skips the toast.
                // The base handling in super has already run by this point.
                if(baseException.e.errCode == "A0909") {
                    getSliderVer()
                    return
                }
                if(baseException.e.errCode == "A0119") {
                    getSliderVer()
                    return
                }
            }
           // Any other error, including a ResultException with a different code, is shown as its
           // message text.
           toast(baseException.e.message.toString())
        }
    }

    /**
     * Supplies the ViewModel class that the base activity uses for `viewModel`.
     */
    override fun providerVMClass(): Class<LoginViewModel>? = LoginViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_login_pwd
}
