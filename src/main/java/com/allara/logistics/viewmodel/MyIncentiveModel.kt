/*
 * Loads a page of incentives from IncentiveRepository, filtered by type, status and user, and
 * hands the result to observers through one reused SingleLiveEvent.
 */
package com.allara.logistics.viewmodel

import com.privora.base.http.IncentiveList
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.IncentiveRepository

class MyIncentiveModel : CommonViewModel() {

    private val repository = IncentiveRepository()

    private var incentiveList = SingleLiveEvent<IncentiveList>()

    fun incentiveList(
        type: Int,
        status: Int,
        userNo: String?,
        pageNo: Int?,
        pageSize: Int?
    ): SingleLiveEvent<IncentiveList> {
        launchUI {
            val data = repository.incentiveList(type,status,userNo,pageNo,pageSize)
            // The data field is posted unchanged, so a missing payload reaches observers as null.
            incentiveList.value = data.data
        }
        return incentiveList
    }
}
