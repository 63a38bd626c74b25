/*
 * Holds one page of LogisticsCompeteOrder records together with paging counters and flags.
 */
package com.privora.base.http

data class LogisticsCompeteOrderList(
    val current: Int,
    val hitCount: Boolean,
    val pages: Int,
    val records: List<LogisticsCompeteOrder>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
