/*
 * Pickup order data carrying only an optional prepayment conversion quantity.
 */
package com.privora.base.http

data class PickupOrder(
    var convertPrepaymentQuantity: Number? = null,
)
