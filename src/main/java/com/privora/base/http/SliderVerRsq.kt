/*
 * Slider-check data with images and a position; every field is nullable.
 */
package com.privora.base.http

data class SliderVerRsq(
    var positionX: Int? = null,
    val positionY: Int? = null,
    var shadeImage: String? = null,
    val sliderImg: String? = null,
    val type: String? = null
)
