/*
 * Holds payment method codes as strings that are not in declaration order, since credit sale is
 * "5" and the second bank is "6".
 */
package com.privora.base.type

@Retention(AnnotationRetention.SOURCE)
annotation class PayType {

    companion object {
        // 对公转账
        const val PAY_CORPORATE_TRANSFER = "1"

        // 线下转账
        const val PAY_OFFLINE_TRANSFER = "3"

        // 交通银行
        const val PAY_BANK_COMMUNICATIONS = "4"

        // 建设银行
        const val PAY_BANK_JIANSHE_COMMUNICATIONS = "6"

        // 信用销售
        const val PAY_SELL_CREDIT = "5"

    }
}
