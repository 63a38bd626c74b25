/*
 * Sends a driver location to the backend as a suspend call wrapped in the inherited request
 * helper.
 */
package com.allara.logistics.repository

import com.privora.base.http.DriverLocationParam
import com.privora.base.http.ResponseData
import com.privora.base.http.RetrofitClient
import com.privora.base.repository.CommonRepository

class MainRepository : CommonRepository() {

    suspend fun acceptDriverLocation(param: DriverLocationParam?): ResponseData<Any?> =
        request {
            // A null param is passed straight to the service.
            RetrofitClient.getService().acceptDriverLocation(param)
        }
}
