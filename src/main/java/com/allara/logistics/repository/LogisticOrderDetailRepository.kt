/*
 * Fetches logistics order details through suspend functions that route the shared Retrofit service
 * calls through the inherited request helper, each returning a ResponseData of
 * LogisticsCompeteOrder.
 */
package com.allara.logistics.repository

import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.http.ResponseData
import com.privora.base.http.RetrofitClient
import com.privora.base.repository.CommonRepository

class LogisticOrderDetailRepository : CommonRepository() {
    suspend fun getOrderById(orderId:String): ResponseData<LogisticsCompeteOrder> {
        return request { RetrofitClient.service.getOrderById(orderId) }
    }

    /**
     * Makes the same service call as getOrderById with the same argument.
     */
    suspend fun getOrderById2(orderId:String): ResponseData<LogisticsCompeteOrder> {
        return request { RetrofitClient.service.getOrderById(orderId) }
    }

    /**
     * Looks the order up by delivery number through a separate service endpoint rather than by
     * order id.
     */
    suspend fun getDrvierOrderById(deliveryNo:String): ResponseData<LogisticsCompeteOrder> {
        return request { RetrofitClient.service.getDrvierOrderById(deliveryNo) }
    }
}
