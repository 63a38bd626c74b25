package com.privora.base.http.interceptor

import com.privora.base.utils.MyMMKV
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Keeps the cookies a login or register response sets: their name=value pairs joined by ";" in MMKV
 * under the request host, where HeaderInterceptor reads them back.
 */
class SaveCookieInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val url = request.url.toString()
        val cookies = response.headers("Set-Cookie")
        if ((url.contains("login") || url.contains("register")) && cookies.isNotEmpty()) {
            MyMMKV.mmkv.encode(request.url.host, cookies.joinToString(";") { it.substringBefore(";") })
        }
        return response
    }
}
