/*
 * Wraps each subclass layout in a shared LinearLayout with an optional title bar, then runs
 * initView and initData, and reruns startHttp whenever the "isConnected" bus event delivers true.
 * Clicks pass a one-second throttle before reaching notFastClick, and lifecycle callbacks are
 * forwarded to analytics tracking helpers. One dialog field is shared by initLoadingDialog and
 * hideLoading.
 */
package com.privora.base.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.privora.base.R
import com.privora.base.utils.LocalDataHelper
import com.privora.base.widget.TitleBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

abstract class BaseFragment:FastClickFragment(),View.OnClickListener {
     val  TAG:String = javaClass.simpleName
    /**
     * Assigned in onCreate from the host activity; reading it earlier throws because it is
     * lateinit.
     */
    lateinit var mContext: Activity
        protected set
    var fragmentTitleBar: TitleBar? = null
    open lateinit var mainView:LinearLayout
    /**
     * Time of the last accepted click in milliseconds; starting at 0 lets the first click through.
     */
    private var lastClick: Long = 0
    open val pageSize = 10

    open fun doReConnected() {

        // Only a true value triggers startHttp, and false is ignored; the observer is bound to the
        // fragment, not its view.
        LiveEventBus.get("isConnected", Boolean::class.java)
            .observe(this, Observer { isConnected ->
                if (isConnected) {
                    startHttp()
                }
            })


    }
    override fun onClick(v: View?) {
        val currentTime: Long = System.currentTimeMillis()
        // A click at 5400 after one accepted at 5000 is dropped (400 < 1000), and lastClick is
        // left as it was, so dropped clicks do not extend the window.
        if (currentTime - lastClick >= 1000) {
            lastClick = currentTime
            notFastClick(v)
        }
        // Runs for every click, throttled or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Arguments reach initArgumentData before super.onCreate runs.
        arguments?.let {
            initArgumentData(it)
        }
        super.onCreate(savedInstanceState)

        mContext = activity as Activity
    }

    override fun onResume() {
        super.onResume()
        LocalDataHelper.isShowPrivacy()
        FragmentTrackHelper.trackFragmentResume(this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mainView = inflater.inflate(R.layout.fragment_wrapper,null) as LinearLayout
        // The subclass layout from getLayoutId is appended after the wrapper's own children.
        mainView.addView(inflater.inflate(getLayoutId(),null))
        fragmentTitleBar = mainView.findViewById(R.`id`.bw_fragment_title_bar)
        fragmentTitleBar?.let {
            // The bar is only ever shown here; otherwise its visibility stays as the wrapper
            // layout sets it.
            if(isFramentTitleBarVisible()){
                it.visibility = View.VISIBLE
            }
        }
        return mainView
    }

    open fun isFramentTitleBarVisible():Boolean{
        return false
    }
    private var dialog: Dialog? = null
    private val LOCATION_CODE = 301
    private val  permissionArray =  arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    fun initLoadingDialog() {
        // Any earlier dialog is dismissed first so only the newest is referenced; the user cannot
        // cancel it.
        if (dialog != null)
            dialog!!.dismiss()

        dialog = Dialog(mContext, R.style.loadingDialog)
        dialog!!.setContentView(R.layout.dialog_loading)
        dialog!!.setCancelable(false)
        dialog!!.show()
    }

    fun hideLoading() {
        if (dialog == null)
            return
        dialog?.dismiss()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before initData, and the reconnect subscription is added last.
        initView(view)
        initData()
        doReConnected()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    open fun buildFramentTitleBar():TitleBar{
        return fragmentTitleBar!!
    }

    abstract fun getLayoutId():Int

    abstract fun initData()

    abstract fun initView(view :View)

    abstract fun startHttp()

    open fun initArgumentData(data:Bundle){}

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    fun setStatusBarColor(color: Int) {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
