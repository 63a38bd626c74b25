/*
 * Pairs a logistic order ID with a plate number; both default to null.
 */
package com.privora.base.http

data class AcceptOrderParam(
    var logisticOrderId: String? = null,
    var plateNumber: String? = null
)
