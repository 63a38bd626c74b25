/*
 * Position details: capacity held as text and the refueling method held as an integer code.
 */
package com.privora.base.http

data class PositionData(
    var capacity: String? = null,
    var refuelingMethod: Int? = null,
)
