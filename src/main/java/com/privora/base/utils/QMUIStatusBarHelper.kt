package com.privora.base.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View

object QMUIStatusBarHelper {
    /** Dark status-bar icons on a light background (API 23+); false where that is not possible. */
    fun setStatusBarLightMode(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        return true
    }

    fun getStatusbarHeight(context: Context): Int = StatusBarUtils.getStatusBarHeight(context)
}
