/*
 * A receipt entry with a display name and a URL, both optional.
 */
package com.privora.base.http

data class ReceiptBean(
    var name: String? = null,
    var url: String? = null,
)
