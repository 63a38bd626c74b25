/*
 * Registration request data: mobile number, password and SMS code, each nullable and defaulting to
 * null.
 */
package com.privora.base.http

data class RegisterParam(
    /**
     * 手机号
     */
    var mobile: String? = null,
    /**
     * 密码
     */
    var password: String? = null,
    /**
     * 手机短信
     */
    var smsCode: String? = null,
)
