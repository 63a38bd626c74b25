/*
 * Pairs a logistic order id with its cars; either may be null.
 */
package com.privora.base.http

data class DeliveryPlanData(
    var logisticOrderId: String? = null,
    var carList: List<DeliveryCar>? = null
)
