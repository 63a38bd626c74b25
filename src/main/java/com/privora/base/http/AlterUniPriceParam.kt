/*
 * Carries a delivery unit price as a string, plus a user number that defaults to empty.
 */
package com.privora.base.http

data class AlterUniPriceParam(
        var deliveryUnitPrice: String? = null,
        var userNo: String? = ""
)
