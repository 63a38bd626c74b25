/*
 * Carries mobile, role, position and password for a password login.
 */
package com.privora.base.http

data class LoginPWdParam(
  var mobile: String? = null,   //登录账号
  var role: Int? = null,         //2
  var positionX: Number? = null ,   //56
  var password: String?  = null,
)
