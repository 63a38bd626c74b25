/*
 * Fetches order lists, grab records and the cancelled-order count, and cancels a grab, each as a
 * suspend function that hands one Retrofit service call to the inherited request helper and
 * returns its ResponseData.
 */
package com.allara.logistics.repository

import com.privora.base.http.GrabRecordData
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.http.ResponseData
import com.privora.base.http.RetrofitClient
import com.privora.base.repository.CommonRepository

class LogisticOrderRepository : CommonRepository() {

    //获取我的订单列表
    suspend fun getMyOrderList(pageNo: Int?, pageSize: Int?, status: String?):  ResponseData<List<LogisticsCompeteOrder>?> =
        request {
            // Paging and status arguments are forwarded as given, nulls included.
            RetrofitClient.getService().getOrderList(pageNo, pageSize,status)
        }

    //获取我的司机订单
    suspend fun getDriverOrderList(pageNo: Int?, pageSize: Int?,status: String?):  ResponseData<List<LogisticsCompeteOrder>?> =
        request {
            RetrofitClient.getService().getDriverOrderList(pageNo, pageSize,status)
        }
    //获取抢单记录
    suspend fun getGrabRecord(pageNo: Int?, pageSize: Int?, status: String?): ResponseData<GrabRecordData?> =
        request {
            // Grab records come back as one GrabRecordData object, not a list.
            RetrofitClient.getService().getGrabRecord(pageNo, pageSize, status)
        }

    //获取取消订单数
    suspend fun getCancelOrderNum(): ResponseData<Int?> =
        request {
            RetrofitClient.getService().getCancelOrderNum()
        }

    //取消抢单
    suspend fun cancelGrabOrder(orderId: String?): ResponseData<Any?> =
        request {
            // The payload is typed Any?, so no particular body shape is expected.
            RetrofitClient.getService().cancelGrabOrder(orderId)
        }
}
