/*
 * Holds the depot and delivery sides of a logistic order as nullable strings: region, contact,
 * address and coordinates.
 */
package com.privora.base.http

/**
 * Every field defaults to null, so an empty instance is valid; only the two province fields can be
 * reassigned.
 */
data class LogisticOrderDelivery(
    val depotCity: String?= null,
    val depotDistrict: String?= null,
    var depotProvince: String?= null,
    val depotDockingPerson: String?= null,
    val depotDockingPhone: String?= null,
    var deliveryProvince: String?= null,
    val deliveryCity: String?= null,
    val deliveryDistrict: String?= null,
    val deliveryReceiver: String?= null,
    val deliveryReceiverPhone: String?= null,
    val depotAddress: String?= null,
    val deliveryAddress: String?= null,
    val deliveryCount: String?= null,
    val depotLongitude: String?= null,
    val depotLatitude: String?= null,
    val deliveryLatitude: String?= null,
    val deliveryLongitude: String?= null
)
