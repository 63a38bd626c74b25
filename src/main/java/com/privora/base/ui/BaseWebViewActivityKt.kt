@file:JvmName("BaseWebViewActivityKt")

package com.privora.base.ui

import com.privora.base.AppLocalData

internal fun getCompleteUrl(url: String): String {
    var newUrl = url
    try {
        // Absolute http(s) URLs are kept as is. Anything else is resolved against the H5 base URL,
        // with one leading "/" removed: "/a" and "a" both give H5Url + "a".
        if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://")) {
            if (newUrl.startsWith("/")) {
                newUrl = AppLocalData.getInstance().getH5Url() + newUrl.substring(1)
            } else {
                newUrl = AppLocalData.getInstance().getH5Url() + newUrl
            }
        }
    } catch (e: Exception) {
    }

    // If the lookup throws, the input is returned unchanged.
    return newUrl
}
