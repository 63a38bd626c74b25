/*
 * Holds one page of account records with its paging counters.
 */
package com.privora.base.http

/**
 * Only records may be null or reassigned after construction.
 */
data class AccountRecordList(
    val current: Int, // number
    var records: List<AccountRecord>?,
    val size: Int, // number
    val total: Int // number
)
