/*
 * Provides three suspending calls for logistics billing: fetching reconciliation data for a date
 * range and user, and listing account records. Each forwards its nullable arguments unchanged to
 * RetrofitClient.service inside the request block inherited from CommonRepository, and no state is
 * kept between calls.
 */
package com.allara.logistics.repository

import com.privora.base.http.CheckReconciliationStatus
import com.privora.base.http.RetrofitClient
import com.privora.base.repository.CommonRepository

class MyBillRepository : CommonRepository() {

    suspend fun getLogisticReconciliation(
        checkDateStart: String?,
        checkDateEnd: String?,
        userNo: String?
    ) = request {
        RetrofitClient.service.getLogisticReconciliation(checkDateStart, checkDateEnd, userNo)
    }

    suspend fun getAccountRecordList(
        checkDate: String?,
        logisticNo: String?,
        tradeWay: String?,
        divideStatus: String?
    ) = request {
        RetrofitClient.service.getAccountRecordList(checkDate, logisticNo, tradeWay, divideStatus)
    }

    suspend fun checkReconciliationStatus(
        id: Int?,
        reconciliationStatus: String?
    ) = request {
        // Unlike the other two calls, this one packs id and status into a single
        // CheckReconciliationStatus request body instead of passing separate parameters.
        RetrofitClient.service.checkReconciliationStatus(
            CheckReconciliationStatus(
                id,
                reconciliationStatus
            )
        )
    }
}
