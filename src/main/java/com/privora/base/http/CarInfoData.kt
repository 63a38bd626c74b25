/*
 * Pairs a vehicle id with its plate number and tonnage, all optional strings that default to null.
 */
package com.privora.base.http

data class CarInfoData(
    var id: String? = null,
    var plateNumber: String? = null,
    var tonnage: String? = null
)
