/*
 * Process-wide wrapper around an AMap location client set up for a single fix. A caller invokes
 * startLocation, and the client delivers the result to the internal listener. That listener keeps
 * the fix in bLocation only when province and city are present, posts every result on the
 * LiveEventBus key gd_location_key, and stops the client. Other code, such as HeaderInterceptor,
 * reads bLocation directly, so it holds the last accepted fix until a newer one replaces it.
 */
package com.privora.base.location

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.privora.base.utils.LogUtils
import com.privora.base.widget.isNullOrEmpty
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.CopyOnWriteArrayList

class LocationSDKManager private constructor(context: Context) {

    /**
     * Built from applicationContext, so the singleton keeps no Activity; only the context from the
     * first getInstance call is ever used.
     */
    private var mClient: AMapLocationClient = AMapLocationClient(context.applicationContext)
    private var mLocationListenerList: CopyOnWriteArrayList<OnLocationInfoListener> = CopyOnWriteArrayList()
    var bLocation: AMapLocation? = null

    interface OnLocationInfoListener {
        fun onReceiveLocation(info: AMapLocation)
    }

    private var mAMapLocationListener: AMapLocationListener = object : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation?) {
            // location!! throws if the client passes null. A fix without province or city is still
            // logged and posted below but leaves bLocation unchanged.
            if (!isNullOrEmpty(location!!.province) && !isNullOrEmpty(location.city)) {
                bLocation = location
            }
            LogUtils.logAll("jiazaizhong_loc", location.errorCode.toString() + "===" + location.errorInfo)
            LiveEventBus.get<AMapLocation>("gd_location_key").post(location)
            // Stopping after every result means another fix needs a new startLocation call.
            stopLocation()
        }
    }

    init {
        mClient.setLocationOption(getDefaultOption())
        mClient.setLocationListener(mAMapLocationListener)
    }

    private fun isLocationSuccess(location: AMapLocation?): Boolean {
        return location != null && location.errorCode == 0
    }

    fun setLocationOption(option: AMapLocationClientOption?) {
        if (option != null) {
            // A running client is stopped before the option changes and is not restarted here, so
            // callers must call startLocation again.
            if (mClient.isStarted) {
                mClient.stopLocation()
            }
            mClient.setLocationOption(option)
        }
    }

    /**
     * The contains check keeps each listener in the list at most once.
     */
    fun registerListener(listener: OnLocationInfoListener) {
        if (!mLocationListenerList.contains(listener)) {
            mLocationListenerList.add(listener)
        }
    }

    fun unRegisterListener(listener: OnLocationInfoListener) {
        mLocationListenerList.remove(listener)
    }

    fun startLocation() {
        mClient.startLocation()
    }

    fun stopLocation() {
        mClient.stopLocation()
    }

    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        // isOnceLocation asks the client for a single fix per startLocation.
        mOption.isOnceLocation = true
        mOption.interval = 500
        return mOption
    }

    companion object {
        const val TAG = "LocationSDKManager"

        @Volatile
        private var mInstance: LocationSDKManager? = null

        fun getInstance(context: Context): LocationSDKManager {
            if (mInstance == null) {
                synchronized(LocationSDKManager::class) {
                    if (mInstance == null) {
                        mInstance = LocationSDKManager(context)
                    }
                }
            }
            return mInstance!!
        }
    }
}
