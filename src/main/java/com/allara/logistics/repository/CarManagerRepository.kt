/*
 * Exposes three suspend calls, each passing one RetrofitClient.service vehicle request to the
 * inherited request helper and returning whatever that helper returns.
 */
package com.allara.logistics.repository

import com.privora.base.http.CarDataParam
import com.privora.base.http.RetrofitClient
import com.privora.base.repository.CommonRepository

class CarManagerRepository : CommonRepository() {
    /**
     * @desc：获取所有车辆
     */
    suspend fun getAllCar() = request {
        RetrofitClient.service.getAllCar()
    }

    /**
     * @desc：添加车辆
     */
    suspend fun addCar(param: CarDataParam?) = request {
        // The param goes to the service as given, so a null reaches addCar unchanged.
        RetrofitClient.service.addCar(param)
    }

    /**
     * @desc：删除车辆
     */
    suspend fun deleteCar(plateNumber: String?) = request {
        RetrofitClient.service.deleteCar(plateNumber)
    }
}
