/*
 * Drives SMS-code login for the phone number passed in the intent. startHttp sends a code and
 * starts a 60-second countdown on the resend text, and completing the code input calls login. When
 * a request fails with error code A0909 or A0119, a slider puzzle is fetched and shown in a popup.
 * The popup's result arrives on the "slider_verification" bus, and isRetry then decides whether
 * login is retried or the slider is verified to resend the SMS with a token. The slider's
 * positionX is shared by verifySlider and login through the slider field.
 */
package com.allara.logistics.ui.login

import android.os.CountDownTimer
import android.view.View
import androidx.lifecycle.Observer
import com.privora.base.http.BaseException
import com.privora.base.http.LoginUserVO
import com.privora.base.http.MobileLoginParam
import com.privora.base.http.SendSmsParam
import com.privora.base.http.SliderVerRsq
import com.privora.base.http.VerifySlider
import com.privora.base.http.VerifyToken
import com.privora.base.http.exception.ResultException
import com.privora.base.repository.PublicRepository
import com.privora.base.ui.ActivityLifeCycleManager
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.DES3
import com.privora.base.utils.UserUtil
import com.privora.base.utils.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.allara.logistics.R
import com.allara.logistics.ui.MainActivity
import com.allara.logistics.viewmodel.LoginViewModel
import com.allara.logistics.widget.dialog.SliderVerificationDialog
import com.wynsbin.vciv.VerificationCodeInputView
import kotlinx.android.synthetic.main.activity_msg_login.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * @describe 发送验证码登录
 */
