/*
 * Shared static helpers that gate actions on login and company verification, and log the user out.
 */
package com.allara.logistics.util

import android.content.Context

import com.privora.base.utils.toast
import com.privora.base.utils.UserUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.type.UserIdentifyStatus
import com.allara.logistics.ui.MainActivity
import com.allara.logistics.ui.company.CompanyEditActivity
import com.allara.logistics.ui.login.LoginActivity

class CommonUtil {

    companion object {
        /**
         * 跳转到登录
         */
        fun toLogin(context: Context): Boolean {
            // Returns true when it has opened the login screen, so callers can stop their action.
            if (UserUtil.isEmpty(UserUtil.get().token)) {
                LoginActivity.openSelf(context)
                return true
            } else {
              return false
            }
        }

        /**
         * 是否认证
         */
        fun isIdentify(context: Context): Boolean {
            // Only statuses other than WAIT_APPLY, FAIL and WAIT_CHECK pass. The first two also
            // open the company editor.
            when (UserUtil.get().status) {
                UserIdentifyStatus.WAIT_APPLY, UserIdentifyStatus.FAIL -> {
                    toast("当前需要完成公司认证")
                    CompanyEditActivity.openSelf(context)
                    return false
                }
                UserIdentifyStatus.WAIT_CHECK -> {
                    toast("您的公司认证正在审核，请等待审核通过再进行操作")
                    return false
                }
                else -> return true
            }
        }

        /**
         * 退出登录
         */
        fun logout(context: Context) {
            // Posts "login_out_key" before the stored user is cleared. "refresh_user" and "main"
            // are posted after, then MainActivity opens.
            LiveEventBus.get<Any>("login_out_key").post("")
            UserUtil.clear()
            LiveEventBus.get<Any>("refresh_user").post("")
            LiveEventBus.get<Any>("main").post("")
            MainActivity.openSelf(context)
        }


    }


}
