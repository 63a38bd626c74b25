/*
 * Reports whether the device has an active network from ConnectivityManager's active NetworkInfo;
 * with no active network both checks return false.
 */
package com.privora.base.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtil {
    private fun activeInfo(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    fun isNetworkAvailable(context: Context): Boolean = activeInfo(context)?.isAvailable == true

    fun isNetworkConnected(context: Context): Boolean = activeInfo(context)?.isConnected == true
}
