package com.privora.base.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtil {
    private val gson = Gson()

    fun toJson(any: Any?): String = gson.toJson(any)

    /** A JSON array of clazz objects; null for null or empty text. */
    fun <T> jsonToArray(json: String?, clazz: Class<T>): List<T>? {
        if (json.isNullOrEmpty()) return null
        return gson.fromJson(json, TypeToken.getParameterized(List::class.java, clazz).type)
    }

    /** A JSON array of strings, e.g. "[\"a.jpg\",\"b.jpg\"]". */
    fun jsonToList(json: String): MutableList<String>? =
        gson.fromJson(json, object : TypeToken<MutableList<String>>() {}.type)
}
