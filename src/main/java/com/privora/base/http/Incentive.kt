/*
 * Summarises incentive tasks of one type by task count and total amount, all nullable.
 */
package com.privora.base.http

data class Incentive(
    /**激励任务总量*/
    var total: Int? = null,
    /**激励任务类型*/
    var incentiveType: String? = null,
    /**激励总金额*/
    var totalAmount: Number? = null,
)
