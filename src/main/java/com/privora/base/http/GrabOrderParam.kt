/*
 * Request body naming the logistic order to grab; id may be null.
 */
package com.privora.base.http

data class GrabOrderParam(var logisticOrderId/*订单*/: String? = null)
