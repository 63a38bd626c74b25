/*
 * Wraps the logistics home-screen service calls (order listings, agreement confirmations, grabbing
 * and accepting orders, and marquee data) as suspend functions. Each method hands one
 * RetrofitClient service call to the inherited request block and returns its ResponseData, passing
 * arguments through unchanged.
 */
package com.allara.logistics.repository

import com.privora.base.http.AcceptOrderParam
import com.privora.base.http.AgreeComfirmLoginstic
import com.privora.base.http.CompanyMarqueeData
import com.privora.base.http.LogisticsCompeteOrderList
import com.privora.base.http.OrderMarqueeData
import com.privora.base.http.ResponseData
import com.privora.base.http.RetrofitClient
import com.privora.base.repository.CommonRepository

/**
 * Keeps no fields; each method fetches the service from RetrofitClient.getService() when called,
 * so calls need no set order.
 */
class HomeRepository : CommonRepository() {
    /**
     * 竞单
     * @param pageNo 当前页码
     * @param pageSize 每页记录数
     * @param latitude 纬度
     * @param longitude 经度
     */
    suspend fun getLogisticsCompeteOrderList(
        pageNo: Int?,
        pageSize: Int?,
        latitude: String?,
        longitude: String?,
    ):
            ResponseData<LogisticsCompeteOrderList> {
        // Arguments reach the service in the order received; null page or coordinate values are
        // passed on as null.
        return request { RetrofitClient.getService().getLogisticsCompeteOrderList(pageNo,pageSize,latitude,longitude) }
    }

    /**
     * 物流协议同意、接单前协议同意
     * @param type 类型
     */
    suspend fun agreenmentConfirm(type: String?): ResponseData<AgreeComfirmLoginstic> {
        return request { RetrofitClient.getService().agreenmentConfirm(type) }
    }

    /**
     * 公海池点击抢单
     * @param logisticOrderId String
     */
    suspend fun grabLogisticOrder(logisticOrderId: String?):
            ResponseData<Any> {
        // Unlike acceptLogisticOrder, grabbing sends only the order id.
        return request { RetrofitClient.getService().grabLogisticOrder(logisticOrderId) }
    }

    /**
     * 公海池点击接单
     * @param logisticOrderId String
     */
    suspend fun acceptLogisticOrder(logisticOrderId: String?, param: AcceptOrderParam?):
            ResponseData<Any> {
        return request {
            // The order id and the optional param body travel together in one call.
            RetrofitClient.getService().acceptLogisticOrder(
                logisticOrderId,
                param
            )
        }
    }

    /***
     * 物流端公海抢多接单确认协议同意接口
     * @param type String
     */
    suspend fun confirmGrabOrderAgreement(type: String?):
            ResponseData<Any> {
        // Returns ResponseData<Any>, unlike the typed result of agreenmentConfirm, so callers
        // cannot read specific fields from it.
        return request { RetrofitClient.getService().confirmGrabOrderAgreement(type) }
    }

    /**
     * 物流端公海轮播订单
     */
    suspend fun logisticCarouselOrder(): ResponseData<MutableList<OrderMarqueeData>> {
        // Takes no arguments; the result is a mutable list that callers may change.
        return request { RetrofitClient.getService().logisticCarouselOrder() }
    }
    /**
     * 物流端公海轮播企业
     */
    suspend fun logisticCarouselEnterprise(): ResponseData<MutableList<CompanyMarqueeData>> {
        return request { RetrofitClient.getService().logisticCarouselEnterprise() }
    }
}
