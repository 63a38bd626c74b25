/*
 * Hosts an in-app browser: the intent supplies a url, title, type and showTitleOnly flag, the url
 * is rewritten with app query parameters and then loaded into the ProgressWebView. The web client
 * keeps http(s) navigation inside the view and hands other schemes to the system, while the chrome
 * client may replace the title bar text with the page title. The back key and back button walk the
 * page history before closing, and the resume, pause and destroy callbacks are forwarded to the
 * WebView.
 */
package com.privora.base.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.privora.base.AppLocalData
import com.privora.base.R
import com.privora.base.utils.AppUtils
import com.privora.base.utils.LogUtils
import com.privora.base.utils.SystemUtil
import com.privora.base.utils.UserUtil
import com.privora.base.viewmodel.WebViewModel
import com.privora.base.widget.ProgressWebView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

class WebViewActivity : BaseViewModelActivity<WebViewModel>() {

    companion object {

        /**
         * Starts BaseWebViewActivity with only the url extra, so title and showTitleOnly take
         * their defaults on that screen.
         */
        fun openSelf(activity: Context, url: String) {
            val intent = Intent(activity, BaseWebViewActivity::class.java)
            intent.putExtra("url", url)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_webview

    /**
     * These fields are filled from the intent in initData; a missing url leaves url null and
     * nothing is loaded.
     */
    var url: String? = null
    var type: String? = null
    var title: String? = null
    var showTitleOnly: Boolean? = false
    override fun initData() {
        type = intent.getStringExtra("type")
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        // showTitleOnly must be read before getHandlerUrl runs, because that flag decides whether
        // version and device info are added to the url.
        showTitleOnly = intent.getBooleanExtra("showTitleOnly", false)
        if (!TextUtils.isEmpty(url)) {
            url = getHandlerUrl(url!!)
            // The query part carries the user token, so only the address is logged
            LogUtils.logAll("jiazaizhong_web_real", url?.substringBefore("?"))
        }
        findViewById<ProgressWebView>(R.id.webView).visibility = View.VISIBLE
        url?.let { load(it) }
        // The intent title is set here; when showTitleOnly is false, the chrome client can later
        // overwrite it with the page title.
        buildTitleBar().setTitleBar(title)
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            findViewById<ProgressWebView>(R.id.webView).settings.mediaPlaybackRequiresUserGesture = false
        }

        buildTitleBar().ivBack.setOnClickListener {
            handleClickBackKey()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        initHardwareAccelerate()
        findViewById<ProgressWebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
            }

            override fun onReceivedError(
                webView: WebView,
                errorCode: Int,
                description: String,
                failingUrl: String
            ) { // 断网或者网络连接超时

            }

            // http and https links load in this same view and are reported to the analytics hook;
            // any other scheme becomes an ACTION_VIEW intent, and the exception thrown when no app
            // can handle it is caught. Both branches return true, so the WebView never loads the
            // url itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return if (url.startsWith("http:") || url.startsWith("https:")) {
                    Log.i("123456", " url === $url")
                    view.loadUrl(url)
                    JSHookAop.loadUrl(view, url)
                    true
                } else {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    true
                }
            }
        }
        findViewById<ProgressWebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            // When showTitleOnly is true, page titles are ignored and the title from the intent
            // stays on screen.
            override fun onReceivedTitle(view: WebView, title: String?) {
                if (showTitleOnly == false) {
                    setWebViewTitle(title)
                }
            }
        }
        findViewById<ProgressWebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<ProgressWebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<ProgressWebView>(R.id.webView).settings.builtInZoomControls = false
        findViewById<ProgressWebView>(R.id.webView).settings.defaultTextEncodingName = "UTF-8"

    }

    private fun setWebViewTitle(title: String?) {
        val titleExt = title.takeUnless {
            it.isNullOrBlank()
        }
        try {
            titleExt?.takeUnless { it.startsWith("http://") || it.startsWith("https://") }
                ?.let {
                    buildTitleBar().setTitleBar(it)
                }
        } catch (e: Exception) {
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Every back key press is consumed here, because handleClickBackKey always returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return handleClickBackKey()

        return super.onKeyDown(keyCode, event)
    }

    override fun notFastClick(v: View?) {
        super.notFastClick(v)

    }


    private fun handleClickBackKey(): Boolean {
        // The view steps back through its own history first; the activity is finished only when
        // there is no earlier page.
        if (findViewById<ProgressWebView>(R.id.webView).canGoBack()) {
            findViewById<ProgressWebView>(R.id.webView).goBack()
        } else
            this@WebViewActivity.finish()

        return true
    }

    fun load(url: String) {
        // Only the part before "?" is logged, so query parameters such as the token are not
        // written to the log.
        Log.i("123456", " url === ${url.substringBefore("?")}")
        findViewById<ProgressWebView>(R.id.webView).let {
            it.loadUrl(url)
            JSHookAop.loadUrl(it, url)
        }
    }

    @SuppressLint("InlinedApi")
    private fun initHardwareAccelerate() {
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {//开启硬件加速
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                )
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }


    override fun startHttp() {
    }


    override fun onDestroy() {
        super.onDestroy()
        findViewById<ProgressWebView>(R.id.webView).resumeTimers()
        findViewById<ProgressWebView>(R.id.webView).destroy()
        findViewById<ProgressWebView>(R.id.webView).destroy()
    }

    fun loadDataWithBaseURL(wv: WebView?, htmlStr: String?) {
        if (wv == null) {
            return
        }

        // Returns silently for a null view or for null or empty HTML; a null base url and null
        // history url are passed through to both calls.
        if (htmlStr == null || TextUtils.isEmpty(htmlStr)) {
            return
        }
        wv.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null)
        JSHookAop.loadDataWithBaseURL(wv, null, htmlStr, "text/html", "utf-8", null)
    }

    override fun providerVMClass(): Class<WebViewModel> {
        return WebViewModel::class.java
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            // The WebView's own onResume and onPause are called together with the activity's
            // matching callbacks.
            findViewById<ProgressWebView>(R.id.webView).onResume()
    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            findViewById<ProgressWebView>(R.id.webView).onPause()
    }


    /**
     * 在web的链接后面拼接相关地址
     */
    private fun getHandlerUrl(webUrl: String): String {
        var webUrl = webUrl
        val others = StringBuilder()
        others.append("")
        //标识app的访问
        others.append("fromType=app")
        // Example: for "/help" with showTitleOnly true and no token, the result is h5Url +
        // "help?fromType=app". With showTitleOnly false, "&version=" plus the version name and
        // "&devinfo=" plus the Android id are appended after that.
        if (showTitleOnly == false) {
            others.append("&version=").append(AppUtils.getVersionName(AppLocalData.getInstance().mContext))//版本号
            others.append("&devinfo=").append(SystemUtil.androidId)
        }
        // A null or blank token adds no token parameter.
        var token = UserUtil.get().token?.takeUnless { it.isNullOrBlank() }
        if (token != null) {
            others.append("&token=").append(token)
        }
        // The separator is added before the prefix is resolved, so the parameters in others can be
        // appended directly: "a?x=1" gets "&", and "a" gets "?".
        webUrl += if (webUrl.contains("?")) "&" else "?"
        webUrl = getCompleteUrl(webUrl)
        webUrl += others.toString()
        return webUrl
    }

}

/**
 * Absolute http(s) URLs pass through; others join h5Url minus one leading slash. A null url
 * returns null.
 */
private fun getCompleteUrl(url: String?): String? {
    return try {
        // Relative paths lose one leading slash before being joined to h5Url, so "/a?" and "a?"
        // both become h5Url + "a?".
        if (url!!.startsWith("http://") || url.startsWith("https://")) url else
            AppLocalData.instance.getH5Url() + if (url.startsWith("/")) url.substring(1) else url
    } catch (e: Exception) {
        // If url is null, the !! throws, and this catch returns the input unchanged, which gives
        // null for a null url.
        url
    }
}
