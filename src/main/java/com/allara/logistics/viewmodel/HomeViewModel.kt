/*
 * Provides the home-screen actions for a logistics client: loading nearby compete orders,
 * confirming agreements, grabbing and accepting orders, and fetching two carousel feeds. Each
 * public method runs the matching HomeRepository call inside launchUI and writes the response's
 * data field into its own SingleLiveEvent. It returns that event as LiveData right away, so the
 * caller gets the result by observing it.
 */
package com.allara.logistics.viewmodel

import androidx.lifecycle.LiveData
import com.privora.base.http.AcceptOrderParam
import com.privora.base.http.AgreeComfirmLoginstic
import com.privora.base.http.CompanyMarqueeData
import com.privora.base.http.LogisticsCompeteOrderList
import com.privora.base.http.OrderMarqueeData
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.HomeRepository

class HomeViewModel : CommonViewModel() {
    private val repository = HomeRepository()

    /**
     * Each action has its own event, and each call of a method returns this same instance.
     * Observers registered for an earlier call therefore also receive results of later calls.
     */
    private var listData = SingleLiveEvent<LogisticsCompeteOrderList>()
    private var agreeComfirmLoginstic = SingleLiveEvent<AgreeComfirmLoginstic>()
    private var grabOrderData = SingleLiveEvent<Any>()
    private var acceptOrderData = SingleLiveEvent<Any>()
    private var comfirmData = SingleLiveEvent<Any>()
    private var logisticCarouselOrder = SingleLiveEvent<List<OrderMarqueeData>>()
    private var logisticCarouselEnterprise = SingleLiveEvent<List<CompanyMarqueeData>>()

    /**
     * 获取主页数据
     */
    fun getLogisticsCompeteOrderList(pageNo: Int?, pageSize: Int?, latitude: String, longitude: String
    ): LiveData<LogisticsCompeteOrderList> {
        launchUI {
            val data = repository.getLogisticsCompeteOrderList(pageNo, pageSize, latitude, longitude)
            // Only the response's data field is published; no other part of the response is read
            // here.
            listData.value = data.data
        }
        // Returned before the block in launchUI has stored anything, so reading the value
        // immediately after the call does not give this call's result.
        return listData
    }

    /**
     * 确认货运合作协议
     */
    fun agreenmentConfirm(type:String):LiveData<AgreeComfirmLoginstic>{
        launchUI {
            val data = repository.agreenmentConfirm(type)
            agreeComfirmLoginstic.value = data.data
        }
        return agreeComfirmLoginstic
    }

    /**
     * 抢单
     */
    fun grabLogisticOrder(logisticOrderId: String): LiveData<Any> {
        launchUI {
            val data = repository.grabLogisticOrder(logisticOrderId)
            grabOrderData.value = data.data
        }
        return grabOrderData
    }

    /**
     * 接单操作
     */
    fun acceptLogisticOrder(type:String,param: AcceptOrderParam):LiveData<Any>{
        // The type string is passed to the repository unchanged, together with param.
        launchUI {
            val data = repository.acceptLogisticOrder(type,param)
            acceptOrderData.value = data.data
        }
        return acceptOrderData
    }

    /**
     * 确认抢单协议
     */
    fun confirmGrabOrderAgreement(type:String):LiveData<Any>{
        launchUI {
            val data = repository.confirmGrabOrderAgreement(type)
            comfirmData.value = data.data
        }
        return comfirmData
    }


    /**
     * 首页轮播订单
     */
    fun logisticCarouselOrder():LiveData<List<OrderMarqueeData>>{
        launchUI {
            val data = repository.logisticCarouselOrder()
            logisticCarouselOrder.value = data.data
        }
        return logisticCarouselOrder
    }

    /**
     * 首页轮播企业
     */
    fun logisticCarouselEnterprise():LiveData<List<CompanyMarqueeData>>{
        launchUI {
            val data = repository.logisticCarouselEnterprise()
            // This feed and the order carousel above use separate events, so their results never
            // overwrite each other.
            logisticCarouselEnterprise.value = data.data
        }
        return logisticCarouselEnterprise
    }

}
