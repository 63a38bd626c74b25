/*
 * Carries one page of IncentiveResult records; records is a var, so the whole list can be swapped
 * out.
 */
package com.privora.base.http

data class IncentiveList(
    val current: Int,
    var records: MutableList<IncentiveResult>,
    val size: Int,
    val total: Int
)
