/*
 * Maps the numeric states of a personal freight order, 0 through 5, to Chinese display titles.
 * Codes and titles are const pairs, and two lookup functions turn a code into a title, giving an
 * empty string for any code they do not list.
 */
package com.privora.base.type

/**
 * 个人运费订单状态
 */
@Retention(AnnotationRetention.SOURCE)
annotation class DriverOrderStatus {
    companion object {
        /**
         * 待提油
         */
        const val WAIT_GET_OIL = 0
        const val WAIT_GET_OIL_TITLE = "待提油"

        /**
         * 配送中
         */
        const val TRANSPORTING = 1
        const val TRANSPORTING_TITLE = "配送中"

        /**
         * 已送达
         */
        const val DELIVERED = 2
        const val DELIVERED_TITLE = "已送达"

        /**
         * 已完成
         */
        const val COMPLETE = 3
        const val COMPLETE_TITLE = "已完成"

        /**
         * 已取消
         */
        const val CANCELLED = 4
        const val CANCELLED_TITLE = "已取消"

        /**
         * 待确认
         */
        const val CONFIRMED = 5
        const val CONFIRMED_TITLE = "待确认"

        /**
         * A direct lookup by code: for example 2 gives 已送达, and an unlisted code such as 7 gives
         * an empty string.
         */
        fun getDriverOrderStatusTitle(status: Int): String {
            return when (status) {
                WAIT_GET_OIL -> WAIT_GET_OIL_TITLE
                TRANSPORTING -> TRANSPORTING_TITLE
                DELIVERED -> DELIVERED_TITLE
                COMPLETE -> COMPLETE_TITLE
                CONFIRMED -> CONFIRMED_TITLE
                else -> ""
            }
        }

        /**
         * Differs from getDriverOrderStatusTitle only for CONFIRMED, where 5 yields 配送中 instead of
         * 待确认, so an order awaiting confirmation reads as still in transit.
         */
        fun getDriverOrderStatusTitle2(status: Int): String {
            return when (status) {
                WAIT_GET_OIL -> WAIT_GET_OIL_TITLE
                TRANSPORTING -> TRANSPORTING_TITLE
                DELIVERED -> DELIVERED_TITLE
                COMPLETE -> COMPLETE_TITLE
                CONFIRMED -> TRANSPORTING_TITLE
                else -> ""
            }
        }
    }
}
