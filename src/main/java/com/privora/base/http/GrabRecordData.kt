/*
 * Carries one page of GrabRecord entries with the page index, page size, page count and overall
 * total.
 */
package com.privora.base.http

data class GrabRecordData(
    val current: Int,
    val hitCount: Boolean,
    val pages: Int,
    val records: MutableList<GrabRecord>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
