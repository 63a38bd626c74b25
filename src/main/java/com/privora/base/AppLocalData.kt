/*
 * Holds app-wide settings in one lazily created instance: a multiple-enterprises flag, push and
 * token strings, the application context and the chosen API domain. saveURL persists the domain in
 * MMKV under "url_domain", and url reads it back on each access, falling back to the production
 * address. getH5Url maps that stored domain to an H5 address by matching it against values in
 * urlDomain. mContext is lateinit, so reading it before it is assigned throws.
 */
package com.privora.base

import android.app.Application

import com.privora.base.utils.MyMMKV

class AppLocalData private constructor() {
    fun isMultipleEnterprises(): Boolean {
        return hasMultipleEnterprises
    }

    fun setHasMultipleEnterprises(multipleEnterprises: Boolean) {
        hasMultipleEnterprises = multipleEnterprises
    }

    private var hasMultipleEnterprises= false
    var jpush_regId: String? = null
    var tokenK: String? = null
    private var userNo: String? = null
    private var mobile:String? = null
    private var role:String? = null


    lateinit var mContext: Application


    /**
     * Label-to-address table. getH5Url matches the stored url against these values exactly, so a
     * saved address that is not one of the matched values gets the default H5 address.
     */
    val urlDomain = mapOf(
        "生产" to "https://supply-api.prod.example",
        "线上验证生产环境" to "https://supply-api2.prod.example",
        "IDC验证环境" to "https://supply-api-idc.prod.example",
        "测试test19" to "https://supply-api-test19.test.example",
        "测试test19-2" to "https://supply-api-test19-2.test.example",
        "测试test15" to "https://supply-api-test15.test.example",
        "DEV环境" to "https://supply-api-dev.test.example",
        "12环境" to "https://supply-api-test12.test.example",
    )

    /**
     * Read from MMKV on every access rather than cached, so a saveURL call shows up on the next
     * read.
     */
    val url: String
        get() = MyMMKV.mmkv.decodeString("url_domain", "https://supply-api.prod.example")

    val bankURL: String
        get() = "https://minio.prod.example/files-supply"


    fun saveURL(url: String) {
        // Stored under the key "url_domain", which the url getter reads back.
        MyMMKV.mmkv.encode("url_domain",url)
    }

    /**
     * The JvmName keeps this getter from clashing on the JVM with the getH5Url function, which has
     * the same signature.
     */
    @get:JvmName("h5UrlValue") val h5Url: String get() = getH5Url()

    /** Picks the H5 front-end address that belongs to the current API domain. */
    fun getH5Url(): String {
        return when (url) {
            // For example, if the stored url equals the value under the "测试test19-2" key, this
            // branch returns the test19 H5 address.
            urlDomain["测试test19"], urlDomain["DEV环境"] ,urlDomain["测试test19-2"]-> {
                "https://h5-test19.test.example/#/"
            }
            urlDomain["测试test15"] -> {
                "https://h5-test15.test.example/#/"
            }
            urlDomain["12环境"] -> {
                "https://h5-test12.test.example/#/"

            }
            else -> {
                "https://h5.prod.example/#/"
            }
        }
    }


    companion object {
        /**
         * SYNCHRONIZED keeps construction to a single instance even if several threads touch it
         * first at once.
         */
        private val lazyInstance: Lazy<AppLocalData> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppLocalData() }

        /**
         * Renamed so the property getter does not clash with getInstance below.
         */
        @get:JvmName("instanceValue")
        val instance: AppLocalData
            get() = lazyInstance.value
        fun getInstance() = instance
    }
}
