/*
 * Holds an integer id with a reconciliation status string; both are nullable and default to null.
 */
package com.privora.base.http

data class CheckReconciliationStatus(
    var id: Int? = null,
    var reconciliationStatus: String? = null
)
