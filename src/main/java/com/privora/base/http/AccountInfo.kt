/*
 * Holds an account's password-status fields and its user number, all as nullable values.
 */
package com.privora.base.http

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor for this
 * class.
 */
data class AccountInfo(
    //是否初始化密码
    var resetStatus: Int? = null,
    //是否需要修改密码
    var changePasswordStatus: Int? = null,
    //是否要强制更改密码
    var forceChangePasswordStatus: Int? = null,
    //多少天未更改密码
    var passwordUnChangeTime: Int? = null,
    //密码多少天必须修改一次
    var passwordLimitDay: Int? = null,
    /**
     * 用户编号
     */
    val userNo: String? = null,
)
