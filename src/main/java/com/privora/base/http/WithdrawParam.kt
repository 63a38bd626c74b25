/*
 * Carries withdrawal request data: bank account, image fields, amount, order number, receipt and
 * invoice lists.
 */
package com.privora.base.http

/**
 * Every field defaults to null, so callers can fill in only some.
 */
data class WithdrawParam(
    var accountBank: String? = null,
    var accountName: String? = null,
    var bankAccountPhotoOne: String? = null,
    var bankAccountPhotoTwo: String? = null,
    var openAccountLicenseOne: String? = null,
    var openAccountLicenseTwo: String? = null,
    var withdrawAccount: String? = null,
    var withdrawAmount: String? = null,
    var logisticOrderNo: String? = null,
    var receiptSign: MutableList<String>? = null,
    var freightInvoice: MutableList<String>? = null,
)
