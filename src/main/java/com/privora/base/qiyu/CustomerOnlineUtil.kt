package com.privora.base.qiyu

import android.app.Activity

class CustomerOnlineUtil {

    /**
     * Members are called on the class itself, so no instance is needed.
     */
    companion object {

        /**
         * @param activity 当前Activity
         * @param title 会话页标题，可空
         */
        fun parseIntent(activity: Activity, title: String?) {
            activity.intent
        }
    }
}
