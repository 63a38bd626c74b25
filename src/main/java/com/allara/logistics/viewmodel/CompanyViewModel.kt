/*
 * Sends edits to a company's details through CompanyRepository. Every call to editCompany stores
 * its result's data in resData and returns that same holder, so repeated edits share one
 * observable object.
 */
package com.allara.logistics.viewmodel

import androidx.lifecycle.LiveData
import com.privora.base.http.CompanyEditParam
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.CompanyRepository

/**
公司
 **/
class CompanyViewModel : CommonViewModel() {
    private val repository = CompanyRepository()
    private var resData = SingleLiveEvent<Any>()
    /**
     * 修改公司资料
     */
    fun editCompany(userNo: String, param: CompanyEditParam): LiveData<Any> {
        launchUI {
            val data = repository.editCompany(userNo, param)
            resData.value = data.data
        }
        return resData
    }
}
