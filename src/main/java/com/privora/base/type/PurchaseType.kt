/*
 * Defines purchase order state strings, a -1 marker for nothing chosen, and two separate numbering
 * schemes for product categories, one starting at 1 and one starting at 0.
 */
package com.privora.base.type

@Retention(AnnotationRetention.SOURCE)
annotation class PurchaseType {

    companion object {
        /**
         * 初始化值
         */
        const val DEFAULT_UNCHECKED_MODEL = -1

        const val WAIT_FOR_PAY = "wait_for_pay"

        const val PART_PAY = "part_pay"

        /**
         * An alias with the same text as PART_PAY, so a comparison with either constant behaves
         * the same way.
         */
        const val PART_PAY_STATUS = PART_PAY

        const val PAYING = "paying"

        const val WAIT_PAY = "wait_pay"

        const val WAIT_REPAY = "wait_repay"

        const val PAYED = "payed"

        const val FINISHED = "finished"

        const val TIMEOUT_UNPAY = "timeout_unpay"

        const val WAIT_FOR_CONFIRM = "wait_for_comfirm"

        const val CANCELED = "canceled"

        const val BUY_ED = "buyed"

        const val WAIT_FOR_EFFECTIVE = "wait_for_effective"

        const val REJECTED = "rejected"

        const val PROCESSING = "processing"


        /**
         * 1 汽油 2 柴油 3 润滑油 4 燃料油 5 沥青
         */
        const val PURCHASE_ONE_1 = 1

        const val PURCHASE_TWO_2 = 2

        const val PURCHASE_THREE_3 = 3

        const val PURCHASE_FOUR_4 = 4

        const val PURCHASE_FIVE_5 = 5

        const val PURCHASE_SIX_6 = 6


        /**
         * 0汽油 1 柴油
         */
        const val PURCHASE_GASOLINE_0 = 0

        /**
         * This 0-based set overlaps the 1-based set by value: 1 means diesel here, but
         * PURCHASE_ONE_1 is gasoline, so a bare int does not show which set it belongs to.
         */
        const val PURCHASE_DIESEL_1 = 1

        const val PURCHASE_LUBRICATING_2 = 2

        const val PURCHASE_FUEL_3 = 3

        /**
         * 4 油品澄清剂
         */
        const val PURCHASE_CLARIFY_4 = 4
    }
}
