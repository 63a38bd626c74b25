/*
 * Models one logistics order as a plain value holder with no behaviour of its own. Every property
 * is nullable and defaults to null, so an instance can be built from any subset of fields. Times
 * and vouchers stay as strings, and quantities use Number, so callers must convert them before
 * doing arithmetic or comparisons.
 */
package com.privora.base.http

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the var
 * ones, so changing a field such as deliveryStatus after construction also changes its hash.
 */
data class LogisticsCompeteOrder(
    val orderId: String? = null,//订单编号
    val logisticFee: String? = null,//运费
    val logisticTotalFee: String? = null, //运费总额
    val pickupTime: String? = null, //提货时间
    val pickupEndTime: String? = null, //提货截止时间
    val status: Int? = null,//发货状态
    val distribut: String? = null, //分配状态
    val orderType: String? = null, //发货类型
    val loadNum: Number? = null,//装载量
    val planLoadNum: Number? = null,//计划装载量
    var deliveryNo: String? = null,//发货单号
    var deliveryStatus: Int? = null,//发货状态
    val logisticOrderDelivery: LogisticOrderDelivery? = null,
    val pickupOrder: PickupOrder? = null,
    val logisticOrderItems: List<LogisticOrderItem>? = null,
    val logisticOrderFlows: List<LogisticOrderFlow>? = null,
    val pickupOrderId: String? = null,
    val depotName: String? = null,//仓库名称
    val userNo: String? = null,//用户订单编号
    val dividedSum: Number? = null,//已分配总量
    var notDivided: Number? = null,//未分配数量
    var divided: Number? = null,//已分配数量
    val logisticCompanyName: String? = null,//物流公司名称
    val logisticPickupTime: String? = null,//物流提货时间
    val driverName: String? = null,//司机
    val corpPickupVouchers: String? = null,//物流企业提货凭证
    var transportNo: String? = null,//在途码
    val transportVouchers: String? = null,//运输凭证
    val receiveVouchers: String? = null,//回单
    val finishPickupVouchers: String? = null,//收货凭证
    var arrivedVouchers: String? = null,//物流到达收货码
    var expectArrivedTime: String? = null,//预计到达时间
    var arriveTime: String? = null//到达时间
)
