/*
 * Reports the driver's location to the server as a repeating heartbeat. sendLocToServer builds the
 * parameters and calls acceptDriverLocation. A successful reply posts runnable again after ten
 * minutes, and an HTTP error tagged ACCEPTDRIVERLOCATION_ID posts it after five seconds, so the
 * loop runs until removeHandler cancels it.
 */
package com.allara.logistics.viewmodel

import android.os.Handler
import android.util.Log
import androidx.lifecycle.LiveData
import com.amap.api.location.AMapLocation
import com.privora.base.AppLocalData
import com.privora.base.http.DriverLocationParam
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.location.LocationSDKManager
import com.privora.base.utils.UserUtil
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.MainRepository

class MainViewModel : CommonViewModel() {
    private val repository = MainRepository()
    private var resData = SingleLiveEvent<Any>()

    companion object {
        //心跳时间
        const val TIME: Int = 10 * 60 * 1000
        const val ACCEPTDRIVERLOCATION_ID = 8001
        const val START_AUTO = 1
        // Held in the companion object, so every instance shares it.
        var handler = Handler()
    }


    //上报司机位置
    fun acceptDriverLocation(param: DriverLocationParam): LiveData<Any> {
        launchUI(ACCEPTDRIVERLOCATION_ID) {
            val data = repository.acceptDriverLocation(param)
            resData.value = data.data
            //心跳
            handler.postDelayed(runnable, TIME.toLong())
        }
        return resData
    }

    override fun httpError(id: Int) {
        super.httpError(id)
        Log.v("jiazaizhong_id","=======${id}")
        if (ACCEPTDRIVERLOCATION_ID == id) {
            //开始心跳
            handler.postDelayed(runnable, 5000)
        }
    }

    var runnable = Runnable {
        sendLocToServer()
    }

    fun sendLocToServer() {
        //验证是否是司机
        if ("driver_user" == UserUtil.get().userType) {
            val param = DriverLocationParam()
            val bLocation: AMapLocation? = LocationSDKManager.getInstance(AppLocalData.getInstance().mContext).bLocation
            // If no location is known, the null becomes the text "null".
            param.latitude = bLocation?.latitude.toString()
            val bLocation1: AMapLocation? = LocationSDKManager.getInstance(AppLocalData.getInstance().mContext).bLocation
            param.longitude = bLocation1?.longitude.toString()

            acceptDriverLocation(param)
        }

    }

    /**
     * This drops only the pending post; a request still in flight schedules another when it
     * succeeds.
     */
    fun removeHandler() {
        //关闭心跳
        handler.removeCallbacks(runnable)
    }

}
