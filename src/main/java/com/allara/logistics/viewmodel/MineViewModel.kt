/*
 * Runs account actions for the mine screen, which change phone, email or unit price, delete the
 * account or log out; each call starts work through launchUI, asks MineRepository, and posts the
 * response's data to that action's SingleLiveEvent.
 */
package com.allara.logistics.viewmodel

import androidx.lifecycle.LiveData
import com.privora.base.http.AlterEmailParam
import com.privora.base.http.AlterPhoneParam
import com.privora.base.http.AlterUniPriceParam
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.MineRepository

class MineViewModel:CommonViewModel() {
    private val repository=MineRepository()
    //退出登录
    private var logout= SingleLiveEvent<Any>()
    //修改手机号
    private var phoneData=SingleLiveEvent<Any>()
    //修改邮箱
    private var emailData=SingleLiveEvent<Any>()
    //修改单价
    private var unitPriceData=SingleLiveEvent<Any>()
    /**
     * Holds the delete-account result; like the other events, one instance is reused for every
     * call.
     */
    private var deleteAccountData=SingleLiveEvent<Any>()
    /**
     * Returns the event at once; its value arrives later, after the repository call finishes.
     */
    fun alterPhone(userNo:String,param: AlterPhoneParam):LiveData<Any>{
        launchUI {
            val data = repository.alterPhone(userNo,param)
            phoneData.value=data.data
        }
        return phoneData
    }
    fun alterEmail(userNo:String,param: AlterEmailParam):LiveData<Any>{
        launchUI {
            val data = repository.alterEmail(userNo,param)
            emailData.value=data.data
        }
        return emailData
    }
    fun alterUniPrice(userNo:String,param: AlterUniPriceParam):LiveData<Any>{
        launchUI {
            val data = repository.alterUnitPrice(userNo,param)
            unitPriceData.value=data.data
        }
        return unitPriceData
    }
    /**
     * Takes no user number or parameters, unlike the alter methods.
     */
    fun deleteAccount():LiveData<Any>{
        launchUI {
            val data = repository.deleteAccount()
            deleteAccountData.value=data.data
        }
        return deleteAccountData
    }
    /**
     * Repeated calls return the same logout event, so observers share its results.
     */
    fun logoutLogin():LiveData<Any>{
        launchUI {
        val data = repository.logout()
            logout.value=data.data
            }
        return logout
    }
}
