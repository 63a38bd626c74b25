package com.privora.base.utils

import com.tencent.mmkv.MMKV

/** The app's shared key-value store (MMKV.initialize runs in BaseApplication.onCreate). */
object MyMMKV {
    @get:JvmName("mmkvValue")
    val mmkv: MMKV
        get() = MMKV.defaultMMKV()

    fun getMmkv(): MMKV = mmkv
}
