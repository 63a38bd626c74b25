/*
 * Base activity that wraps each screen's layout in a shared container with a title bar, manages
 * one loading dialog, throttles clicks and handles runtime permission requests. onCreate fixes the
 * order: window and orientation setup, wrapper inflation, title bar lookup, dialog creation, then
 * the initData, initView, onCreateMap and doReConnected hooks, so those hooks can use titleBar and
 * loadingDialog. Subclasses supply getLayoutId, and clicks that pass the throttle reach
 * notFastClick.
 */
package com.privora.base.ui

import android.Manifest
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.privora.base.R
import com.privora.base.dialog.LoadingDialog
import com.privora.base.utils.LocalDataHelper
import com.privora.base.utils.MyMMKV
import com.privora.base.utils.QMUIStatusBarHelper
import com.privora.base.utils.StatusBarUtils
import com.privora.base.widget.TitleBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

abstract class BaseActivity : FastClickActivity(), View.OnClickListener {

    /**
     * Time in milliseconds of the last click passed on; starting at 0 lets the first click
     * through.
     */
    private var lastClick = 0L
    open var loadingDialog: LoadingDialog? = null
        protected set
    private var dialog: Dialog? = null
    var titleBar: TitleBar? = null
    @get:JvmName("tagValue")
    val TAG: String = javaClass.simpleName
    fun getTAG() = TAG
    private val LOCATION_CODE = 301

    private val permissionArray = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    val pageSize = 10

    abstract fun getLayoutId(): Int

    /**
     * 初始化数据
     */
    open fun initData() {}

    /**
     * 初始化布局
     */
    open fun initView() {}

    /**
     * 是否隐藏头部
     */
    open fun isGoneTitleBar(): Boolean {
        return false
    }

    open fun onCreateMap(savedInstanceState: Bundle?) {}

    open fun startHttp() {}

    /**
     * With lastClick at 5000, a click at 5600 is dropped, while one at 6000 passes and becomes the
     * new lastClick. The analytics call runs for every click, throttled or not.
     */
    override fun onClick(v: View?) {
        val time = System.currentTimeMillis()
        if (time - lastClick >= 1000) {
            lastClick = time
            notFastClick(v)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun initLoadingDialog() {
        showLoadingDialog()
    }

    open fun doReConnected() {
        // The observer is tied to this activity's lifecycle; each true value on the isConnected
        // key re-runs startHttp, so subclasses put their requests there to retry after
        // reconnecting.
        LiveEventBus.get("isConnected", Boolean::class.java).observe(this, {
            if (it) startHttp()
        })
    }

    override fun onResume() {
        super.onResume()
        if (getBuriedSwitch()) {
            LocalDataHelper.isShowPrivacy()
        }
    }

    override fun onPause() {
        super.onPause()
        if (getBuriedSwitch()) {
            LocalDataHelper.isShowPrivacy()
        }
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // MMKV's decodeInt returns 0 for a missing key, so the screen height is stored only when
        // no value is recorded yet, and the first activity created sets it.
        if (MyMMKV.mmkv.decodeInt("max_size") == 0) {
            MyMMKV.mmkv.encode("max_size", resources.displayMetrics.heightPixels)
        }
        val context = this@BaseActivity
        val root = View.inflate(context, R.layout.activity_wrapper, null) as LinearLayout
        // A layout id of 0 or less leaves only the wrapper content.
        if (getLayoutId() > 0) View.inflate(context, getLayoutId(), root)
        setContentView(root)
        titleBar = findViewById(R.id.title_bar)
        if (titleBar != null && isGoneTitleBar()) {
            titleBar!!.visibility = View.GONE
        }
        loadingDialog = LoadingDialog.loading(context, "加载中")
        initData()
        initView()
        onCreateMap(savedInstanceState)
        doReConnected()
        QMUIStatusBarHelper.setStatusBarLightMode(this)
    }

    protected fun immerse() {
        StatusBarUtils.immerse(this)
    }

    open fun showLoadingDialog() {
        showLoading(true)
    }

    open fun hideLoadingDialog() {
        showLoading(false)
    }

    open fun showLoading(isShow: Boolean) {
        // Both paths first show the dialog if it is hidden; false then dismisses it. Nothing
        // happens once the activity is finishing or destroyed.
        if (!isFinishing && !isDestroyed) {//避免dialog因为context.isFinishing导致crash
            loadingDialog?.apply {
                if (!isShowing) {
                    show()
                }
                if (!isShow) {
                    dismiss()
                }
            }
        }
    }

    open fun isShowLoading(): Boolean {
        loadingDialog?.apply {
            if (isShowing) {
                return true
            }
        }
        return false
    }

    protected fun requestPermission(permissions: Array<String>) {
        // Runtime permissions start at API 23; only permissions not yet granted are requested, all
        // under request code 1, which onPermissionsResult checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val requestPermission: MutableCollection<String> = ArrayList()
            for (permission in permissions) {
                if (!checkPermission(permission)) requestPermission.add(permission)
            }
            if (!requestPermission.isEmpty()) {
                requestPermissions(requestPermission.toTypedArray(), 1)
            }
        }
    }

    protected fun checkPermission(permisssion: String): Boolean {
        return checkSelfPermission(permisssion) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Pairs results with permissions by index: grants [granted, denied] for [FINE, COARSE] pass
     * [COARSE] to handleNoPermission, and nothing is called when all are granted.
     */
    override fun onPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        if (requestCode == 1) {
            val list: MutableList<String> = ArrayList()
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    list.add(permissions[i])
                }
            }
            if (!list.isEmpty()) {
                handleNoPermission(list)
            }
        }
    }

    open fun handleNoPermission(permissions: List<String>) {}

    /**
     * Throws if the wrapper layout had no title_bar view.
     */
    open fun buildTitleBar(): TitleBar {
        return titleBar!!
    }

    override fun onDestroy() {
        super.onDestroy()
        hideLoading()
    }

    /**
     * Subclasses return false to skip the isShowPrivacy call made in onResume and onPause.
     */
    open fun getBuriedSwitch(): Boolean {
        return true
    }
}
