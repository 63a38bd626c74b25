/*
 * Holds the vehicle list and the results of adding and deleting a vehicle, each in its own
 * SingleLiveEvent field. Each method starts a CarManagerRepository call inside launchUI, stores
 * the result's data in its field, and returns that field straight away for the caller to observe.
 */
package com.allara.logistics.viewmodel

import androidx.lifecycle.LiveData
import com.privora.base.http.CarDataParam
import com.privora.base.http.CarInfoData
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.CarManagerRepository

/**
CarManagerViewModel
 **/
open class CarManagerViewModel : CommonViewModel() {
    private val repository = CarManagerRepository()
    val carListData = SingleLiveEvent<List<CarInfoData>>()
    private var carDataForAdd = SingleLiveEvent<Any>()
    private var carDataForDelete = SingleLiveEvent<Any>()

    /**
     * 获取全部车辆
     */
    fun getAllCar(): LiveData<List<CarInfoData>> {
        launchUI {
            val data = repository.getAllCar()
            carListData.value = data.data
        }
        // Every call returns this same public carListData instance, so observers of the field and
        // of the returned LiveData share one set of updates.
        return carListData
    }

    /**
     * 添加车辆
     */
    fun addCar(param: CarDataParam): LiveData<Any> {
        launchUI {
            val data = repository.addCar(param)
            carDataForAdd.value = data.data
        }
        return carDataForAdd
    }

    /**
     * 删除车辆
     */
    fun deleteCar(plateNumber: String): LiveData<Any> {
        launchUI {
            val data = repository.deleteCar(plateNumber)
            carDataForDelete.value = data.data
        }
        return carDataForDelete
    }
}
