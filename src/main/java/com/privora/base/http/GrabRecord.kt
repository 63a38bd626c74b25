/*
 * Holds one grab-order entry with its grab and cancel times, delivery details, status and fees;
 * every field defaults to null except showCancelButton.
 */
package com.privora.base.http

/**
 * The total fee is kept as text while the caller's own fee is numeric.
 */
data class GrabRecord(
    /**取消抢单时间*/
    var cancelTime: String? = null,
    /**抢单时间*/
    var grabTime: String? = null,
    /**订单ID*/
    var logisticOrderId: String? = null,
    /**运单信息*/
    val logisticOrderDelivery: LogisticOrderDelivery? = null,
    /**是否显示取消按钮*/
    var showCancelButton: Boolean,
    /**总得运费*/
    val logisticTotalFee: String? = null,
    /**我的运费*/
    var logisticFee: Number? = null,
    /**抢单状态*/
    var status: Int? = null,
)
