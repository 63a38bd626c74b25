package com.privora.base.utils

import android.content.Context

/**
 * Marks the span before privacy consent during which the MAC address must not be read:
 * hookMacAddress at the privacy dialog, closeHookMacAddress once the user agrees.
 */
object HookMacAddressUtils {
    @Volatile
    var isHooked = false
        private set

    fun hookMacAddress(context: Context) {
        isHooked = true
    }

    fun closeHookMacAddress() {
        isHooked = false
    }
}
