/*
 * Holds a single nullable count of available coupons.
 */
package com.privora.base.http

/**
 * availableNum defaults to null, so an object can be built without a count.
 */
data class CouponAvailableResp(
        val availableNum: Int? = null
)
