/*
 * Sets up app-wide services at startup, but only when AppUtils.checkProcess accepts the current
 * process. onCreate first stores the application context in the companion and in AppLocalData. It
 * then installs toasts, lifecycle tracking and MMKV, configures LiveEventBus off the main thread,
 * runs the privacy-gated analytics setup, sets pull-to-refresh styles and may show a floating
 * view. initThirdSdk reads the shared context, so it works only after onCreate has assigned it.
 */
package com.allara.logistics

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Process
import android.os.StrictMode
import android.util.Log
import com.privora.base.AppLocalData
import com.privora.base.floatview.FloatControl
import com.privora.base.location.LocationSDKManager
import com.privora.base.ui.ActivityLifeCycleManager
import com.privora.base.utils.AppUtils
import com.privora.base.utils.CountUtil
import com.privora.base.utils.LocalDataHelper
import com.privora.base.utils.SpUtil
import com.privora.base.utils.UserUtil
import com.hjq.toast.CustomToast
import com.hjq.toast.ToastStrategy
import com.hjq.toast.ToastUtils
import com.hjq.toast.config.IToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import org.json.JSONException
import org.json.JSONObject

class BaseApplication : Application() {

    companion object {
        var TAG: String? = null

        init {
            TAG = this::class.java.simpleName
        }

        /**
         * Assigned in onCreate; reading it earlier throws, which is why initThirdSdk must run
         * after that assignment.
         */
        lateinit var mContext: Context

        fun initThirdSdk() {
            // Analytics starts only once LocalDataHelper.isShowPrivacy() returns true; otherwise
            // nothing here runs, and the public method can be called again later with the same
            // check.
            if (LocalDataHelper.isShowPrivacy()) {
                initSensorsData()//注册神策统计
                if (Build.VERSION.SDK_INT >= 24) {
                    // On API 24 and above, replaces the VM policy with one built with no checks
                    // enabled.
                    StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                }
            }
        }


        private fun initUMAnalytics() {
            //友盟统计init
            UMConfigure.init(
                mContext,
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
            )
        }

        /**
         * 初始化SensorsData SDK，用户行为数据分析
         */
        private fun initSensorsData() {
            // Events go to the host held by AppLocalData plus a fixed save path, so that url must
            // be set before this runs.
            val saConfigureOptions =
                SAConfigOptions(AppLocalData.getInstance().url + "/marketing/userActionLog/sensorsData/save")
            //采集启动、退出、点击和页面浏览事件
            saConfigureOptions.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_START or SensorsAnalyticsAutoTrackEventType.APP_END or SensorsAnalyticsAutoTrackEventType.APP_CLICK or SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN).enableTrackPageLeave(
                true,
                true
            )
                .enableLog(false)
            SensorsDataAPI.startWithConfigOptions(mContext, saConfigureOptions)
            try {
                val map = JSONObject()
                map.put("mobile", UserUtil.get().mobile)
                map.put("user_no", UserUtil.get().userNo)
                map.put("appId", "2")
                map.put("terminal", "android")
                // With no location fix, the safe call yields null and toString turns it into the
                // text "null", so the property is a string either way.
                map.put(
                    "latitude", LocationSDKManager.getInstance(AppLocalData.getInstance().mContext)
                        .bLocation?.latitude.toString()
                )
                map.put(
                    "longitude", LocationSDKManager.getInstance(AppLocalData.getInstance().mContext)
                        .bLocation?.longitude.toString()
                )
                map.put(
                    "channel", CountUtil.getChannelName(
                        AppLocalData.getInstance().mContext
                    )
                )
                SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen()
                // Super properties are attached to every later event; they hold user identity,
                // fixed app and terminal values, coordinates and channel as read at this moment,
                // and nothing here refreshes them.
                SensorsDataAPI.sharedInstance().registerSuperProperties(map)
            } catch (e: JSONException) {
                // A JSONException from any put skips registration, leaving the already started SDK
                // running without these properties.
                e.printStackTrace()
            }
        }

        private fun initQiYu() {
        }

    }

    override fun onCreate() {
        super.onCreate()
        if (AppUtils.checkProcess(this)) {
            // Set before the other steps because initThirdSdk reads both mContext and
            // AppLocalData's context.
            mContext = applicationContext
            AppLocalData.getInstance().mContext = this

            //尽量早保证ToastUtils在任何情形都可以弹
            initToast()

            //注册Activity的生命周期
            ActivityLifeCycleManager.getInstance().init(this)

            //MMKV初始化，需要context
            val mmkv_root = MMKV.initialize(this)
            Log.d(TAG, "mmkv_root------:$mmkv_root")


            // Runs on its own thread, so LiveEventBus may not be configured yet when the following
            // steps run.
            lateInitSDK()
            //SDK 的初始化及其他定制化等操作
            initThirdSdk()
            initRefreshStyle()
            Log.d("isOpenHttpFiddler", "isOpenHttpFiddler")
            // The floating view is shown only when the stored isOpenHttpFiddler flag is true; it
            // defaults to off.
            if (SpUtil.getBoolean("isOpenHttpFiddler", false)) FloatControl.instance.initFloatView(this, true)
        }

    }


    /**
     * Registers creators used by every SmartRefreshLayout built afterwards: white background,
     * black accent and 12-size icon and text; only the header also sets the time text size.
     */
    private fun initRefreshStyle() {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(
            object : DefaultRefreshHeaderCreator{
                override fun createRefreshHeader(context: Context?, layout: RefreshLayout?): RefreshHeader {
                    layout!!.setPrimaryColorsId(android.R.color.white,android.R.color.white)
                    return ClassicsHeader(context).setAccentColor(Color.BLACK)
                        .setDrawableSize(12f)
                        .setTextSizeTitle(12f)
                        .setTextSizeTime(12f)
                }

            })
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(
            object : DefaultRefreshFooterCreator{
                override fun createRefreshFooter(context: Context?, layout: RefreshLayout?): RefreshFooter {
                    layout!!.setPrimaryColorsId(android.R.color.white,android.R.color.white)
                    return ClassicsFooter(context).setAccentColor(Color.BLACK)
                        .setDrawableSize(12f)
                        .setTextSizeTitle(12f)
                }

            })
    }

    private fun lateInitSDK() {
        Thread {
            // Lowers this thread's priority so the bus setup competes less with startup work on
            // the main thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            LiveEventBus
                .config()
                .lifecycleObserverAlwaysActive(true)
                .setContext(this)
        }.start()

    }

    /**
     * Toasts are built through the default strategy; only those that turn out to be CustomToast
     * get 1000 ms short and 2000 ms long durations, others are returned unchanged.
     */
    fun initToast() {
        ToastUtils.init(this, object :ToastStrategy(){
            override fun createToast(application: Application?): IToast {
                val createToast = super.createToast(application)
                if (createToast !is CustomToast) return createToast
                createToast.setShortDuration(1000)
                createToast.setLongDuration(2000)
                return createToast
            }

        })
    }
}
