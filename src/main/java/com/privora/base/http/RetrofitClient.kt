/*
 * Keeps one Retrofit instance and the ApiService proxy built from it for the whole process. The
 * first access to service calls getRetrofit. That reads the base URL from AppLocalData, adds a
 * timestamp query, and builds the OkHttp client from the shared builder with interceptors, a disk
 * cache, timeouts and retry. The Retrofit and its client are built only once, so later URL changes
 * or added interceptors do not reach them.
 */
package com.privora.base.http

import android.util.Log
import com.privora.base.AppLocalData
import com.privora.base.http.interceptor.CacheInterceptor
import com.privora.base.http.interceptor.HeaderInterceptor
import com.privora.base.http.interceptor.QueryParameterInterceptor
import com.privora.base.http.interceptor.SaveCookieInterceptor
import com.privora.base.http.interceptor.UrlInterceptor
import com.privora.base.utils.LogUtils
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    val BASE_URL = "http://supply-test.example"

    /**
     * Adds the current epoch milliseconds as the v query value, so "u" becomes "u?v=<millis>".
     */
    private fun resetURL(url: String): String =
        "$url?v=${Date().time}"

    private var retrofit: Retrofit? = null

    internal fun getRetrofit(): Retrofit {
        Log.i("123", "getRetrofit---${resetURL(AppLocalData.getInstance().url)}")
        // The base URL is fixed on the first call. The logged URL gets its own timestamp, so it
        // can differ from the one used.
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(resetURL(AppLocalData.getInstance().url))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit!!
    }

    /**
     * Renames the JVM getter so it does not clash with getService.
     */
    @get:JvmName("serviceValue")
    val service : ApiService by lazy { getRetrofit().create(ApiService::class.java) }
    fun getService() = service
    val builder = OkHttpClient().newBuilder()
    private val okHttpClient: OkHttpClient
        get() {
            val interceptor =
                HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
                    LogUtils.logAll(
                        "jiazaizhong_all",
                        message
                    )
                })
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            val cacheFile =
                File(AppLocalData.getInstance().mContext.getCacheDir(), "cache")
            // The cache is 50 MiB (52,428,800 bytes), kept under the app cache directory.
            val cache = Cache(cacheFile, 1024 * 1024 * 50L)
            // Application interceptors run in this order, so logging sees the request after
            // HeaderInterceptor and before the rest.
            builder.addInterceptor(HeaderInterceptor())
                .addInterceptor(interceptor)
                .addInterceptor(UrlInterceptor())
                .addInterceptor(SaveCookieInterceptor())
                .addInterceptor(CacheInterceptor())
                .addInterceptor(QueryParameterInterceptor())
                .cache(cache)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true) //错误重连
            return builder.build()
        }

    /**
     * Only takes effect if called before service is first used, because that is when the client is
     * built.
     */
    fun addInterceptor(intercepter: Interceptor) {
        builder.addInterceptor(intercepter)
    }
}
