/*
 * Restricts String values marked with UserType to the two constants below; lint checks this only
 * at compile time.
 */
package com.allara.logistics.type

import androidx.annotation.StringDef

/**
 *
 * func :用户类型
 **/

@StringDef(
        UserType.CORP_USER,
        UserType.DRIVER_USER
)
@Retention(AnnotationRetention.SOURCE)
annotation class UserType {
    companion object {
        const val CORP_USER = "corp_user"
        const val DRIVER_USER = "driver_user"
    }
}
