/*
 * Exposes the login steps to the UI: phone login, password login, fetching and checking a slider
 * challenge, and changing the password. Each method starts a repository call inside launchUI and
 * returns its own event holder straight away. When the call completes, the response's data field
 * is written into that holder.
 */
package com.allara.logistics.viewmodel

import androidx.lifecycle.LiveData
import com.privora.base.http.AlterPwdParam
import com.privora.base.http.LoginPWdParam
import com.privora.base.http.LoginUserVO
import com.privora.base.http.MobileLoginParam
import com.privora.base.http.SliderVerRsq
import com.privora.base.http.VerifySlider
import com.privora.base.http.VerifyToken
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.LoginRepository

class LoginViewModel : CommonViewModel() {
    private val repository = LoginRepository()
    /**
     * There is one holder per operation, created with the view model. Every call to a method
     * returns the same holder, so observers added on earlier calls also get later results.
     */
    private var sliderData = SingleLiveEvent<SliderVerRsq>()
    private var loginData = SingleLiveEvent<LoginUserVO>()
    private var loginPwdData = SingleLiveEvent<LoginUserVO>()
    private var pwdData = SingleLiveEvent<Any>()
    private var verifyData = SingleLiveEvent<VerifyToken>()

    fun login(param:MobileLoginParam): LiveData<LoginUserVO>{
        launchUI {
            val data = repository.login(param)
            loginData.value = data.data
        }
        // This returns before the request finishes, so callers must observe the LiveData rather
        // than read its value at once.
        return loginData
    }

    fun loginPwd(param: LoginPWdParam): LiveData<LoginUserVO>{
        launchUI {
            val data = repository.loginPwd(param)
            loginPwdData.value= data.data
        }
        return loginPwdData
    }

    fun getSlider(mobile:String,code:String?):LiveData<SliderVerRsq>{
        launchUI {
            // The nullable code is passed on to the repository as it is.
            val data = repository.getSlider(mobile, code)
            sliderData.value = data.data
        }

        return sliderData

    }

    fun verifySlider(verifySlider:VerifySlider):LiveData<VerifyToken>{
        launchUI {
            val data = repository.verifySlider(verifySlider)
            verifyData.value = data.data
        }
        return verifyData
    }

    fun alterPwd(param:AlterPwdParam): LiveData<Any>{
        launchUI {
            val data = repository.alterPwd(param)
            pwdData.value = data.data
        }
        return pwdData
    }
}
