/*
 * One entry in a logistic order's flow, linked to its order by logisticOrderId.
 */
package com.privora.base.http

data class LogisticOrderFlow(
    val contactName: String,
    val contactPhone: String,
    val createTime: String,
    val flowNode: String,
    val flowRemark: String,
    val logisticOrderId: String
)
