/*
 * One oil line of an order; pickupCount is a string, not a number.
 */
package com.privora.base.http

data class LogisticOrderItem(
    val oilType: Int,
    val oilModel: String,
    val pickupCount: String,
    val unit: String
)
