/*
 * Shows a settings screen where tapping the tv_setup view six times within one second opens
 * EvnActivity. initView attaches a ContinuousClickListener that calls continuousClick on every
 * tap. continuousClick keeps the uptimes of the last six taps in mHits, an array shared across
 * calls. Request errors are shown as a toast of the exception's message.
 */
package com.allara.logistics.ui.person.setting

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import com.privora.base.http.BaseException
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.toast
import com.allara.logistics.R
import com.allara.logistics.ui.env.EvnActivity
import com.allara.logistics.viewmodel.SettingViewModel

//设置
class SetupActivity : BaseViewModelActivity<SettingViewModel>() {
    companion object {
        fun openSelf(activity: Context){
            activity.startActivity(Intent(activity,SetupActivity::class.java))
        }
    }

    private val COUNTS = 6//点击次数
    private val DURATION = 1 * 1000L//规定有效时间
    /**
     * Holds the last COUNTS tap times, with the oldest at index 0.
     */
    private var mHits = LongArray(COUNTS)

    override fun initView() {
        buildTitleBar().setTitleBar("设置")
        findViewById<View>(R.id.tv_setup).setOnClickListener(ContinuousClickListener(this))
    }

    override fun initData() {
    }

    override fun startHttp() {
    }

    override fun notFastClick(v: View) {
    }

    override fun providerVMClass(): Class<SettingViewModel> = SettingViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_setup

    internal fun continuousClick() {
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于DURATION，即连续6次点击
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        // Six taps at uptimes 5000, 5150, 5300, 5450, 5600 and 5750 give mHits[0] = 5000, which is
        // at least 5750 - 1000 = 4750, so the screen opens. If the first tap was at 4700 instead,
        // the check fails.
        if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
            // Clearing the history means the next opening needs six fresh taps, so a seventh quick
            // tap does not open the screen again.
            mHits = LongArray(COUNTS)//重新初始化数组
            EvnActivity.openSelf(this)
        }
    }

    override fun requestError(ex: BaseException?) {
        super.requestError(ex)
        ex?.let {
            toast(it.e.message.toString())
        }
    }
}
