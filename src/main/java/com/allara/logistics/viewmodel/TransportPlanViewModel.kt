/*
 * Serves the get, update and delete operations on a logistics order's transport plan. Each method
 * runs a TransportPlanRepository call inside launchUI and returns a SingleLiveEvent field right
 * away. The same field instance comes back on every call, so repeated calls share one observable.
 * Observers get the value that is written once the repository result arrives.
 */
package com.allara.logistics.viewmodel

import androidx.lifecycle.LiveData
import com.privora.base.http.DeletePlanData
import com.privora.base.http.DeliveryPlanData
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.TransportPlanRepository

class TransportPlanViewModel : CommonViewModel() {

    private val repository = TransportPlanRepository()

    private var planData = SingleLiveEvent<DeliveryPlanData>()
    private val setPlanData = SingleLiveEvent<Any>()
    private val deletePlanData = SingleLiveEvent<DeletePlanData>()

    /**
     * 获取运输计划
     */
    fun getTransportPlan(logisticOrderId: String): LiveData<DeliveryPlanData> {
        launchUI {
            val data = repository.getTransportPlan(logisticOrderId)
            // Only the response's data part is published; the wrapper around it is not passed on.
            planData.value = data.data
        }
        return planData
    }

    /**
     * 修改运输计划
     */
    fun setTransportPlan(param:DeliveryPlanData): SingleLiveEvent<Any> {
        launchUI {
            val data = repository.setTransportPlan(param)
            setPlanData.value = data.data
        }
        return setPlanData
    }

    /**
     * 删除运输计划
     */
    fun deleteTransportPlan(deliveryPlanId: String): SingleLiveEvent<DeletePlanData> {
        launchUI {
            repository.deleteTransportPlan(deliveryPlanId)
        }
        return deletePlanData
    }



}
