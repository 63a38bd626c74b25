/*
 * Carries a mobile, new password, SMS code and role; the password and code default to empty
 * strings.
 */
package com.privora.base.http

data class AlterPwdParam(
        var mobile: String? = null,
        var newPassword: String? = "",
        var smsCode: String? = "",
        var role: Int? = null
)
