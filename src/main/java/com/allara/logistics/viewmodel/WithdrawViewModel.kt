/*
 * Submits a company edit for a user number through CompanyRepository inside launchUI. It publishes
 * the response's data part on resData, which is the one SingleLiveEvent that every editCompany
 * call returns.
 */
package com.allara.logistics.viewmodel

import androidx.lifecycle.LiveData
import com.privora.base.http.CompanyEditParam
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.CompanyRepository

class WithdrawViewModel : CommonViewModel() {

    private val repository = CompanyRepository()

    private var resData = SingleLiveEvent<Any>()

    /**
     * 公司编辑
     */
    fun editCompany(userNo: String, param: CompanyEditParam): LiveData<Any> {
        launchUI {
            val data = repository.editCompany(userNo, param)
            resData.value = data.data
        }
        return resData
    }

}
