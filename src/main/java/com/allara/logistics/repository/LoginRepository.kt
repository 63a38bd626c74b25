/*
 * Wraps the account endpoints of the shared Retrofit service in suspend functions: mobile login,
 * password login, slider challenge fetch and verification, and password change. Each method passes
 * its service call as a lambda to the inherited request helper and returns the typed ResponseData
 * it yields, so callers must run these from a coroutine.
 */
package com.allara.logistics.repository

import com.privora.base.http.AlterPwdParam
import com.privora.base.http.LoginPWdParam
import com.privora.base.http.LoginUserVO
import com.privora.base.http.MobileLoginParam
import com.privora.base.http.ResponseData
import com.privora.base.http.RetrofitClient
import com.privora.base.http.SliderVerRsq
import com.privora.base.http.VerifySlider
import com.privora.base.http.VerifyToken
import com.privora.base.repository.CommonRepository

class LoginRepository : CommonRepository() {
    suspend fun login(param : MobileLoginParam): ResponseData<LoginUserVO> {
        // The service call goes in through the named call parameter, while the other methods pass
        // the same kind of lambda as a trailing argument.
        return request (
            call = {
                RetrofitClient.service.login(param)
            }
        )
    }

    suspend fun loginPwd(param: LoginPWdParam) : ResponseData<LoginUserVO>{
        return request{
            RetrofitClient.service.loginPwc(param)
        }
    }

    /**
     * The code argument may be null and is forwarded unchanged to the service along with the
     * mobile number.
     */
    suspend fun getSlider(mobile: String,code: String?) : ResponseData<SliderVerRsq>{
        return request{
            RetrofitClient.service.getSlider(mobile,code)
        }
    }
    suspend fun verifySlider(slider: VerifySlider) : ResponseData<VerifyToken>{
        return request{
            RetrofitClient.service.verifySlider(slider)
        }
    }
    /**
     * The body type is Any?, so callers get no typed payload and can only use the ResponseData
     * wrapper itself.
     */
    suspend fun alterPwd(param: AlterPwdParam) : ResponseData<Any?>{
        return request{
            RetrofitClient.service.alterPwd(param)
        }
    }
}
