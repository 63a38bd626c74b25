/*
 * Wraps DriverManagerRepository for listing, adding, deleting and editing drivers. Each method
 * starts the repository call inside launchUI, stores the result's data in its own SingleLiveEvent
 * field, and returns that field at once.
 */
package com.allara.logistics.viewmodel

import androidx.lifecycle.LiveData
import com.privora.base.http.DriverInfo
import com.privora.base.http.DriverResData
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.DriverManagerRepository

/**
DriverManagerViewModel
 **/
class DriverManagerViewModel:CommonViewModel() {
    private val repository = DriverManagerRepository()
    /**
     * This field is public and reassignable. The launched block writes to whatever instance it
     * holds when the block runs, while the return gives back the instance held at call time.
     */
    var driverListData = SingleLiveEvent<DriverResData>()
    private var driverDataForAdd = SingleLiveEvent<Any>()
    private var driverDataForDelete = SingleLiveEvent<Any>()
    private var driverDataForEdit = SingleLiveEvent<Any>()

    /**
     * 获取全部司机
     */
    fun getAllDrivers(corpNo:String,pageNo:Int?,pageSize:Int?): LiveData<DriverResData> {
        launchUI {
            // pageNo and pageSize are nullable and are passed on unchanged, so the repository
            // decides what null means.
            val data = repository.getDriverList(corpNo,pageNo,pageSize)
            driverListData.value = data.data
        }
        return driverListData
    }

    /**
     * 添加司机
     */
    fun addDriver(param: DriverInfo): LiveData<Any> {
        launchUI {
            val data = repository.addDriver(param)
            driverDataForAdd.value = data.data
        }
        return driverDataForAdd
    }

    /**
     * 删除司机
     */
    fun deleteDriver(driverId: String): LiveData<Any> {
        launchUI {
            val data = repository.deletDriver(driverId)
            // Delete and edit results go to separate fields, so an observer of one never receives
            // the other's result.
            driverDataForDelete.value = data.data
        }
        return driverDataForDelete
    }

    /**
     * 编辑司机
     */
    fun editDriver(driver: DriverInfo): LiveData<Any> {
        launchUI {
            val data = repository.editDriver(driver)
            driverDataForEdit.value = data.data
        }
        return driverDataForEdit
    }
}