class LoginSendCodeActivity : BaseViewModelActivity<LoginViewModel>() {
    var mobil: String? = null
    private var slider: SliderVerRsq? = null
    var mCode: String? = null
    val COUNT_DOWN_TIMES = 60
    /**
     * Counts down from COUNT_DOWN_TIMES on each tick and is reset in onFinish, so every restart of
     * mTimer displays 60 again.
     */
    private var countDownSecond = COUNT_DOWN_TIMES
    private var countryCode = "86"
    /**
     * True after the code is fully entered and false after tapping resend, so a finished slider
     * reruns whichever request it interrupted.
     */
    var isRetry = false
    /**
     * Runs 60000 ms with 1000 ms ticks; the duration is fixed when the field is created, and
     * start() restarts it after each successful SMS send.
     */
    var mTimer: CountDownTimer =
        object : CountDownTimer((countDownSecond * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                countDownSecond--
                seconds_tv.setTextColor(resources.getColor(R.color.color_888888))
                seconds_tv.text = "重新获取(" + countDownSecond + "s)"
                seconds_tv.isEnabled = false
            }

            override fun onFinish() {
                countDownSecond = COUNT_DOWN_TIMES
                seconds_tv.text = "重新获取"
                seconds_tv.setTextColor(resources.getColor(R.color.Deep_Orange))
                seconds_tv.isEnabled = true
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks from updating seconds_tv after the activity is destroyed.
        mTimer.cancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_msg_login
    }

    override fun providerVMClass(): Class<LoginViewModel> {
        return LoginViewModel::class.java
    }

    override fun initView() {
        mobil = "${intent.getStringExtra("mobil")}"
        mobil_tv.text = mobil
        vciv_code.setOnInputListener(object : VerificationCodeInputView.OnInputListener {
            override fun onInput() {

            }

            // Called once all digits are typed; setting isRetry first makes a slider prompted by
            // this login request retry login afterwards.
            override fun onComplete(code: String) {
                isRetry = true
                mCode = code
                login()
            }
        })
        seconds_tv.setOnClickListener(this)
    }

    override fun notFastClick(v: View?) {
        when (v) {
            seconds_tv -> {
                isRetry = false
                // A null token sends without a slider token, as the first send in startHttp does.
                sendVCode(null)
            }
        }
    }

    override fun initData() {
        //监听滑动事件 滑动完毕后登录或校验滑块，无结果时重新获取滑块
        LiveEventBus.get("slider_verification", Int::class.java).observe(this, Observer {
            if (it != null) {
                // isRetry true means login triggered the slider, so login is repeated with the
                // slider's positionX; otherwise the slider protected an SMS send.
                if (isRetry) {
                    login()
                } else {
                    verifySlider()
                }
            } else {
                getSliderVer()
            }
        })
    }

    /**
     * 滑块验证
     */
    private fun verifySlider() {
        val param = VerifySlider()
        param.mobile = mobil
        // Null if no slider has been fetched yet.
        param.positionX = slider?.positionX
        viewModel.verifySlider(param).observe(this, Observer<VerifyToken> {
            if (it != null) {
                // The verified token lets the SMS request pass the slider check.
                sendVCode(it.token)   //参数token--sliderToken
            }
        })
    }

    override fun startHttp() {
        sendVCode(null)
    }

    /**
     *  发送验证码
     */
    private fun sendVCode(token: String?) {
        val param = SendSmsParam()
        param.mobile = mobil
        param.type = "login"
        param.mobileAreaCode = countryCode
        showLoadingDialog()
        try {
            param.sliderToken = token
            // Builds a JSON with the current milliseconds and the mobile, DES3-encoded into
            // smsToken; if encoding throws, the request still goes out without smsToken.
            val jsonString = "{\"timestamp\":" + System.currentTimeMillis() + ",\"mobile\":\"" + mobil + "\"}"
            param.smsToken = DES3.encode(jsonString)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Every emission hides the loading dialog and restarts the countdown.
        viewModel.sendSMS(param).observe(this, Observer<Any> {
            hideLoading()
            mTimer.start()
        })
    }

    /**
     * 获取滑块验证码
     */
    private fun getSliderVer() {
        // mobil is set from the intent in initView before any request can fail, so the !!
        // assertion relies on that order.
        viewModel.getSlider(mobil!!, countryCode).observe(this, Observer<SliderVerRsq> {
            slider = it
            // Decodes both base64 images in a coroutine; the popup opens only if the shade image
            // decodes, and it cannot be dismissed by touching outside.
            MainScope().launch {
                val shadeImg = PublicRepository.base64ToBitmapNotCrop(this@LoginSendCodeActivity, it.shadeImage)
                val sliderImg = PublicRepository.base64ToBitmapNotCrop(this@LoginSendCodeActivity, it.sliderImg)
                if (shadeImg != null) {
                    val sliderPopupView = SliderVerificationDialog(this@LoginSendCodeActivity, it, shadeImg, sliderImg)
                    XPopup.Builder(this@LoginSendCodeActivity)
                        .autoDismiss(false)
                        .dismissOnTouchOutside(false)
                        .asCustom(sliderPopupView)
                        .show()
                }
            }
        })
    }

    fun login() {
        val param = MobileLoginParam()
        param.mobile = mobil
        param.smsCode = mCode
        param.role = 2
        // Sends the last slider's positionX so a login retried after a slider includes it.
        param.positionX = slider?.positionX
        showLoadingDialog()
        viewModel.login(param).observe(this, Observer<LoginUserVO> {
            UserUtil.save(it)
            MainActivity.openSelf(this)
            ActivityLifeCycleManager.getInstance().removeAllBottomActivity()
            // The login page is finished after opening MainActivity so back does not return here.
            finish()                   //登录成功 销毁登录页
            // Analytics setup reads the just-saved user; a JSONException is swallowed so it cannot
            // affect the completed login.
            try {
                //设置公共属性
                val jsonObject = JSONObject()
                jsonObject.put("mobile", UserUtil.get().mobile)
                jsonObject.put("user_no", UserUtil.get().userNo)
                SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObject)
                //登录神策
                SensorsDataAPI.sharedInstance().login(UserUtil.get().userNo)
            } catch (e: JSONException) {

            }
        })
    }

    /**
     * The base class handles the error first; then codes A0909 and A0119 both open a slider and
     * return before the toast, while all other errors show their message.
     */
    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        if (baseException != null) {
            if (baseException.e is ResultException) {
                if (baseException.e.errCode == "A0909") {
                    getSliderVer()
                    return
                } else if (baseException.e.errCode == "A0119") {
                    getSliderVer()
                    return
                }
            }
            toast(baseException.e.message.toString())
        }
    }

}
