/*
 * Wraps logistics order requests in coroutines started by launchUI and copies each response's data
 * into a LiveData that the method returns at once, before the request finishes. Each LiveData
 * field is created once and reused across calls, so an observer also sees later results for that
 * kind of request.
 */
package com.allara.logistics.viewmodel

import androidx.lifecycle.LiveData
import com.privora.base.http.GrabRecordData
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.LogisticOrderRepository

class LogisticOrderViewModel : CommonViewModel() {
    private val repository = LogisticOrderRepository()
    /**
     * getMyOrderList and getDriverOrderList both write here, so observers of either receive
     * whichever response arrives last.
     */
    private var listData = SingleLiveEvent<List<LogisticsCompeteOrder>>()
    private var grabRecordData = SingleLiveEvent<GrabRecordData>()
    private var cancelNumData = SingleLiveEvent<Int>()
    private var cancelData = SingleLiveEvent<Any>()

    //我的物流
    fun getMyOrderList(pageNo: Int?, pageSize: Int?, status: String): LiveData<List<LogisticsCompeteOrder>> {
        launchUI {
            val data = repository.getMyOrderList(pageNo,pageSize,status)
            // This runs only after the request returns, so the value is set well after the method
            // has returned listData.
            listData.value = data.data
        }
        return listData
    }

    //司机物流
    fun getDriverOrderList(pageNo: Int?, pageSize: Int?, status: String): LiveData<List<LogisticsCompeteOrder>> {
        launchUI {
            val data = repository.getDriverOrderList(pageNo,pageSize,status)
            listData.value = data.data
        }
        return listData
    }

    //物流公司抢单记录
    fun getGrabRecords(pageNo: Int?, pageSize: Int?, status: String): LiveData<GrabRecordData> {
        launchUI {
            val data = repository.getGrabRecord(pageNo,pageSize,status)
            grabRecordData.value = data.data
        }
        return grabRecordData
    }

    //物流公司取消次数
    fun getCancelOrderNum():LiveData<Int>{
        launchUI {
            val data = repository.getCancelOrderNum()
            cancelNumData.value = data.data
        }
        return cancelNumData
    }

    //物流公司取消抢单
    fun cancelGrabOrder(orderId: String): LiveData<Any> {
        launchUI {
            val data = repository.cancelGrabOrder(orderId)
            cancelData.value = data.data
        }
        return cancelData
    }
}
