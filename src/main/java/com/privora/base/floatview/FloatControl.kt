/*
 * Sets up a draggable floating button that opens MonitorActivity when it is tapped twice within
 * one second. initFloatView registers a MonitorInterceptor with RetrofitClient when it gets an
 * application. It then clears MonitorControl's cache and configures and enables FloatingX, wiring
 * the button's click to continuousClick. continuousClick keeps recent click times in mHits, which
 * belongs to the single shared instance and so persists between clicks.
 */
package com.privora.base.floatview

import android.app.Activity
import android.app.Application
import android.os.SystemClock
import android.util.Log
import com.privora.base.MonitorControl
import com.privora.base.MonitorInterceptor
import com.privora.base.R
import com.privora.base.http.RetrofitClient
import com.privora.base.floatview.assist.Direction
import com.privora.base.ui.ActivityLifeCycleManager
import com.privora.base.ui.MonitorActivity
import com.privora.base.ui.MonitorDetailsActivity
import com.privora.base.utils.start

class FloatControl private constructor() {
    private val COUNTS = 2//点击次数
    private val DURATION = (1000).toLong()//规定有效时间
    /**
     * Holds the uptime of the last COUNTS clicks, oldest first; entries stay zero until that many
     * clicks have happened.
     */
    private var mHits = LongArray(COUNTS)

    companion object {// 双重校验锁式（Double Check)
        // SYNCHRONIZED lazy initialisation builds exactly one instance, even if several threads
        // touch it first at once.
        val instance: FloatControl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FloatControl()
        }
    }

    /**
     * 初始化悬浮窗
     *
     * @param application
     */
    fun initFloatView(application: Application?,enableAllBlack:Boolean) {

        Log.d("isOpenHttpFiddler", "init")
        // A null application skips only the interceptor; the cache clear and the floating view
        // setup still run.
        if (application != null) {

            Log.d("isOpenHttpFiddler", "MonitorInterceptor")
            var interceptor: MonitorInterceptor = MonitorInterceptor(application)
            Log.d("isOpenHttpFiddler", "addInterceptor")
            RetrofitClient.addInterceptor(interceptor)
        }

        Log.d("isOpenHttpFiddler", "application")
        MonitorControl.INSTANCE.clearCache()
        Log.d("isOpenHttpFiddler", "FloatingX")
        FloatingX.init {
            //设置布局
            setLayout(R.layout.item_floating)
            //设置重力方向
            setGravity(Direction.RIGHT_OR_BOTTOM)
            //设置日志开关
            setEnableLog(true)
            //设置辅助方向
            setEnableAssistDirection(0F, 0F, 0F, 10F)
            //设置可以靠边吸附
            setEnableEdgeAdsorption(true)
            //设置靠边时的偏移量
            setEdgeOffset(10F)
            //设置可以拖出屏幕范围外
            setEnableScrollOutsideScreen(true)
            //设置绝对修正
            setEnableAbsoluteFix(true)
            //设置点击事件
            setOnClickListener(0L) {
                continuousClick()
            }
            //设置启用动画
            setEnableAnimation(true)
            //设置下边距
            setBottomBorderMargin(10F)
            //设置上边距
            setTopBorderMargin(10F)
            //设置左边距
            setLeftBorderMargin(10F)
            //设置右边距
            setRightBorderMargin(10F)
            //设置启用触摸事件
            setEnableTouch(true)
            setEnableAllBlackClass(enableAllBlack,MonitorActivity::class.java,MonitorDetailsActivity::class.java)
            enableFx()

            Log.d("isOpenHttpFiddler", "enableFx")
        }
    }


    /**
     * 双击事件
     *
     */
    fun continuousClick() {
        //每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        //为数组最后一位赋值
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        // The oldest stored click must fall within DURATION of now. For example, clicks at 5000
        // and 5800 ms pass, because 5000 >= 4800, but clicks at 5000 and 6200 fail, because 5000 <
        // 5200.
        if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {//连续点击
            // Resetting keeps a third quick click from pairing with the second one and opening the
            // screen again.
            mHits = LongArray(COUNTS)//重新初始化数组

            // Treats the last entry of activityList as the top activity, which requires the list
            // to hold at least one activity.
            var topActivity: Activity = ActivityLifeCycleManager.getInstance().activityList.
            get(ActivityLifeCycleManager.getInstance().activityList.size-1)

            // Avoids starting the monitor screen from an activity that is already being torn down.
            if (!topActivity.isDestroyed && !topActivity.isFinishing) {

                start(MonitorActivity::class.java, topActivity)
            }
            //跳转Activity
        }
    }
}
