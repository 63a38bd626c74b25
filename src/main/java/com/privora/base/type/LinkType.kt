/*
 * Lists the string keys that name link destinations, such as a mini program, a web address, the
 * mall, oil prices or one of the user's order lists. They are lowercase snake_case constants in
 * the companion of a source-retained annotation, so any code that dispatches on them has to match
 * the exact text.
 */
package com.privora.base.type

/**
 *"inquiry",
 * "my_inquiry_order"我的询价单,
 * "mine",
 * "mall",
 * "url", *
 * "oil_price", 油价
 * "my_pickup_order",
 * "my_purchase_order"我的采购订单
 */
@Retention(AnnotationRetention.SOURCE)
annotation class LinkType {

    companion object {

        /**
         * 小程序
         */
        const val MINI_PROGRAM = "mini_program"

        /**
         * 询价
         */
        const val INQUIRY = "inquiry"

        /**
         * 我的询价单
         */
        const val MY_INQUIRY_ORDER = "my_inquiry_order"

        /**
         * 我的采购订单
         */
        const val MY_PURCHASE_ORDER = "my_purchase_order"

        /**
         * 我的自提单
         */
        const val MY_PICKUP_ORDER = "my_pickup_order"

        /**
         * 我的
         */
        const val MINE = "mine"

        /**
         * 商城
         */
        const val MALL = "mall"

        /**
         * 我的进销存
         */
        const val MY_STOCK = "my_stock"

        /**
         * 网址
         */
        const val URL = "url"

        /**
         * 油价
         */
        const val OIL_PRICE = "oil_price"

    }

}
