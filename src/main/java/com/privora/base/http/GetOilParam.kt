/*
 * Request fields for delivery and transport numbers, expected arrival time and vouchers; all
 * optional.
 */
package com.privora.base.http

data class GetOilParam(
    var deliveryNo /*出库订单编号*/: String? = null,
    var transportNo /*运输单号*/: String? = null,
    var expectArrivedTime /*期望到厂时间*/: String? = null,
    var transportVouchers /*运输凭证*/: String? = null,
    var finishPickupVouchers: String? = null
)
