/*
 * One page of AccountDetail records with its paging counters current, size and total.
 */
package com.privora.base.http

data class WalletDetailListRsq(
    val current: Int,
    val records : MutableList<AccountDetail>,
    val size: Int,
    val total: Int,
)
