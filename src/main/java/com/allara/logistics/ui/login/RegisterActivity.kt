/*
 * Runs phone-number registration: the phone field decides whether the code button is enabled, a
 * code click sends an SMS request through RegisterViewModel and starts a 60-second countdown on
 * that button, and the register button checks the passwords and the agreement checkbox before it
 * submits the mobile, code and password. Clicks from the four views wired in initView are handled
 * in notFastClick. On success the returned token is stored, MainActivity opens and the user is
 * identified to the analytics SDK. Request failures come back through requestError, which either
 * highlights the password hint or shows the message.
 */
package com.allara.logistics.ui.login

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer

import com.privora.base.AppLocalData
import com.privora.base.http.BaseException
import com.privora.base.http.RegisterParam
import com.privora.base.http.SendSmsParam
import com.privora.base.http.UserAgreementVO
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.ui.BaseWebViewActivity
import com.privora.base.utils.ResourceUtil
import com.privora.base.utils.startWithParam
import com.privora.base.utils.toast
import com.privora.base.utils.UserUtil
import com.privora.base.widget.checkPhoneNum
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.allara.logistics.R
import com.allara.logistics.ui.MainActivity
import com.allara.logistics.viewmodel.RegisterViewModel
import kotlinx.android.synthetic.main.activity_register.*

import org.json.JSONException
import org.json.JSONObject

class RegisterActivity : BaseViewModelActivity<RegisterViewModel>() {

    companion object {
        /**
         * Starts this screen with a plain Intent that carries no extras.
         */
        fun openSelf(activity: Context) {
            val intent = Intent(activity, RegisterActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Trimmed phone text that the TextWatcher keeps current and that both the SMS request and
     * register() read; it stays null until the field first changes.
     */
    var mobil: String? = null
    /**
     * Seconds shown on the code button; each tick lowers it and onFinish resets it to
     * COUNT_DOWN_TIMES, so every run counts down from 60 again.
     */
    private var countDownSecond = 60
    val COUNT_DOWN_TIMES = 60

    // Countdown for the "get code" button after an SMS was sent
    var mTimer: CountDownTimer = object : CountDownTimer(countDownSecond * 1000L, 1000L) {
        // The value is lowered before it is drawn, so the first tick, which fires right at start,
        // shows 59s, and the button stays disabled while the countdown runs.
        override fun onTick(millisUntilFinished: Long) {
            countDownSecond--
            getCodeTV.setTextColor(resources.getColor(R.color.white))
            getCodeTV.text = "重新获取(${countDownSecond}s)"
            getCodeTV.isEnabled = false
        }

        override fun onFinish() {
            countDownSecond = COUNT_DOWN_TIMES
            getCodeTV.text = "重新获取"
            getCodeTV.setTextColor(resources.getColor(R.color.white))
            getCodeTV.isEnabled = true
        }
    }

    override fun initView() {
        buildTitleBar().setTitleBar("")
        phone_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    mobil = s.toString().trim()
                    // This runs after every edit, so the code button is enabled only while
                    // checkPhoneNum accepts the trimmed number.
                    getCodeTV.isEnabled = checkPhoneNum(mobil)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        register_button.setOnClickListener(this)
        link_member_tv.setOnClickListener(this)
        link_private_tv.setOnClickListener(this)
        getCodeTV.setOnClickListener(this)
    }

    override fun notFastClick(v: View?) {
        super.notFastClick(v)
        when (v) {
            register_button -> {
                val pwd = et_pwd.text.toString().trim()
                val pwdAgain = et_pwd_again.text.toString().trim()
                // Sets the password hint back to gray on every attempt, which undoes the red that
                // requestError sets for error 102.
                tv_pass.setTextColor(ResourceUtil.getColor(this, R.color.color_999999))
                // The checks run in order: the passwords must match, then the agreement box must
                // be ticked. The first failure shows a toast and returns before any request is
                // sent.
                if (pwd != pwdAgain) {
                    toast("两次密码不一致")
                    return
                }
                if (!checkbox.isChecked) {
                    toast("请阅读并勾选同意服务&隐私协议")
                    return
                }
                register()
            }
            getCodeTV -> {
                val param = SendSmsParam()
                param.mobile = mobil.toString()
                // The countdown starts only when the view model's LiveData emits a response to
                // this request.
                param.type = "register"
                sendSMS(param)
            }
            link_member_tv -> {
                // Fetches the service agreement and opens the web view with the first entry's code
                // as type, its value as the URL and its name as the title.
                getViewModel().getServiceAgreement().observe(
                    this,
                    object : Observer<UserAgreementVO> {
                        override fun onChanged(vo: UserAgreementVO) {
                            startWithParam(
                                BaseWebViewActivity::class.java,
                                this@RegisterActivity
                            ) {
                                putExtra("type", vo.get(0).code)
                                putExtra("url", vo.get(0).value)
                                putExtra("title", vo.get(0).name)
                                putExtra("showTitleOnly", true)
                            }
                        }
                    })
            }
            link_private_tv -> {
                // The privacy page URL is the locally stored H5 base plus a fixed agreement path,
                // so no request is made before the page opens.
                startWithParam(BaseWebViewActivity::class.java, this@RegisterActivity) {
                    putExtra(
                        "url",
                        AppLocalData.getInstance().h5Url + "pages/agreement/agreement?type=logisticAgreement&hidden=1"
                    )
                    putExtra("title", "示例物流隐私协议")
                }
            }
        }
    }

    fun register() {
        var param = RegisterParam()
        param.mobile = mobil
        param.smsCode = putCodeEt.text.toString().trim()
        param.password = et_pwd.text.toString().trim()
        // Only a non-null result counts as success. Its string form is saved as the token, then
        // MainActivity opens with argument 2 and this screen finishes.
        getViewModel().register(param).observe(this
        ) { t ->
            if (t != null) {
                toast("注册成功")
                UserUtil.get().token = t.toString()
                MainActivity.openSelf(this@RegisterActivity, 2)
                finish()
                // This still runs after finish(), which only asks for the activity to close. The
                // analytics call uses the mobile and userNo read from UserUtil, and a
                // JSONException from building the properties is only printed.
                try {
                    val properties = JSONObject()
                    properties.put("mobile", UserUtil.get().mobile)
                    properties.put("user_no", UserUtil.get().userNo)
                    SensorsDataAPI.sharedInstance().registerSuperProperties(properties)
                    SensorsDataAPI.sharedInstance().login(UserUtil.get().userNo)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

    }

    private fun sendSMS(bean: SendSmsParam?) {
        // A null parameter sends nothing and starts no countdown.
        if (bean != null) {
            getViewModel().sendSMS(bean).observe(
                this
            ) {
                mTimer.start()
            }
        }
    }

    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        baseException?.also {
            // Error id 102 only turns the password hint red and shows no toast; any other id shows
            // a toast with the wrapped exception's message.
            when (baseException.id) {
                102 -> {
                    tv_pass.setTextColor(ResourceUtil.getColor(this, R.color.color_F71919))
                }
                else -> {
                    toast(baseException.e.message.toString())
                }
            }
        }
    }

    override fun providerVMClass(): Class<RegisterViewModel>? {
        // Names the class that getViewModel() returns for this screen.
        return RegisterViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }
}
