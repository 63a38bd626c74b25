/*
 * Pairs an invoice's name and URL with its logistic order number.
 */
package com.privora.base.http

data class InvoiceBean(
  var name: String? = null,
  var url: String? = null,
  var logisticOrderNo: String? = null
)
