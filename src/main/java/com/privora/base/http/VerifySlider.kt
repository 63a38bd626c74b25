/*
 * Slider check payload that pairs a mobile number with a horizontal position; both are optional.
 */
package com.privora.base.http

data class VerifySlider(
    var mobile: String? = null,
    var positionX: Number? = null
)
