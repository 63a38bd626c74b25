/*
 * Account profile with nullable fields; only email, mobile and nickName can be reassigned.
 */
package com.privora.base.http

data class UserAccount(
    val avatar: String? = null,
    var email: String? = null,
    var mobile: String? = null,
    var nickName: String? = null,
    val registerTime: String? = null,
    val role: Int? = null,
    val status: Int? = null,
    val userNo: String? = null,
)
