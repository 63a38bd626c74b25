/*
 * Runs the password-reset screen for one mobile number: it shows the number, asks for an SMS code
 * and submits that code with a new password. The first SMS request goes out without a slider
 * token. When the server rejects it with either of two error codes, requestError fetches a slider
 * puzzle and shows it in a dialog. A "slider_verification" event then either verifies the slider,
 * whose token is used to resend the SMS request, or fetches a fresh puzzle. A successful SMS
 * request starts a 60-second countdown that locks the get-code button.
 */
package com.allara.logistics.ui.person

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.privora.base.http.AlterPwdParam
import com.privora.base.http.BaseException
import com.privora.base.http.SendSmsParam
import com.privora.base.http.SliderVerRsq
import com.privora.base.http.VerifySlider
import com.privora.base.http.exception.ResultException
import com.privora.base.repository.PublicRepository
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.DES3
import com.privora.base.utils.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.allara.logistics.R
import com.allara.logistics.viewmodel.LoginViewModel
import com.allara.logistics.widget.dialog.SliderVerificationDialog
import kotlinx.android.synthetic.main.activity_alter_pwd.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AlterPwdActivity : BaseViewModelActivity<LoginViewModel>() {
    /**
     * Latest slider puzzle response; verifySlider reads positionX from it, so that value is null
     * until getSliderVer has succeeded.
     */
    private var slider: SliderVerRsq? = null

    //默认区号86
    private var countryCode = "86"

    //手机号码
    private var mMobile: String = ""

    //倒计时
    private var countDownSecond = 60
    val COUNT_DOWN_TIMES = 60

    /**
     * 执行倒计时
     */
    var mTimer = object : CountDownTimer((countDownSecond * 1000).toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            countDownSecond--
            getCodeTV.setTextColor(resources.getColor(R.color.white))
            getCodeTV.text = "重新获取(" + countDownSecond + "s)"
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
        buildTitleBar().setTitleBar("修改密码")
        // Without this extra, mMobile stays empty and every request goes out with an empty number.
        if (intent.hasExtra("alter_pwd_of_mobile")) {
            mMobile = "${intent.getStringExtra("alter_pwd_of_mobile")}"
        }
        et_mobile.setText(mMobile)
        // The title-bar arrow and the hardware back key both go through backEvent, so either way
        // out posts the refresh event.
        buildTitleBar().ivBack.setOnClickListener {
            backEvent()
        }
        btn_commit.setOnClickListener(this)
        getCodeTV.setOnClickListener(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun backEvent() {
        // Tells observers of "refresh" that this screen is closing; finishing after a successful
        // change does not post it.
        LiveEventBus.get<Any>("refresh").post("")
        finish()
    }

    override fun initData() {
        // A non-null value means the slider was completed and should be verified; null asks for a
        // new puzzle.
        LiveEventBus.get("slider_verification", Int::class.java).observe(this) {
            if (it != null) {
                verifySlider()
            } else {
                getSliderVer()
            }
        }
    }

    /**
     * 校验滑块验证码
     */
    private fun verifySlider() {
        val slider = VerifySlider()
        slider.mobile = mMobile
        slider.positionX = this.slider?.positionX
        getViewModel().verifySlider(slider).observe(this) {
            if (it != null) {
                sendSMS(it.token)
            }
        }
    }

    private fun getSliderVer() {
        getViewModel().getSlider(
            mMobile,
            countryCode
        ).observe(this) {
            slider = it
            // Both images are decoded in a coroutine; the dialog opens only if the background
            // decodes, and it never closes on its own or on an outside touch.
            MainScope().launch {
                val bgBitmap =
                    PublicRepository.base64ToBitmapNotCrop(this@AlterPwdActivity, it.shadeImage)
                val sliderBitmap =
                    PublicRepository.base64ToBitmapNotCrop(this@AlterPwdActivity, it.sliderImg)
                if (bgBitmap != null) {
                    val dialog = SliderVerificationDialog(
                        this@AlterPwdActivity,
                        it, bgBitmap, sliderBitmap
                    )
                    XPopup.Builder(this@AlterPwdActivity)
                        .autoDismiss(false)
                        .dismissOnTouchOutside(false)
                        .asCustom(dialog)
                        .show()
                }
            }
        }
    }

    override fun notFastClick(v: View?) {
        if (v == btn_commit) {
            // Only codes of exactly six characters pass, so 12345 or 1234567 show the toast and
            // nothing is sent.
            if (TextUtils.isEmpty(et_code.text.toString()) || et_code.text.length != 6) {
                toast("验证码应输入6位数字")
                return
            }
            et_pwd.text.toString().trim()
            resetPassword()
        } else if (v == getCodeTV) {
            // This first request carries no slider token; the slider path starts only if the
            // server answers with an error.
            sendSMS(null)
        }
    }

    /**
     * 修改密码
     */
    private fun resetPassword() {
        val param = AlterPwdParam()
        param.mobile = mMobile
        param.newPassword = et_pwd.text.toString().trim()
        param.smsCode = et_code.text.toString()
        param.role = 2
        getViewModel().alterPwd(param).observe(this) {
            toast("修改密码成功")
            finish()
        }
    }

    /**
     * 发送短信
     */
    private fun sendSMS(token: String?) {
        val param = SendSmsParam()
        param.mobile = mMobile
        param.type = "reset_password"
        // If building or encoding the token throws, the trace is printed and the request is still
        // sent, with sliderToken already set and smsToken not assigned here.
        try {
            param.sliderToken = token
            val smsToken =
                "{\"timestamp\":${System.currentTimeMillis()},\"mobile\":\"${mMobile}\"}"
            param.smsToken = DES3.encode(smsToken)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        getViewModel().sendSMS(param).observe(this) {
            // The countdown begins only after the request reports success.
            mTimer.start()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alter_pwd
    }

    override fun providerVMClass(): Class<LoginViewModel> {
        return LoginViewModel::class.java
    }

    /**
     * 错误回调
     * @param baseException BaseException
     */
    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        baseException?.let {
            // These two codes reopen the slider puzzle instead of showing a toast; any other error
            // shows its message, which reads "null" when the exception has none.
            if (it.e is ResultException) {
                if (it.e.errCode == "A0909") {
                    getSliderVer()
                    return
                } else if (it.e.errCode == "A0119") {
                    getSliderVer()
                    return
                }
            }
            toast(it.e.message.toString())
        }
    }

    companion object {
        /**
         * Starts the screen with the number whose password will be reset.
         */
        fun openSelf(activity: Context, mobile: String) {
            val intent = Intent(activity, AlterPwdActivity::class.java)
            intent.putExtra("alter_pwd_of_mobile", mobile)
            activity.startActivity(intent)
        }
    }
}
