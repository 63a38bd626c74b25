/*
 * Maps the numeric states of an order to Chinese titles. The workflow codes run from 1 (awaiting
 * grab) to 6 (awaiting assignment), while cancelled and grabbed sit apart at 99 and 100.
 * getOrderStatusTitle covers all eight codes.
 */
package com.privora.base.type

/**
 * 订单状态
 */
@Retention(AnnotationRetention.SOURCE)
annotation class OrderStatus {
    companion object {
        /**
         * 已取消
         */
        const val CANCEL = 99
        /**
         * Cancelled and grabbed use 99 and 100, so a range check over 1 to 6 would not include
         * them.
         */
        const val CANCEL_TITLE = "已取消"

        /**
         * 已接单
         */
        const val HAD_GRAB = 100
        const val HAD_GRAB_TITLE = "已接单"

        /**
         * 待接单
         */
        const val WAIT_GRAB_ORDER = 1
        const val WAIT_GRAB_ORDER_TITLE = "待接单"

        /**
         * 待提油
         */
        const val WAIT_GET_OIL = 2
        const val WAIT_GET_OIL_TITLE = "待提油"

        /**
         * 配送中
         */
        const val TRANSPORTING = 3
        const val TRANSPORTING_TITLE = "配送中"

        /**
         * 待确认
         */
        const val WAIT_SURE = 4
        const val WAIT_SURE_TITLE = "待确认"

        /**
         * 已完成
         */
        const val COMPLETE = 5
        const val COMPLETE_TITLE = "已完成"

        /**
         * 待分配
         */
        const val NOT_DIVIDED = 6
        const val NOT_DIVIDED_TITLE = "待分配"

        /**
         * Returns the title for any of the eight codes above and an empty string otherwise, for
         * example for 0 or 7.
         */
        fun getOrderStatusTitle(status: Int): String {
            return when (status) {
                CANCEL -> CANCEL_TITLE
                HAD_GRAB -> HAD_GRAB_TITLE
                WAIT_GRAB_ORDER -> WAIT_GRAB_ORDER_TITLE
                WAIT_GET_OIL -> WAIT_GET_OIL_TITLE
                TRANSPORTING -> TRANSPORTING_TITLE
                WAIT_SURE -> WAIT_SURE_TITLE
                COMPLETE -> COMPLETE_TITLE
                NOT_DIVIDED -> NOT_DIVIDED_TITLE
                else -> ""
            }
        }
    }
}
