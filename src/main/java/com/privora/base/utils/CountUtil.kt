package com.privora.base.utils

import android.content.Context
import android.content.pm.PackageManager

object CountUtil {
    /** The market channel from the manifest meta-data UMENG_CHANNEL; "" when it is not set. */
    fun getChannelName(context: Context): String {
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("UMENG_CHANNEL") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
