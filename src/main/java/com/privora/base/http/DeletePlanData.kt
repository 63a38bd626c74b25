/*
 * Wraps one nullable logisticOrderId String, which defaults to null.
 */
package com.privora.base.http

data class DeletePlanData(
    var logisticOrderId: String? = null)
