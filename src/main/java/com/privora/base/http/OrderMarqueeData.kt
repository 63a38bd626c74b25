/*
 * Holds one order entry whose fields, count included, are all nullable strings defaulting to null.
 */
package com.privora.base.http

data class OrderMarqueeData(
    var id: String? = null,
    var oilModel: String? = null,
    var status: String? = null,
    var count: String? = null,
    var createTime: String? = null
)
