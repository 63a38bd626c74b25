/*
 * Sends a possibly null RegisterParam to the remote register call inside the inherited request
 * wrapper.
 */
package com.allara.logistics.repository

import com.privora.base.http.RegisterParam
import com.privora.base.http.RetrofitClient
import com.privora.base.repository.CommonRepository

class RegisterRepository : CommonRepository() {

    suspend fun register(param: RegisterParam?) = request {
        RetrofitClient.service.register(param)
    }
}
