/*
 * Wraps one SharedPreferences file named config with typed save, read and remove helpers. Every
 * call fetches the preferences again through defualt, which needs the application context in
 * AppLocalData to be set first. Writes use commit, so they run synchronously and return whether
 * the write succeeded. Reads fall back either to the caller's default or to a fixed default for
 * each type.
 */
package com.privora.base.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.privora.base.AppLocalData

object SpUtil {
    // 用以保存键值对 用键值进行区分功能
    interface Key {
        companion object{
            const val USER="user"
            const val TOKEN ="token"
            const val CITY="city"
            const val IS_FIRST_PREDICT="is_first_predict"
        }
    }

    private const val ID = "InterProcessKV"
    /*****
     * 存储字符串，null 存为空串
     */
    fun saveString(key: String?, value: String?): Boolean {
        val str = value ?: ""
        return defualt.edit().putString(key, str).commit()
    }

    /**
     * Resolved on every access; mContext!! throws NullPointerException if the application context
     * has not been stored yet.
     */
    val defualt: SharedPreferences
        get() {
            val context: Application = AppLocalData.instance.mContext!!
            return context.getSharedPreferences("config", Context.MODE_PRIVATE)
        }

    /*****
     * 删除存储
     */
    fun removeValue(key: String?) {
        // Unlike the save methods, this does not return the commit result.
        defualt.edit().remove(key).commit()
    }

    fun saveInt(key: String?, value: Int): Boolean {
        return defualt.edit().putInt(key, value).commit()
    }

    fun saveBoolean(key: String?, value: Boolean): Boolean {
        return defualt.edit().putBoolean(key, value).commit()
    }

    fun saveFloat(key: String?, value: Float): Boolean {
        return defualt.edit().putFloat(key, value).commit()
    }

    fun saveLong(key: String?, value: Long): Boolean {
        return defualt.edit().putLong(key, value).commit()
    }

    fun getString(key: String?, def: String?): String? {
        return defualt.getString(key, def)
    }

    fun getString(key: String?): String? {
        return defualt.getString(key, "")
    }

    fun getInt(key: String?, def: Int): Int {
        return defualt.getInt(key, def)
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing value.
     */
    fun getInt(key: String?): Int {
        return defualt.getInt(key, -1)
    }

    fun getBoolean(key: String?, def: Boolean): Boolean {
        return defualt.getBoolean(key, def)
    }

    fun getBoolean(key: String?): Boolean {
        return defualt.getBoolean(key, false)
    }

    fun getFloat(key: String?): Float {
        return defualt.getFloat(key, 0f)
    }

    fun getLong(key: String?, def: Long): Long {
        return defualt.getLong(key, def)
    }

    fun getLong(key: String?): Long {
        return defualt.getLong(key, -1)
    }

    /**
     * Per the SharedPreferences contract, the returned set must not be modified; copy it before
     * changing it.
     */
    fun getSet(key: String?, def: Set<String?>?): Set<String>? {
        return defualt.getStringSet(key, def)
    }

    fun getSet(key: String?): Set<String>? {
        return defualt.getStringSet(key, null)
    }

    /**
     * Every entry currently stored in the config file, keyed by name.
     */
    val all: Map<String, *>
        get() = defualt.all
}
