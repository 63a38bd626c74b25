/*
 * Holds one bill's logistics, fee, settlement, reconciliation and invoicing values as mutable
 * nullable properties, plus a nested AccountRecordList and a showList flag that starts false.
 */
package com.privora.base.http

/**
 * Fees are typed as Number, so callers must convert them before doing arithmetic.
 */
data class BillDetail(
    var checkDate: String? = null,
    var logisticCompanyName: String? = null,
    var userNo: String? = null,
    var logisticFee: Number? = null,
    var realLogisticFee: Number? = null,
    var num: Int? = null,
    var id: Int? = null,
    var platFee: Number? = null,
    var settleWay: String? = null,
    var outStatus: String? = null,
    var reconciliationStatus: String? = null,
    var reconciliationTime: String? = null,
    var invoicingStatus: String? = null,
    var invoicePictures: List<String>? = null,
    var invoicingTime: String? = null,
    var accountList: AccountRecordList? = null,
    var showList: Boolean = false
)
