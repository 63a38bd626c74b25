/*
 * Groups a driver's coordinates, identity, vehicle and order details into one mutable value
 * object.
 */
package com.privora.base.http

/**
 * All properties default to null, so callers may fill in only the fields they know.
 */
data class AcceptDriverLocation(
    var longitude: String? = null,
    var latitude: String? = null,
    var logisticOrderId: String? = null,
    var deliveryNo: String? = null,
    var plateNumber: String? = null,
    var driverName: String? = null,
    var driverPhone: String? = null,
    var corpNo: String? = null,
    var logisticCompanyName: String? = null,
    var address:String?=null,
    var province:Int?=null,
    var city:String?=null,
    var source:String?=null,
    var actionType: String? = null
)
