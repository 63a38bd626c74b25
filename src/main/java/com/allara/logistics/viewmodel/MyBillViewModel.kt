/*
 * Fetches logistics reconciliation data, account records and reconciliation status checks from
 * MyBillRepository, and exposes each result as a SingleLiveEvent. Every public method starts a
 * launchUI block that calls the repository and writes the response's data field into one private
 * event. It then returns that same event, so callers observe it rather than reading a return
 * value.
 */
package com.allara.logistics.viewmodel

import com.privora.base.http.AccountRecordList
import com.privora.base.http.LogisticReconciliation
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.MyBillRepository

class MyBillViewModel : CommonViewModel() {

    private val repository = MyBillRepository()

    /**
     * Each method has its own event and returns the same instance on every call, so repeated calls
     * feed the same observers.
     */
    private var billDetail = SingleLiveEvent<LogisticReconciliation>()

    private var billAccount = SingleLiveEvent<AccountRecordList>()

    private var checkReconciliationStatus = SingleLiveEvent<Boolean>()

    private var checkReconciliation = SingleLiveEvent<Boolean>()

    fun getLogisticReconciliation(
        checkDateStart: String?,
        checkDateEnd: String?,
        userNo: String?
    ): SingleLiveEvent<LogisticReconciliation> {
        launchUI {
            val data = repository.getLogisticReconciliation(checkDateStart, checkDateEnd, userNo)
            // The response's data field is posted as is, so observers can receive null.
            billDetail.value = data.data
        }
        return billDetail
    }

    fun getAccountRecordList(
        checkDate: String?,
        logisticNo: String?,
        tradeWay: String?,
        divideStatus: String?
    ): SingleLiveEvent<AccountRecordList> {
        launchUI {
            val data = repository.getAccountRecordList(checkDate, logisticNo, tradeWay, divideStatus)
            billAccount.value = data.data
        }
        return billAccount
    }

    fun checkReconciliationStatus(id: Int?, reconciliationStatus: String?): SingleLiveEvent<Boolean> {
        launchUI {
            val data = repository.checkReconciliationStatus(id, reconciliationStatus)
            checkReconciliationStatus.value = data.data
        }
        return checkReconciliationStatus
    }

    /**
     * Writes to its own event rather than to checkReconciliationStatus's event, so the observers
     * of the two callers stay apart.
     */
    fun checkReconciliation(id: Int?, reconciliationStatus: String?): SingleLiveEvent<Boolean> {
        launchUI {
            val data = repository.checkReconciliationStatus(id, reconciliationStatus)
            checkReconciliation.value = data.data
        }
        return checkReconciliation
    }
}
