/*
 * Adds client headers, a cache-busting query parameter, an optional bearer token and, for some
 * URLs, a stored cookie to every outgoing request. On each call it reads AppLocalData, UserUtil,
 * the location singleton and MMKV, so the values reflect what those hold at request time. The
 * rebuilt request then continues down the chain.
 */
package com.privora.base.http.interceptor

import android.os.Build
import android.text.TextUtils
import com.privora.base.AppLocalData
import com.privora.base.constant.Constant
import com.privora.base.location.LocationSDKManager
import com.privora.base.utils.CountUtil
import com.privora.base.utils.LogUtils
import com.privora.base.utils.MyMMKV
import com.privora.base.utils.SystemUtil
import com.privora.base.utils.UserUtil
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()
        val httpUrl = request.url.toString()
        val appendedUrl =
            if (httpUrl.contains("?")) "$httpUrl&v=${System.currentTimeMillis()}" else
                "$httpUrl?v=${System.currentTimeMillis()}"
        LogUtils.logAll("jiazaizhong_q", "===00===" + UserUtil.get().mobile)
        // Content-type uses addHeader, which adds alongside any existing value, while the .header
        // calls below replace earlier values of the same name.
        requestBuilder.addHeader("Content-type", "application/json; charset=utf-8")
            .method(request.method, request.body)
            .header("boTerm", "android") //终端类型系统
            .header("boPlat", "APP") //app平台标识
            .header("boVer", Constant.VERSION_CODE) //版本号
            .header(
                "marketSource",
                CountUtil.getChannelName(AppLocalData.getInstance().mContext!!)
            ) //渠道标识
            .header(
                "boLong",
                LocationSDKManager.getInstance(AppLocalData.getInstance().mContext!!).bLocation?.longitude.toString()
            )
            .header(
                "boLat",
                LocationSDKManager.getInstance(AppLocalData.getInstance().mContext!!).bLocation?.latitude.toString()
            )
            .header("boEquipmentModel", Build.BRAND + ":" + Build.MODEL) //设备型号
            .header("boDeviceId", SystemUtil.getDeviceIdAt6()) //设备ID
            .header("appId", "2") //应用组件
            .url(appendedUrl)
            .method(request.method, request.body)

        // Authorization is set only when a token is stored; otherwise the request goes out without
        // it.
        if (!TextUtils.isEmpty(UserUtil.get().token)) {
            //添加header到request请求头
            requestBuilder.header("Authorization", "Bearer " + UserUtil.get().token)
        }


        val host: String = request.url.host
        val path: String = request.url.toString()
        // path holds the full URL, so the substring checks can also match text in the host or the
        // query, such as any URL containing article.
        if (host.isNotEmpty()) {
            if (path.contains("lg/collect") ||
                path.contains("lg/uncollect") ||
                path.contains("article") ||
                path.contains("lg/todo") ||
                path.contains("lg/coin")
            ) {
                // Cookies are looked up in MMKV by host; a missing or empty entry adds no Cookie
                // header.
                val cookies = MyMMKV.getMmkv().decodeString(host) ?: ""
                if (cookies.isNotEmpty()) {
                    requestBuilder.addHeader("Cookie", cookies)
                }
            }
        }
        return chain.proceed(requestBuilder.build())
    }
}
