package com.privora.base.http

/**
 * 钱包明细
 */
data class WalletDetail(
    var changeAmount: String? = null,
    var changeNo: String? = null,
    var changeRemark: String? = null,
    var changeType: Int? = null,
    var id: String? = null,
    var status: Int? = null,
    var userNo: String? = null,
    var walletId: String? = null
)
