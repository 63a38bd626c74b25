/*
 * Holds the details of one withdrawal as optional, mutable fields, each defaulting to null so that
 * any subset may be set.
 */
package com.privora.base.http

data class WithdrawDetail(
    var accountBank: String? = null,
    var accountName: String? = null,
    var cancelReason: String? = null,
    var cancelTime: String? = null,
    var companyContactPhone: String? = null,
    var companyName: String? = null,
    var createTime: String? = null,
    var remark: String? = null,

    var auditShowStatus: Int? = null, // 提现中心前台需要展示的审核类型
    var receptionTime: String? = null,
    var orderId: String? = null,
    var auditResult: Int? = null, // 审核结果
    var transferAmount: String? = null,
    var transferTime: String? = null,
    var transferCertificate: String? = null,
    var userNo: String? = null,
    var withdrawAccount: String? = null,
    var withdrawableBalance: String? = null,
    var withdrawalAmount: String? = null,

    var withdrawId : String? = null, // 提现id
    var requestTime : String? = null, // 申请时间
    var withdrawAmount : String? = null, // 提现金额

    var relationOrderList: MutableList<AccountDetail>? = null,
)
