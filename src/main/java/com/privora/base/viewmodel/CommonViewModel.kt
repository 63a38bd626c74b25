/*
 * Exposes the app's shared network requests to screens as LiveData. Each request method starts a
 * coroutine through BaseViewModel's launchUI, awaits one CommonRepository call, writes the
 * response's data field into the SingleLiveEvent that method owns, and returns that event at once,
 * before the result exists. Callers therefore observe the returned object rather than read it.
 * Calling a method again starts a new request and returns the same event object. getAreName is the
 * exception: it resolves an area id through the CityData singleton and a callback rather than
 * through the repository.
 */
package com.privora.base.viewmodel

import androidx.lifecycle.LiveData

import com.privora.base.address.AddressCallback
import com.privora.base.address.CityData
import com.privora.base.address.RequestAddress
import com.privora.base.bean.CustomCityData
import com.privora.base.constant.HttpRequestID
import com.privora.base.http.AcceptDriverLocation
import com.privora.base.http.AccountInfo
import com.privora.base.http.GetOilParam
import com.privora.base.http.Incentive
import com.privora.base.http.LoginUserVO
import com.privora.base.http.MyAccount
import com.privora.base.http.OilArriveParam
import com.privora.base.http.PaySettlementBank
import com.privora.base.http.RegionData
import com.privora.base.http.SendSmsParam
import com.privora.base.http.UserAgreementVO
import com.privora.base.http.UserInfoParam
import com.privora.base.http.VersionInfo
import com.privora.base.http.WithdrawParam
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.repository.CommonRepository
import com.privora.base.ui.BaseViewModel
import com.privora.base.utils.UserUtil

import java.io.File

/**
 * Open, so subclasses inherit every request method here along with the launchUI helper from
 * BaseViewModel.
 */
open class CommonViewModel : BaseViewModel() {

    /**
     * One repository per view model instance, shared by every request method below.
     */
    private val repository = CommonRepository()
    /**
     * Filled only by getAreName, with the keys "province", "cityName" and "areName".
     */
    private var areNameEvent = SingleLiveEvent<Map<String, CustomCityData>>() //获取省市区
    private var userAgreementData = SingleLiveEvent<UserAgreementVO>() //获取用户协议
    private var privacyAgreementData = SingleLiveEvent<UserAgreementVO>() //获取隐私协议
    private var serviceAgreement = SingleLiveEvent<UserAgreementVO>() //获取服务协议
    private var unitData = SingleLiveEvent<String>() //获取送货单位
    private var userInfoData = SingleLiveEvent<LoginUserVO>()
    /**
     * Upload results keyed by a caller-chosen id. They are kept apart from fileBeans2 so that
     * uploads sent through uplaodFile and uplaodFile2 reach different observers.
     */
    private var fileBeans = SingleLiveEvent<Map<String, String>>()  // 上传图片
    private var fileBeans2 = SingleLiveEvent<Map<String, String>>()

    private var queryBankByName = SingleLiveEvent<ArrayList<PaySettlementBank>>()
    private var codeData = SingleLiveEvent<Any>() //发送code
    private var regionData = SingleLiveEvent<List<RegionData>>()
    /**
     * Written by requestUploadFile, which returns nothing. Observers reach this event through
     * getFileBean.
     */
    private var fileBean = SingleLiveEvent<String>()
    private var updateBean = SingleLiveEvent<String>()
    private var editUserData = SingleLiveEvent<Any>()
    private var acceptDriverLocationData = SingleLiveEvent<Any>()
    private var getConfig = SingleLiveEvent<String>()
    private val accountInfo = SingleLiveEvent<AccountInfo>()
    private var account = SingleLiveEvent<MyAccount>()
    private var incentive = SingleLiveEvent<Incentive>()
    private var getOilData = SingleLiveEvent<Any>()
    private var updateVO = SingleLiveEvent<VersionInfo>()
    private var getOilarriveData = SingleLiveEvent<Any>()

