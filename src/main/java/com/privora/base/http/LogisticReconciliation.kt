/*
 * A page of BillDetail records; records may be null, so callers must handle that.
 */
package com.privora.base.http

data class LogisticReconciliation(
    val current: Int,
    val records: List<BillDetail>?,
    val size: Int,
    val total: Int
)
