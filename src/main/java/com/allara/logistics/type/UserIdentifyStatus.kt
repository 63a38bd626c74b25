/*
 * Restricts Int values marked with UserIdentifyStatus to the four statuses below; lint does the
 * check, and SOURCE retention leaves nothing at runtime.
 */
package com.allara.logistics.type

import androidx.annotation.IntDef

/**
 *
 * func :企业身份认证状态
 **/
@IntDef(
        UserIdentifyStatus.WAIT_APPLY,
        UserIdentifyStatus.WAIT_CHECK,
        UserIdentifyStatus.PASS,
        UserIdentifyStatus.FAIL
)
@Retention(AnnotationRetention.SOURCE)
annotation class UserIdentifyStatus {
    /**
     * The statuses run from 1 to 4, so 0 is not an accepted value.
     */
    companion object {
        //待申请
        const val WAIT_APPLY = 1
        //待审核
        const val WAIT_CHECK = 2
        //通过
        const val PASS = 3
        //未通过
        const val FAIL = 4
    }
}
