/*
 * Wraps four driver calls on RetrofitClient.service in the inherited request helper, and every
 * argument, nulls included, passes through untouched.
 */
package com.allara.logistics.repository

import com.privora.base.http.DriverInfo
import com.privora.base.http.RetrofitClient
import com.privora.base.repository.CommonRepository

class DriverManagerRepository : CommonRepository() {
    /**
     * @desc：获取司机列表
     */
    suspend fun getDriverList(corpNo: String?, pageNo: Int?, pageSize: Int?) = request {
        // Paging values get no defaults or bounds here, so pageNo and pageSize reach the service
        // as given.
        RetrofitClient.service.getDriverList(corpNo, pageNo, pageSize)
    }

    /**
     * @desc：添加司机
     */
    suspend fun addDriver(param: DriverInfo?) = request {
        RetrofitClient.service.addDriver(param)
    }

    /**
     * @desc：删除指定司机
     */
    suspend fun deletDriver(driverId: String?) = request {
        // Callers use deletDriver, which forwards the id to service.deleteDriver.
        RetrofitClient.service.deleteDriver(driverId)
    }

    /**
     * @desc：编辑司机
     */
    suspend fun editDriver(driver: DriverInfo?) = request {
        RetrofitClient.service.editDriver(driver)
    }
}
