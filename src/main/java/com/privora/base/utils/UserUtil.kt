package com.privora.base.utils

import com.google.gson.Gson
import com.privora.base.constant.Constant
import com.privora.base.http.LoginUserVO

/**
 * The logged-in user, kept as JSON in MMKV under Constant.Key.USER and cached in memory. get()
 * never returns null: when nobody is logged in it is an empty LoginUserVO (token null).
 */
object UserUtil {
    private var user: LoginUserVO? = null

    @Synchronized
    fun get(): LoginUserVO {
        user?.let { return it }
        val json = MyMMKV.mmkv.decodeString(Constant.Key.USER)
        val stored = if (json.isNullOrEmpty()) LoginUserVO() else Gson().fromJson(json, LoginUserVO::class.java)
        user = stored
        return stored
    }

    @Synchronized
    fun save(loginUserVO: LoginUserVO) {
        user = loginUserVO
        MyMMKV.mmkv.encode(Constant.Key.USER, Gson().toJson(loginUserVO))
    }

    @Synchronized
    fun clear() {
        user = null
        MyMMKV.mmkv.encode(Constant.Key.USER, "")
    }

    fun isLogin(): Boolean = !get().token.isNullOrEmpty()

    fun isEmpty(str: String?): Boolean = str.isNullOrEmpty()
}
