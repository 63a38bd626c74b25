package com.privora.base.http

/**
 * Every field is a nullable var defaulting to null, so a no-argument constructor exists and any
 * field left unset stays null. Amounts and divideRatio are typed Number, so callers must convert
 * to a concrete type before doing arithmetic.
 */
data class AccountRecord(
    var logisticNo: String? = null, // string
    var logisticName: String? = null, // string
    var mobile: String? = null, // string
    var platformId: String? = null, // string
    var platformName: String? = null, // string
    var totalAmount: Number? = null, // number
    var frozenAmount: Number? = null, // number
    var availableAmount: Number? = null, // number
    var tradeAmount: Number? = null, // number
    var divideTotalAmount: Number? = null, // number
    var tradeType: String? = null, // string
    var tradeTypeDetail: String? = null, // string
    var tradeWay: String? = null, // string
    var tradeWayDetail: String? = null, // string
    var saleOrderNo: String? = null, // string
    var logisticOrderNo: String? = null, // string
    var divideNo: String? = null, // string
    var divideRuleNo: String? = null, // string
    var divideRatio: Number? = null, // number
    var settleStatus: String? = null, // string
    var settleStatusDetail: String? = null, // string
    var divideStatus: String? = null, // string
    var divideStatusDetail: String? = null, // string
    var remark: String? = null, // string
    var file: String? = null, // string
    var createTime: String? = null // string

)
