/*
 * Bundles deliveryNo, arrivedVouchers and arriveTime as nullable strings that default to null.
 */
package com.privora.base.http

data class OilArriveParam(
    var deliveryNo: String? = null,
    var arrivedVouchers: String? = null,
    var arriveTime: String? = null
)
