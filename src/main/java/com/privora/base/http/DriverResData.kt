/*
 * One page of driver records plus paging counters and flags.
 */
package com.privora.base.http

data class DriverResData(

    val current: Int,
    val hitCount: Boolean,
    val pages: Int,
    val records: List<DriverInfo>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int

)