    /**
     * The returned event is empty when this returns and receives the agreement once the coroutine
     * finishes. Assigning value is allowed by LiveData only on the main thread, so the block must
     * run there.
     */
    fun getUserAgreement(): LiveData<UserAgreementVO> {
        launchUI {
            val data = repository.getUserAgreement()
            userAgreementData.value = data.data
        }
        return userAgreementData
    }

    fun getFileBean(): LiveData<String> {
        return fileBean
    }

    fun getOil(param: GetOilParam): LiveData<Any> {
        launchUI {
            val data = repository.getOil(param)
            getOilData.value = data.data
        }
        return getOilData
    }


    //获取账户信息
    fun myAccountInfo(): LiveData<AccountInfo> {
        launchUI {
            val data = repository.myAccountInfo()
            accountInfo.value = data.data
        }
        return accountInfo
    }

    /**
     * 上传单张图片
     * param 就是上传文件
     */
    fun requestUploadFile(param: File) {
        // Unlike most calls here, this one passes a request id to launchUI. The uploaded file's
        // result string lands in fileBean, so a screen has to call getFileBean to observe it.
        launchUI(HttpRequestID.CODE_UPLOAD) {
            val data = repository.uplaodFile(param)
            fileBean.value = data.data
        }
    }


    /**
     * Sends the whole list in one repository call and posts the single string the response
     * carries.
     */
    fun updateFreightInvoice(param: ArrayList<WithdrawParam>): LiveData<String> {
        launchUI {
            val data = repository.updateFreightInvoice(param)
            updateBean.value = data.data
        }
        return updateBean
    }


    fun getPrivacyAgreement(): LiveData<UserAgreementVO> {
        launchUI {
            val data = repository.getPrivacyAgreement()
            privacyAgreementData.value = data.data
        }
        return privacyAgreementData
    }

    fun getServiceAgreement(): LiveData<UserAgreementVO> {
        launchUI {
            val data = repository.getServiceAgreement()
            serviceAgreement.value = data.data
        }
        return serviceAgreement
    }

    fun queryBankByName(bankName: String?): LiveData<ArrayList<PaySettlementBank>> {
        // Passes a request id like the single-file upload does. A null bankName is forwarded
        // unchanged to the repository.
        launchUI(HttpRequestID.QUERY_BANK) {
            val data = repository.queryBankByName(bankName)
            queryBankByName.value = data.data
        }
        return queryBankByName
    }


    fun getUserInfo(): LiveData<LoginUserVO> {
        launchUI {
            val data = repository.getUserInfo()
            // The response is saved over the stored user. So token, userType and userNo are first
            // copied from the currently stored user: a stored value wins over what the response
            // holds, and one the stored user lacks is taken from the response.
            data.data.token = UserUtil.get().token ?: data.data.token
            data.data.userType = UserUtil.get().userType ?: data.data.userType
            data.data.userNo = UserUtil.get().userNo ?: data.data.userNo
            // The user is saved before the event is posted, so an observer that reads UserUtil on
            // this update already sees the merged token, userType and userNo.
            UserUtil.save(data.data)
            userInfoData.value = data.data
        }
        return userInfoData
    }

    /**
     * 获取账户信息
     */
    fun getAvailableAccount(logisticNo:String?): SingleLiveEvent<MyAccount> {
        launchUI {
            val data = repository.getAvailableAccount(logisticNo)
            account.value = data.data
        }
        return account
    }

    /**
     * 获取激励信息
     */
    fun getIncentiveAccount(type: Int): SingleLiveEvent<Incentive> {
        // The type argument is passed straight to the repository. Each call overwrites the one
        // incentive event whatever type was asked for.
        launchUI {
            val data = repository.getIncentiveAccount(type)
            incentive.value = data.data
        }
        return incentive
    }


    //修改用户信息
    fun editCity(userNo: String, param: UserInfoParam): LiveData<Any> {
        launchUI {
            val data = repository.editCity(userNo, param)
            editUserData.value = data.data
        }
        return editUserData
    }


    //发送验证码
    fun sendSMS(mobile: SendSmsParam): LiveData<Any> {
        launchUI {
            val data = repository.sendSMS(mobile)
            codeData.value = data.data
        }
        return codeData
    }




