/*
 * Fetches the vehicle list with one argument-free service call inside the inherited request
 * wrapper.
 */
package com.allara.logistics.repository

import com.privora.base.http.RetrofitClient
import com.privora.base.repository.CommonRepository

class TransportAreaRepository : CommonRepository() {

    suspend fun getAllCar() = request {
        RetrofitClient.service.getAllCar()
    }
}
