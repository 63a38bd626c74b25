package com.allara.logistics.viewmodel

import androidx.lifecycle.LiveData
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.LogisticOrderDetailRepository

class LogisticOrderDetailViewModel : CommonViewModel() {
    private val repository = LogisticOrderDetailRepository()
    /**
     * Each lookup keeps its own holder, so results from the three queries never overwrite one
     * another.
     */
    private var orderData = SingleLiveEvent<LogisticsCompeteOrder>()
    private var orderData2 = SingleLiveEvent<LogisticsCompeteOrder>()
    private var driverOrderData = SingleLiveEvent<LogisticsCompeteOrder>()

    fun getOrderById(orderId:String):LiveData<LogisticsCompeteOrder>{
        launchUI {
            val data = repository.getOrderById(orderId)
            orderData.value = data.data
        }
        return orderData
    }


    fun getOrderById2(orderId:String):LiveData<LogisticsCompeteOrder>{
        launchUI {
            val data = repository.getOrderById2(orderId)
            orderData2.value = data.data
        }
        return orderData2
    }

    /**
     * This lookup takes a delivery number rather than an order id.
     */
    fun getDrvierOrderById(deliveryNo:String):LiveData<LogisticsCompeteOrder>{
        launchUI {
            val data = repository.getDrvierOrderById(deliveryNo)
            driverOrderData.value = data.data
        }
        return driverOrderData
    }
}
