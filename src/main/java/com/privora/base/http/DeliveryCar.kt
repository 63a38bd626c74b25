/*
 * Mutable record of driver, vehicle, load, voucher, delivery-status and image fields. Every
 * property is nullable and starts as null, so it can be built empty and filled in piece by piece.
 */
package com.privora.base.http

/**
 * Load quantities such as loadNum are Strings rather than numbers. deliveryStatus is an Int, and
 * selfDivided and notSelfDivided take any Number subtype.
 */
data class DeliveryCar(
    var driverId: String? = null,
    var driverName: String? = null,
    var driverPhone: String? = null,
    var id: String? = null,
    var unit: String? = null,
    var loadNum: String? = null,
    var loadNumShow: String? = null,
    var planLoadNum: String? = null,
    var transportNo: String? = null,
    var vehicleId: String? = null,
    var vehiclePlateNumber: String? = null,
    var pickupVouchers: String? = null,
    var transportVouchers: String? = null,
    var deliveryNo: String? = null,
    var deliveryStatusDetail: String? = null,
    var deliveryStatus: Int? = null,
    var convertPrepaymentQuantity: String? = null,
    var leftImg: String? = null,
    var rightImg: String? = null,
    var waybillLeftImg: String? = null,
    var waybillRightImg: String? = null,
    var notSelfDivided: Number? = null,
    var selfDivided: Number? = null,
)
