/*
 * Bundles mobile login fields; each defaults to null, so any subset can be set.
 */
package com.privora.base.http

data class MobileLoginParam(
    var mobile: String? = null,
    var positionX: Number? = null,
    var role: Int? = null,
    var smsCode: String? = null,
    var deviceId: String? = null
)
