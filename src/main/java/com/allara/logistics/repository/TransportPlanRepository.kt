/*
 * Reads, saves and deletes a delivery plan by forwarding to RetrofitClient.service inside the
 * inherited request wrapper. Reads and deletes are keyed by a logistic order ID.
 */
package com.allara.logistics.repository

import com.privora.base.http.DeliveryPlanData
import com.privora.base.http.RetrofitClient
import com.privora.base.repository.CommonRepository

class TransportPlanRepository : CommonRepository() {

    suspend fun getTransportPlan(logisticOrderId: String?) = request {
        RetrofitClient.service.getTransportPlan(logisticOrderId)
    }

    suspend fun setTransportPlan(param: DeliveryPlanData?) = request {
        RetrofitClient.service.setTransportPlan(param)
    }

    suspend fun deleteTransportPlan(logisticOrderId: String?) = request {
        // The delete goes to the service method named deleteDeliveryPlan, not one named after
        // transport plans.
        RetrofitClient.service.deleteDeliveryPlan(logisticOrderId)
    }
}
