package com.privora.base.utils

import android.util.Log

object LogUtils {
    private const val MAX_LENGTH = 3000

    /** Logs msg in pieces, since logcat cuts single lines at about 4k characters. */
    @JvmStatic
    fun logAll(tag: String, msg: String?) {
        val text = msg ?: "null"
        var start = 0
        do {
            val end = minOf(start + MAX_LENGTH, text.length)
            Log.d(tag, text.substring(start, end))
            start = end
        } while (start < text.length)
    }
}
