/*
 * Holds the settlement status strings as mutable companion-level values.
 */
package com.allara.logistics.util

interface SettleStatus {
    companion object{

        //未结算
        var unsettled = "unsettled"

        var settled = "settled"

        //申请结算
        var ongoing = "ongoing"

    }

}
