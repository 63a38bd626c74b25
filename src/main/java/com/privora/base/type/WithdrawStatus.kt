/*
 * Withdrawal status codes paired with Chinese display titles, plus a lookup that turns a code into
 * its title.
 */
package com.privora.base.type

@Retention(AnnotationRetention.SOURCE)
annotation class WithdrawStatus {

    companion object {
        /** 待受理*/
        const val WAIT_DEAL_TITLE = "待受理"
        const val WAIT_DEAL = 1

        /** 转款中 */
        const val TRANSFERING_TITLE = "转款中"
        const val TRANSFERING = 2

        /** 已完成 */
        const val COMPLETE_TITLE = "已完成"
        const val COMPLETE = 3

        /** 已拒绝 */
        const val REFUSE_TITLE = "已拒绝"
        const val REFUSE = 4

        /** 已取消*/
        const val CANCEL_TITLE = "已取消"
        /**
         * Cancelled uses 99 rather than continuing the 1 to 4 run, so codes are not contiguous.
         */
        const val CANCEL = 99

        /**
         * Picks the title through a when over the codes: 2 gives TRANSFERING_TITLE, while an
         * unlisted code such as 0 or 5 returns an empty string instead of throwing.
         */
        fun getWithdrawStatusTitle(status: Int): String {
            return when (status) {
                WAIT_DEAL -> {
                    WAIT_DEAL_TITLE
                }
                TRANSFERING -> {
                    TRANSFERING_TITLE
                }
                COMPLETE -> {
                    COMPLETE_TITLE
                }
                REFUSE -> {
                    REFUSE_TITLE
                }
                CANCEL -> {
                    CANCEL_TITLE
                }
                else -> {
                    ""
                }
            }

        }
    }
}
