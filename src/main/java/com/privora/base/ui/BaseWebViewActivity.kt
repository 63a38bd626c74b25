/*
 * Hosts web content in one of two views. For four agreement and detail types, the url extra is
 * handed to WebViewUtils and shown in the plain webView; for anything else it goes to x5WebView.
 * For that path, getHandlerUrl turns the address into a full URL with app query parameters, and
 * adds the login token only when the URL's host matches the H5 base host. Pages talk back through
 * the "OCModel" bridge with JSON events. A phone-call event checks the CALL_PHONE permission
 * through EasyPermissions, whose callbacks either show CallDialog or point the user to the app
 * settings screen.
 */
package com.privora.base.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.privora.base.AppLocalData
import com.privora.base.R
import com.privora.base.dialog.CallDialog
import com.privora.base.utils.AppUtils
import com.privora.base.utils.LogUtils
import com.privora.base.utils.SystemUtil
import com.privora.base.utils.UserUtil
import com.privora.base.utils.WebViewUtils
import com.privora.base.viewmodel.WebViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_web_view.*
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

/**
 * Screen state comes from the intent extras read in initData. The JS bridge holds this activity as
 * its context, so bridge events can finish it or request permissions on it.
 */
class BaseWebViewActivity : BaseViewModelActivity<WebViewModel>(), EasyPermissions.PermissionCallbacks {
    var url: String? = null
    var type: String? = null
    var showTitleOnly: Boolean? = false
    var title: String? = null

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun initData() {
        type = intent.getStringExtra("type")
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        showTitleOnly = intent.getBooleanExtra("showTitleOnly", false)
        // For these types, the url extra is passed to WebViewUtils.loadDataWithBaseURL as the
        // content itself, and x5WebView is hidden.
        if (type == "userAgreement" || type == "logisticAgreement" || type == "infoDetail" || type == "serviceAgreement") {
            webView.visibility = View.VISIBLE
            WebViewUtils.loadDataWithBaseURL(webView, url)
            x5WebView.visibility = View.GONE
        } else {
            if (!TextUtils.isEmpty(url)) {
                // Replaces the raw extra with the completed address, so the load below and any
                // later reload use the version with parameters.
                url = getHandlerUrl(url!!)
                // Cutting at "&token=" keeps the token out of the log line.
                LogUtils.logAll("jiazaizhong_web_real", url?.substringBefore("&token="))
            }
            webView.visibility = View.GONE
            x5WebView.visibility = View.VISIBLE
        }
        // This runs for both branches whenever url is not null, and load always targets x5WebView.
        url?.apply {
            load(url!!)
        }
        buildTitleBar().setTitleBar(title)

        // The observer is bound to this activity's lifecycle. The bridge posts
        // "refresh_certification" when a page sends toEnterpriseCertification.
        LiveEventBus.get("refresh_certification", String::class.java).observe(this, Observer {
            toEnterpriseCertification()
        })
    }

