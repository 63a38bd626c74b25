/*
 * Holds account balances as nullable strings and amounts as nullable Numbers, each defaulting to
 * null.
 */
package com.privora.base.http

data class MyAccount(
    var frozenBalance: String? = null,
    var totalBalance: String? = null,
    var withdrawableBalance: String? = null,
    var totalAmount: Number? = null,
    var frozenAmount: Number? = null,
    var availableAmount: Number? = null
)
