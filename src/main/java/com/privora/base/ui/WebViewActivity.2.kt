package com.privora.base.ui

import com.privora.base.AppLocalData

/**
 * Absolute http(s) URLs pass through; others join h5Url minus one leading slash. A null url
 * returns null.
 */
private fun getCompleteUrl(url: String?): String? {
    return try {
        if (url!!.startsWith("http://") || url.startsWith("https://")) url else
            AppLocalData.instance.h5Url + if (url.startsWith("/")) url.substring(1) else url
    } catch (e: Exception) {
        url
    }
}