    override fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page audio and video start without a user tap.
            x5WebView!!.settings.mediaPlaybackRequiresUserGesture = false
        }
        buildTitleBar().ivBack.setOnClickListener {
            handleClickBackKey()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        initHardwareAccelerate()
        // Pages reach the bridge as window.OCModel, for example
        // OCModel.goCommonAction('{"event":"goBack"}').
        x5WebView!!.addJavascriptInterface(JSCallJavaInterface(this@BaseWebViewActivity, viewModel), "OCModel")
        x5WebView.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        }
        x5WebView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(webView: WebView?, title: String?) {
                // When showTitleOnly is true, the intent title set in initData stays and page
                // titles are ignored.
                if (showTitleOnly == false) {
                    setWebViewTitle(title)
                }
            }
        }
        x5WebView!!.settings.javaScriptEnabled = true //设置支持javascript
        x5WebView!!.settings.domStorageEnabled = true //设置适应Html5的一些方法
        x5WebView!!.settings.builtInZoomControls = false
        x5WebView!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        x5WebView!!.settings.defaultTextEncodingName = "UTF-8"
    }

    private fun setWebViewTitle(title: String?) {
        try {
            var realTitle = if (title.isNullOrBlank()) null else title
            if (realTitle != null) {
                if (realTitle.startsWith("http://") || realTitle.startsWith("https://")) {
                    return
                }
                buildTitleBar().setTitleBar(realTitle)

            }
        } catch (e: Exception) {

        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Back presses are always consumed here, whether the page steps back or the screen
            // closes.
            KeyEvent.KEYCODE_BACK -> return handleClickBackKey()
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun notFastClick(v: View?) {
        super.notFastClick(v)

    }

    /**
     * Steps back through x5WebView history first, and closes the activity only when there is
     * nothing left to go back to.
     */
    private fun handleClickBackKey(): Boolean {
        if (x5WebView.canGoBack()) {
            x5WebView.goBack()
        } else
            this@BaseWebViewActivity.finish()
        return true
    }

    fun load(url: String) {
        Log.i("123456", " url === " + url.substringBefore("&token="))
        x5WebView.loadUrl(url)
        // Hands the same URL to the analytics SDK's JSHookAop after the load call.
        JSHookAop.loadUrl(x5WebView,url)
    }
    /**
     * 硬件加速
     */
    private fun initHardwareAccelerate() {
        // 开启硬件加速
        try {
            // Build.VERSION.SDK is a string, so a parse failure lands in the catch and leaves the
            // window flags unchanged.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                window.setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // resumeTimers acts on every WebView in the process, so this runs before the views are
        // destroyed.
        x5WebView.resumeTimers()
        // The !! throws if the plain webView is null at this point.
        webView!!.destroy()
        x5WebView.destroy()
    }
    fun callJs(methodName: String, arg: String) {
    // Backslashes are doubled before quotes are escaped, so the escapes added for quotes are not
    // doubled again. For example, arg it's with methodName f gives javascript:f('it\'s').
    // methodName is inserted as it is, and the returned value is ignored.
    val jsCode = "javascript:$methodName('${arg.replace("\\", "\\\\").replace("'", "\\'")}')"
    x5WebView.evaluateJavascript(jsCode, ValueCallback<String?> { value ->

    })
}

    /**
     * JS调用Java
     */
    class JSCallJavaInterface(val ctx: Context, val viewModel: WebViewModel?) {
        /**
         * Web端JS调用的Java方法
         *
         * @param msg
         */
        @JavascriptInterface
        fun callJava(msg: String) {
        }

        /**
         * Web端JS统一调用的Java方法
         * 事件【拨打运营电话】toPhoneCall
         * 事件【去登录】toLogin
         * 事件【进入客服页面】 toService
         * 事件【静默返回】goBack
         *
         * @param event
         */
        @JavascriptInterface
        fun goCommonAction(event: String) {
            try {
                // A missing "event" key gives "" and falls to the else branch. Malformed JSON
                // throws and is swallowed by the outer catch.
                val jsonObject = JSONObject(event)
                when (jsonObject.optString("event")) {
                    "toLogin" -> {
                        if (UserUtil.isLogin() == false) {
                        }
                    }

                    "toEnterpriseCertification" -> {
                        //刷新认证状态
                        LiveEventBus.get<Any>("refresh_certification").post("")
                    }

                    // The bridge calls in on its own thread, so the dialog is built on the UI thread.
                    "toPhoneCall" -> (ctx as Activity).runOnUiThread {
                        //拨打电话

                        if (EasyPermissions.hasPermissions(ctx, Manifest.permission.CALL_PHONE)) {

                            // The permission is already held, so the dialog opens straight away.
                            // Otherwise request code 888 leads to onPermissionsGranted or
                            // onPermissionsDenied.
                            val callDialog = CallDialog(ctx)
                            callDialog.show()
                        } else
                            EasyPermissions.requestPermissions(ctx as BaseWebViewActivity, "应用程序需要访问你的拨打电话权限", 888,
                                    Manifest.permission.CALL_PHONE)


                    }
                    "toService" -> {
                    }
                    "goBack" -> {
                        // Closes the screen directly, even if x5WebView still has history.
                        if (ctx is Activity)
                            ctx.finish()
                    }

                    else -> {
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    /****************
     * 使用webView加载富文本
     */
    fun loadDataWithBaseURL(wv: android.webkit.WebView?, htmlStr: String?) {
        // Returns without loading when the view is null or the HTML is null or empty. The base URL
        // and history URL are both null.
        if (wv == null) {
            return
        }
        if (TextUtils.isEmpty(htmlStr)) {
            return
        }
        wv.loadDataWithBaseURL(null, htmlStr!!, "text/html", "utf-8", null)
        JSHookAop.loadDataWithBaseURL(wv, null, htmlStr, "text/html", "utf-8", null)
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Passes the activity's resume and pause on to x5WebView so the page follows the
            // screen's lifecycle.
            x5WebView.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            x5WebView.onPause()
        }
    }

    //权限回调
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    //权限已拒绝回调
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // "Don't ask again" means a new request would get no prompt, so the user is sent to the
        // settings screen instead. Otherwise the page's next call event asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Log.i("555", "您拒绝授权,并勾选了不在提醒！")

            showPermissionDialog()
        } else {
            Log.i("555", "您拒绝授权")
        }
    }

    //权限已允许回调
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // requestCode is not checked, so any grant delivered here opens CallDialog.
        val callDialog = CallDialog(this)
        callDialog.show()

    }

    //打电话权限检查
    private fun checkPhonePermission() {
        // Shows CallDialog when CALL_PHONE is already granted. Otherwise it asks with request code
        // 888, the same code the bridge uses.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
            val callDialog = CallDialog(this)

            callDialog.show()
        } else
            EasyPermissions.requestPermissions(this, "应用程序需要访问你的拨打电话权限", 888, Manifest.permission.CALL_PHONE)

    }

    /**
     * Built once on first use by showPermissionDialog and reused on later denials.
     */
    private lateinit var mPermissionDialog: AlertDialog

    private fun showPermissionDialog() {
        if (!::mPermissionDialog.isInitialized) {
            mPermissionDialog = AlertDialog.Builder(this)
                    .setTitle("权限申请")
                    .setMessage("该应用需要您的电话权限，以便您可以拨打电话")
                    .setPositiveButton("去设置", DialogInterface.OnClickListener { dialog, which ->
                        mPermissionDialog.dismiss()
                        // Opens the system app-details settings page for the package named in this
                        // string, with request code 108.
                        val uri = Uri.parse("package:${"com.allara.logistics"}")
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                        startActivityForResult(intent, 108)
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    })
                    .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                        mPermissionDialog.dismiss()
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    })
                    .setCancelable(false)
                    .create()
        }
        mPermissionDialog.show()
    }

    private fun getHandlerUrl(webUrl: String): String {
        // Holds the query parameters, which are appended after the separator that completeUrl
        // already ends with.
        var newWebUrl = ""
        // The parameters are appended as they are. For example, "/pay" with token T gives
        // H5Url + "pay?" + "fromType=app&version=...&devinfo=...&token=T".
        newWebUrl += "fromType=app"
        // version and devinfo are added only when showTitleOnly is false.
        if (showTitleOnly == false) {
            newWebUrl += "&version=" + AppUtils.getVersionName(AppLocalData.getInstance().mContext)
            newWebUrl += "&devinfo=" + SystemUtil.getAndroidId()
        }
        // A blank token counts as no token, so no token parameter is added.
        val token = UserUtil.get().token.let { if (it.isNullOrBlank()) null else it }
        val completeUrl = getCompleteUrl(webUrl + (if (webUrl.contains("?")) "&" else "?"))

        // Pages on other hosts still get fromType, version and devinfo, but never the token.
        if (token != null && isH5Host(completeUrl)) {
            newWebUrl += "&token=" + token
        }

        return completeUrl + newWebUrl
    }

    private fun isH5Host(webUrl: String): Boolean {
        return try {
            val uri = Uri.parse(webUrl)
            val scheme = uri.scheme
            val host = uri.host
            // getCompleteUrl("") returns the H5 base URL itself, so its host is the one to match.
            // A parse failure returns false, and so no token is added.
            val h5Host = Uri.parse(getCompleteUrl("")).host
            (scheme.equals("https", ignoreCase = true) || scheme.equals("http", ignoreCase = true)) &&
                    !host.isNullOrEmpty() && host.equals(h5Host, ignoreCase = true)
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        /**
         * Only url is set, so type is null and the page opens in x5WebView with showTitleOnly
         * false.
         */
        fun openSelf(activity: Context, url: String) {
            val intent = Intent(activity, BaseWebViewActivity::class.java)
            intent.putExtra("url", url)
            activity.startActivity(intent)
        }
    }

    override fun providerVMClass(): Class<WebViewModel>? = WebViewModel::class.java

    override fun startHttp() {
    }

    private fun toEnterpriseCertification() {
    }
}

internal fun getCompleteUrl(url: String): String {
    var newUrl = url
    try {
        if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://")) {
            if (newUrl.startsWith("/")) {
                newUrl = AppLocalData.getInstance().getH5Url() + newUrl.substring(1)
            } else {
                newUrl = AppLocalData.getInstance().getH5Url() + newUrl
            }
        }
    } catch (e: Exception) {
    }

    // If reading the H5 base throws, the input comes back unchanged.
    return newUrl
}
