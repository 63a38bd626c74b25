/*
 * Account edits on the shared Retrofit service, each a suspend call passed through the request
 * helper inherited from CommonRepository, which returns its ResponseData.
 */
package com.allara.logistics.repository

import com.privora.base.http.AlterEmailParam
import com.privora.base.http.AlterPhoneParam
import com.privora.base.http.AlterUniPriceParam
import com.privora.base.http.ResponseData
import com.privora.base.http.RetrofitClient
import com.privora.base.repository.CommonRepository

class MineRepository : CommonRepository() {
    /**
     * userNo and param go to the service unchanged, and the result is typed as Any, so callers get
     * no typed body.
     */
    suspend fun alterPhone(userNo: String, param: AlterPhoneParam): ResponseData<Any> {
        return request { RetrofitClient.service.alterPhone(userNo, param) }
    }

    suspend fun alterEmail(userNo: String, param: AlterEmailParam): ResponseData<Any> {
        return request { RetrofitClient.service.alterEmail(userNo, param) }
    }

    suspend fun alterUnitPrice(userNo: String, param: AlterUniPriceParam): ResponseData<Any> {
        return request { RetrofitClient.service.alterUnitPrice(userNo, param) }
    }

    /**
     * Passes no user number or body to the service.
     */
    suspend fun deleteAccount(): ResponseData<Any> {
        return request { RetrofitClient.service.deleteAccount() }
    }
}