    /**
     * 上传图片并区分key---根据id区分
     */
    fun requestUploadFileById(param: File, key: String): LiveData<Map<String, String>> {
        // Each upload builds a fresh one-entry map. For example, key "front" gives {"front" to the
        // returned string}. Because several uploads share this event, an observer checks the key
        // to tell which one finished.
        launchUI {
            val data = repository.uplaodFile(param)
            val map = HashMap<String, String>()
            map[key] = data.data
            fileBeans.value = map
        }
        return fileBeans
    }

    /**
     * 上传图片并区分key---根据id区分
     */
    fun requestUploadFileById2(param: File, key: String): LiveData<Map<String, String>> {
        // Same pattern as requestUploadFileById, but it uploads through uplaodFile2 and posts to
        // fileBeans2, so the two kinds of upload do not mix.
        launchUI {
            val data = repository.uplaodFile2(param)
            val map = HashMap<String, String>()
            map[key] = data.data
            fileBeans2.value = map
        }
        return fileBeans2
    }


    //获取省市区信息
    fun getRegion(): LiveData<List<RegionData>> {
        launchUI {
            val data = repository.getRegion()
            regionData.value = data.data
        }
        return regionData
    }

    //获取版本信息
    fun getVersion(): LiveData<VersionInfo> {
        launchUI {
            val data = repository.getVersion()
            updateVO.value = data.data
        }
        return updateVO
    }

    //获取配置
    fun getConfigByKey(configKey: String): LiveData<String> {
        // All keys share the one getConfig event, so a screen asking for two keys cannot tell
        // their results apart by the event alone.
        launchUI {
            val data = repository.getConfigByKey(configKey)
            getConfig.value = data.data
        }
        return getConfig
    }

    //提交司机位置信息
    fun acceptDriverLocation(param: AcceptDriverLocation): LiveData<Any> {
        // Posts whatever the server returns for the location report. No result type is imposed.
        launchUI {
            val data = repository.acceptDriverLocation(param)
            acceptDriverLocationData.value = data.data
        }
        return acceptDriverLocationData
    }

    fun getAreName(areaId: String?, tag: String): LiveData<Map<String, CustomCityData>> {
        // With a null areaId no lookup is made, and the shared event is returned without being
        // updated.
        if (areaId != null) {
            val address = RequestAddress()
            address.areaId = areaId
            address.pageId = tag
            // The result arrives through this callback rather than through launchUI, so no request
            // id or coroutine is involved.
            address.callback = object : AddressCallback {
                override fun getAddressSuccess(
                    requestAddress: RequestAddress,
                    vararg addressData: CustomCityData
                ) {
                    // Only the first three entries are used, in the order province, city, area.
                    // With fewer than three entries nothing is posted, and the observer gets no
                    // signal at all.
                    if (addressData.size >= 3) {
                        val map = HashMap<String, CustomCityData>()
                        map["province"] = addressData[0]
                        map["cityName"] = addressData[1]
                        map["areName"] = addressData[2]
                        areNameEvent.value = map
                    }
                }

                // Failures and full-list results are ignored, so a failed lookup leaves observers
                // of areNameEvent waiting.
                override fun getAddressFaile(requestAddress: RequestAddress, msg: String) {
                }

                override fun getAllAddressList(addressDatas: java.util.ArrayList<CustomCityData>) {
                }

            }
            // Starts the lookup on the CityData singleton. The method returns before the callback
            // runs.
            CityData.getInstance().getDataByAreaId(address)
        }
        return areNameEvent
    }

    fun oilArrive(param: OilArriveParam): LiveData<Any> {
        launchUI {
            val data = repository.oilArrive(param)
            getOilarriveData.value = data.data
        }
        return getOilarriveData
    }

    /**
     * A null logisticOrderId is passed to the repository as is, and the returned unit string goes
     * to unitData.
     */
    fun getDeliveryUnit(logisticOrderId: String?): LiveData<String> {
        launchUI {
            val data = repository.getDeliveryUnit(logisticOrderId)
            unitData.value = data.data
        }
        return unitData
    }
}
