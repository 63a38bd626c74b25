/*
 * Holds one incentive record: user and vehicle, tonnage and amount, audit, settlement and status
 * codes with display names, and depot and delivery locations.
 */
package com.privora.base.http

/**
 * Every property is nullable and defaults to null, so missing fields stay null; tonnage and amount
 * are Number, accepting integer or decimal values.
 */
data class IncentiveResult(
  var id: Int? = null, //: 520,
  var userNo: String? = null,
  var plateNumber: String? = null,
  var vehicleId: String? = null,
  var tonnage: Number? = null, //: 30.000,
  var amount: Number? = null, //: 100.00,
  var auditStatus: Int? = null, //: null,
  var settlementStatus: Int? = null, //: 0,
  var status: Int? = null, //: 3,
  var statusName: String? = null, //: "退回修改",
  var incentiveTime: String? = null,
  var deliveryNo: String? = null,
  var depotProvince: String? = null,
  var depotCity: String? = null,
  var depotDistrict: String? = null,
  var deliveryProvince: String? = null, //deliveryAddr.province	string	装货省名
  var deliveryCity: String? = null, //deliveryAddr.city	string	装货市名
  var deliveryDistrict: String? = null, //deliveryAddr.district	string	装货区名
  var deliveryStatusName: String? = null, //: "已卸货",
  var createTime: String? = null,
)
