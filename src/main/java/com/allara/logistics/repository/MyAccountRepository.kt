/*
 * Exposes account, wallet, record-list and withdrawal calls as suspend functions. Each method
 * passes its arguments, or for the record list the fields of an AccountWalletReq, into one
 * matching call on RetrofitClient.service. It hands that call to the request helper inherited from
 * CommonRepository and returns the ResponseData it yields. No state is kept between calls, so the
 * methods need no particular order, but being suspend functions they must run inside a coroutine.
 */
package com.allara.logistics.repository

import com.privora.base.http.AccountDetail
import com.privora.base.http.MyAccount
import com.privora.base.http.ResponseData
import com.privora.base.http.RetrofitClient
import com.privora.base.http.WalletDetail
import com.privora.base.http.WalletDetailListRsq
import com.privora.base.http.WithdrawDetail
import com.privora.base.http.WithdrawParam
import com.privora.base.repository.CommonRepository
import com.allara.logistics.bean.AccountWalletReq

class MyAccountRepository : CommonRepository() {
    suspend fun getMyAccount(): ResponseData<MyAccount> {
        return request {
            RetrofitClient.service.getMyAccount()
        }
    }

    suspend fun getWalletDetail(changeType: String): ResponseData<List<WalletDetail>> {
        return request {
            RetrofitClient.service.getWalletDetail(changeType)
        }
    }

    suspend fun getAccountRecordList(account: AccountWalletReq): ResponseData<WalletDetailListRsq> {
        return request {
            // The fields are passed by position, so their order must match the parameter order of
            // the service's getAccountRecordList; if neighbouring fields share a type, swapping
            // them would still compile but send wrong values.
            RetrofitClient.service.getAccountRecordList(
                account.logisticNo,
                account.logisticName,
                account.logisticOrderNo,
                account.settleStatus,
                account.divideStatus,
                account.saleOrderNo,
                account.tradeWay,
                account.startTime,
                account.endTime,
                account.pageNo,
                account.pageSize,
                account.id,
                account.createTime,
                account.updateTime
            )
        }
    }

    suspend fun getWithdrawDetail(withdrawOrderId: String): ResponseData<WithdrawDetail> {
        return request {
            RetrofitClient.service.getWithdrawDetail(withdrawOrderId)
        }
    }

    suspend fun cancelWithdraw(id: String): ResponseData<Any> {
        return request {
            RetrofitClient.service.cancelWithdraw(id)
        }
    }

    suspend fun withdraw(param: WithdrawParam): ResponseData<Any> {
        return request {
            RetrofitClient.service.withdraw(param)
        }
    }
    /**
     * Unlike withdraw, which sends a single WithdrawParam, this sends the whole list in one
     * service call.
     */
    suspend fun newwithdraw(param: ArrayList<WithdrawParam>): ResponseData<Any> {
        return request {
            RetrofitClient.service.newwithdraw(param)
        }
    }

    /**
     * logisticNo may be null and is handed to the service call as it stands.
     */
    suspend fun getWithDrawableOrder(logisticNo: String?): ResponseData<List<AccountDetail>> {
        return request {
            RetrofitClient.service.getWithDrawableOrder(logisticNo)
        }
    }
}
