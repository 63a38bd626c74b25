/*
 * Carries an email and a user number; email defaults to null, userNo to an empty string.
 */
package com.privora.base.http

data class AlterEmailParam(
        var email: String? = null,
        var userNo:String? = ""
)
