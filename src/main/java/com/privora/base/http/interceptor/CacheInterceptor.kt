/*
 * Rewrites requests and responses so that OkHttp's HTTP cache can serve data when the device is
 * offline. Network availability is checked once before the call and again after it. The two checks
 * are independent, so if connectivity changes in between, the second result picks the response
 * headers.
 */
package com.privora.base.http.interceptor

import com.privora.base.AppLocalData
import com.privora.base.utils.NetWorkUtil
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 功能：请求缓存拦截器
 */
class CacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // When offline, FORCE_CACHE makes OkHttp answer only from its cache and never go to the
        // network.
        if(!NetWorkUtil.isNetworkAvailable(AppLocalData.getInstance().mContext!!)){
            request = request.newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build()
        }
        var response = chain.proceed(request)
        if (NetWorkUtil.isNetworkAvailable(AppLocalData.getInstance().mContext!!)){
            //有网络的时候缓存3分钟
            val maxAge = 3 * 60
            // The server's Cache-Control is replaced, so a cached copy counts as fresh for 180
            // seconds whatever the server sent.
            response = response.newBuilder()
                .header("Cache-Control","public, max-age=$maxAge")
                .removeHeader("Retrofit")
                .build()
        }else{
            //网络断开的时候缓存4周
            val maxStale =60 * 60 * 24 *28
            // maxStale works out to 60*60*24*28 = 2419200 seconds.
            response = response.newBuilder()
                .header("Cache-Control","public, only-if-cached, max-stale=$maxStale")
                .removeHeader("nyn")
                .build()
        }
        return response
    }

}
