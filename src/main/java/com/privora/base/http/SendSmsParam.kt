/*
 * Mutable holder of optional SMS-related values; every field defaults to null, so callers set only
 * what they need.
 */
package com.privora.base.http

data class SendSmsParam(
    var info: String? = null,
    var mobile: String? = null,
    var time: String? = null,
    var type: String? = null,
    var mobileAreaCode: String? = null,
    var timestamp: String? = null,
    var sliderToken: String? = null,
    var smsToken: String? = null,
    var smsCode: String? = null,
    var userNo: String? = null,
)
