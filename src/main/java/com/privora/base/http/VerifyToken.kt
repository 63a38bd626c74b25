/*
 * Wraps one optional token string, which is null when none is given.
 */
package com.privora.base.http

data class VerifyToken(
    val token: String? = null
)
