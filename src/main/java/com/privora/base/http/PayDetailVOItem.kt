/*
 * One payment record: the amount paid, the payment order id and the payment time, each optional.
 */
package com.privora.base.http

data class PayDetailVOItem(
    val actualPayAmount: Number? = null,
    val payOrderId: String? = null,
    val payTime: String? = null
)
