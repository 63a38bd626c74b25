/*
 * Exposes suspend functions that each build one call on RetrofitClient.service inside the request
 * block inherited from BaseRepository and return the ResponseData that block yields. The calls
 * cover agreements, user profile, accounts, bank lookup, SMS, regions, image upload, config,
 * version, driver location, oil and logout. Every function suspends, so callers must run them from
 * a coroutine. The class holds no fields, so calls share no state and may run in any order.
 */
package com.privora.base.repository

import com.privora.base.http.AcceptDriverLocation
import com.privora.base.http.AccountInfo
import com.privora.base.http.GetOilParam
import com.privora.base.http.Incentive
import com.privora.base.http.LoginUserVO
import com.privora.base.http.MyAccount
import com.privora.base.http.OilArriveParam
import com.privora.base.http.PaySettlementBank
import com.privora.base.http.RegionData
import com.privora.base.http.ResponseData
import com.privora.base.http.RetrofitClient
import com.privora.base.http.SendSmsParam
import com.privora.base.http.UserAgreementVO
import com.privora.base.http.UserInfoParam
import com.privora.base.http.VersionInfo
import com.privora.base.http.WithdrawParam
import com.privora.base.ui.BaseRepository
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Open with no constructor arguments, so a subclass can reuse these calls and add its own
 * repository methods.
 */
open class CommonRepository : BaseRepository() {

    /**
     * The three agreement getters differ only in the service method called; each returns a
     * UserAgreementVO payload.
     */
    suspend fun getPrivacyAgreement(): ResponseData<UserAgreementVO> {
        return request {
            RetrofitClient.service.getPrivacyAgreement()
        }
    }
    suspend fun getUserAgreement(): ResponseData<UserAgreementVO> {
        return request {
            RetrofitClient.service.getUserAgreement()
        }
    }

    suspend fun getServiceAgreement(): ResponseData<UserAgreementVO> {
        return request {
            RetrofitClient.service.getServiceAgreement()
        }
    }

    suspend fun getUserInfo(): ResponseData<LoginUserVO> {
        return request {
            RetrofitClient.service.getUserInfo()
        }
    }

    /**
     * Both userNo and param go to the service unchanged; this function builds no request data of
     * its own.
     */
    suspend fun editCity(userNo:String,param: UserInfoParam): ResponseData<*> {
        return request {
            RetrofitClient.service.editCity(userNo,param)
        }
    }
    /**
     * The nullable bankName is forwarded as is, with no local check for null or empty text.
     */
    suspend fun queryBankByName(bankName: String?): ResponseData<ArrayList<PaySettlementBank>> {
        return request {
            RetrofitClient.service.queryBankByName(bankName)
        }
    }
    suspend fun getAvailableAccount(logisticNo:String?): ResponseData<MyAccount> {
        return request {
            RetrofitClient.service.getAvailableAccount(logisticNo)
        }
    }

    suspend fun getIncentiveAccount(type:Int): ResponseData<Incentive> {
        return request {
            RetrofitClient.service.getIncentiveAccount(type)
        }
    }
    /**
     * Returns ResponseData<*>, so the caller can inspect the response wrapper but gets no typed
     * payload.
     */
    suspend fun sendSMS(mobile: SendSmsParam): ResponseData<*> {
        return request {
            RetrofitClient.service.sendSMS(mobile)
        }
    }
    suspend fun getRegion(): ResponseData<List<RegionData>> {
        return request {
            RetrofitClient.service.getRegion()
        }
    }
    suspend fun uplaodFile(
        file: File
    ): ResponseData<String> {
        return request {

            // The body is built inside the request block, so it is created only when the call
            // runs; its media type is always image/png, whatever the file's real format.
            val requestFile: RequestBody = RequestBody.create("image/png".toMediaTypeOrNull(), file)
            // The part uses the form field imageFile and only the file's last path segment, so a
            // file at /cache/a.jpg is sent as a.jpg.
            val avatarPart: MultipartBody.Part = MultipartBody.Part.createFormData("imageFile", file.name, requestFile)
            RetrofitClient.service.uploadFile(avatarPart)
        }
    }
    suspend fun uplaodFile2(
        file: File
    ): ResponseData<String> {
        return request {

            // Builds the same body and part as uplaodFile, so both functions send an identical
            // upload request.
            val requestFile: RequestBody = RequestBody.create("image/png".toMediaTypeOrNull(), file)
            val avatarPart: MultipartBody.Part = MultipartBody.Part.createFormData("imageFile", file.name, requestFile)
            RetrofitClient.service.uploadFile(avatarPart)
        }
    }
    /**
     * The whole list goes to the service in one call, and the reply is typed as a String payload.
     */
    suspend fun updateFreightInvoice(
        param: ArrayList<WithdrawParam>
    ): ResponseData<String> {
        return request {
            RetrofitClient.service.updateFreightInvoice(param)
        }
    }
    /**
     * configKey is passed straight through, and the matching setting comes back as a String
     * payload.
     */
    suspend fun getConfigByKey(configKey: String): ResponseData<String> {
        return request {
            RetrofitClient.service.getConfigByKey(configKey)
        }
    }

    suspend fun getVersion(): ResponseData<VersionInfo> {
        return request {
            RetrofitClient.service.getVersion()
        }
    }
    suspend fun acceptDriverLocation(
        param: AcceptDriverLocation
    ): ResponseData<*> {
        return request {
            RetrofitClient.service.acceptDriverLocation(param)
        }
    }
    suspend fun getOil(
        param: GetOilParam
    ): ResponseData<*> {
        return request {
            RetrofitClient.service.getOil(param)
        }
    }
    suspend fun oilArrive(
        param: OilArriveParam
    ): ResponseData<*> {
        return request {
            RetrofitClient.service.oilArrive(param)
        }
    }
    suspend fun myAccountInfo(): ResponseData<AccountInfo> {
        return request {
            RetrofitClient.service.myAccountInfo()
        }
    }
    /**
     * A null logisticOrderId is forwarded unchanged rather than rejected here.
     */
    suspend fun getDeliveryUnit(
        logisticOrderId: String?
    ): ResponseData<String> {
        return request {
            RetrofitClient.service.getDeliveryUnit(logisticOrderId)
        }
    }
    suspend fun logout(): ResponseData<*> {
        return request {
            RetrofitClient.service.logout()
        }
    }


}
