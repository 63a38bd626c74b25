/*
 * Wraps one nullable logistic order id, null when none is given.
 */
package com.privora.base.http

data class LogisticOrder(
    val orderId: Int? = null//: 12124
)
