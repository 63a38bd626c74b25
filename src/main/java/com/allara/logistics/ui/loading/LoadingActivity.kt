/*
 * Runs the launch screen, which either sends the user on to MainActivity or first asks for consent
 * to the agreements. onCreate closes a copy of this screen that was only brought to the front.
 * initData then checks LocalDataHelper.isShowPrivacy() and either opens the consent dialog from
 * LoadingHelper or goes straight to the main screen. Taps in the dialog come back through an
 * OnPrivacyDialogListener. Confirm ends the MAC address hook, starts the third-party SDKs and
 * moves on, while cancel closes the screen.
 */
package com.allara.logistics.ui.loading

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.privora.base.AppLocalData
import com.privora.base.http.BaseException
import com.privora.base.http.UserAgreementVO
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.ui.BaseWebViewActivity
import com.privora.base.ui.WebViewActivity
import com.privora.base.utils.HookMacAddressUtils
import com.privora.base.utils.LocalDataHelper
import com.privora.base.utils.startWithParam
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.BaseApplication
import com.allara.logistics.R
import com.allara.logistics.ui.MainActivity

class LoadingActivity : BaseViewModelActivity<CommonViewModel>() {
    override fun providerVMClass(): Class<CommonViewModel> = CommonViewModel::class.java
    override fun getLayoutId(): Int = R.layout.act_loading
    /**
     * Returns the same stored flag that decides whether the consent dialog is skipped.
     */
    override fun getBuriedSwitch(): Boolean {
        return LocalDataHelper.isShowPrivacy()
    }

    /**
     * Left empty, so this screen makes no request of its own at launch.
     */
    override fun startHttp() {
    }

    override fun isGoneTitleBar(): Boolean {
        return true
    }

    override fun initData() {
        showPrivacyOr2Main()
    }

    override fun requestError(exception: BaseException?) {
        super.requestError(exception)
        Log.e(TAG, "showPrivacyOr2Main")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the task already exists and the launcher only brings it forward, this extra copy
        // closes at once instead of showing the dialog again.
        if (isBrought2Front()) finish()
    }

    private fun isBrought2Front(): Boolean {
        return intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0
    }

    private fun showPrivacyOr2Main() {
        // A false flag means consent has not been recorded yet, so the dialog is shown; otherwise
        // the app goes straight to the main screen.
        if (!LocalDataHelper.isShowPrivacy()) {
            showPrivacy()
        } else {
            toMainActivity()
        }
    }

    private fun showPrivacy() {
        // Called before the dialog appears, and closed again only in onConfirmClick.
        HookMacAddressUtils.hookMacAddress(applicationContext)
        LoadingHelper.showPrivacyDialog(this, object : OnPrivacyDialogListener {
            override fun onUserAgClick() {
                startWithParam(WebViewActivity::class.java, this@LoadingActivity){
                    // The page path is joined straight onto h5Url with no separator added, so
                    // h5Url must supply its own.
                    putExtra("url", AppLocalData.instance.h5Url + "pages/agreement/agreement?type=userAgreement&hidden=1")
                    putExtra("showTitleOnly", true)
                    putExtra("title", "服务协议")
                }
            }

            override fun onPrivacyAgClick() {
                startWithParam(WebViewActivity::class.java, this@LoadingActivity){
                    putExtra("url", AppLocalData.instance.h5Url + "pages/agreement/agreement?type=logisticAgreement&hidden=1")
                    putExtra("showTitleOnly", true)
                    putExtra("title", "示例快运隐私协议")
                }
            }

            override fun onConfirmClick() {
                // The hook is closed and the SDKs are started only after consent, and both happen
                // before navigation.
                HookMacAddressUtils.closeHookMacAddress()
                BaseApplication.initThirdSdk()
                toMainActivity()
            }

            override fun onCancelClick() {
                // The dialog has already dismissed itself, so this only closes the screen.
                finish()
            }
        })
    }

    private fun webPage(vo: UserAgreementVO) {
        startWithParam(BaseWebViewActivity::class.java, this@LoadingActivity) {
            // Reads only the first entry of vo for the type, url and title.
            putExtra("type", vo[0].code)
            putExtra("url", vo[0].value)
            putExtra("title", vo[0].name)
            putExtra("showTitleOnly", true)
        }
    }

    private fun toMainActivity() {
        // MainActivity is started only when this screen is the task root. Otherwise finishing is
        // enough to reveal the activity already beneath it.
        if( isTaskRoot ) startActivity(Intent(this, MainActivity::class.java))
        // Passing zero for both animations removes the transition as this screen closes.
        overridePendingTransition(0, 0)
        finish()
    }
}
