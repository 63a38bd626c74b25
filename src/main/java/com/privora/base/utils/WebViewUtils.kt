/*
 * Loads an HTML string into a WebView as UTF-8 text with no base or history URL, and silently
 * returns if the view is null or the string is null or empty.
 */
package com.privora.base.utils

import android.text.TextUtils
import android.webkit.WebView

object WebViewUtils {
    val thisC: Class<*> = WebViewUtils::class.java


    fun loadDataWithBaseURL(wv: WebView?,  htmlStr:String?){
        if(wv == null){
            return
        }
        if(TextUtils.isEmpty(htmlStr)){
            return
        }
        wv.loadDataWithBaseURL(null, htmlStr!!, "text/html", "utf-8", null)
    }
}
