/*
 * Pairs a pickup id with its voucher string; both values are required and non-null.
 */
package com.privora.base.http

data class PickupVoucher(val pickupId: String, val voucher: String)
