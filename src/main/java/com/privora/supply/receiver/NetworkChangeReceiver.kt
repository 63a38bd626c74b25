/*
 * Reacts to connectivity broadcasts by posting to the LiveEventBus "isConnected" channel,
 * comparing each result with the last state it saw.
 */
package com.privora.supply.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.privora.base.utils.MyMMKV
import com.privora.base.utils.NetWorkUtil
import com.jeremyliao.liveeventbus.LiveEventBus

class NetworkChangeReceiver : BroadcastReceiver() {

    /**
     * Starts from the stored "has_network" value (true if absent), then follows this receiver's
     * last result.
     */
    private var hasNetwork = MyMMKV.mmkv.decodeBool("has_network", true)

    override fun onReceive(context: Context, intent: Intent) {
        val isNetworkConnected = NetWorkUtil.isNetworkConnected(context)
        if (isNetworkConnected) {
            // Posts true only on a change from disconnected to connected, while every disconnected
            // broadcast posts false.
            if (!hasNetwork) {
                LiveEventBus.get<Any>("isConnected").post(isNetworkConnected)
            }
        } else {
            if (!NetWorkUtil.isNetworkConnected(context)) {
                LiveEventBus.get<Any>("isConnected").post(isNetworkConnected)
            }
        }
        hasNetwork = isNetworkConnected
    }
}
