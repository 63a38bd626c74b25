/*
 * Makes an activity's status bar transparent with the layout drawn beneath it, and reads the
 * status bar height from the platform dimension resource.
 */
package com.privora.base.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object StatusBarUtils {
    /** Transparent status bar with the content drawn beneath it (keeps the light-icons flag). */
    fun immerse(activity: Activity) {
        val window = activity.window
        // Translucent status has to be cleared and system bar backgrounds drawn by the window,
        // otherwise the transparent statusBarColor set below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                // OR-ing keeps flags already set on the decor view, such as the light status-bar
                // icons.
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // The height is 0 when the platform resource is not found, so callers get no padding
        // rather than an exception.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
