/*
 * Drives a single shared countdown that writes the remaining time into a TextView once per second
 * and hides that view when time runs out. startInvalid replaces any running timer, and onDestroy
 * stops it and drops the reference.
 */
package com.privora.base.utils

import android.view.View
import android.widget.TextView

object CountDownUtil {

    private var timer: CustomCountDownTimer? = null

    fun startInvalid(invalidTime: Int, tv_order_time: TextView) {
        timer?.stop()
        // invalidTime is in seconds, and each tick is one second.
        timer = object : CustomCountDownTimer((invalidTime * 1000).toLong(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Splits off days first so the hour stays below 24, then hours, minutes and
                // seconds; for example, 3725000 ms gives 1 hour, 2 minutes, 5 seconds.
                val day = millisUntilFinished / (24 * 60 * 60 * 1000)
                var millisUntilFinished = millisUntilFinished
                millisUntilFinished -= day * (24 * 60 * 60 * 1000)
                val hour = millisUntilFinished / (60 * 60 * 1000)
                millisUntilFinished -= hour * (60 * 60 * 1000)
                val minute = millisUntilFinished / (60 * 1000)
                millisUntilFinished -= minute * (60 * 1000)
                val second = millisUntilFinished / 1000
                // Only the largest nonzero unit and the smaller ones are shown, so under one hour
                // the hour part is omitted.
                if (hour > 0) tv_order_time.text = "剩" + hour + "小时" + minute + "分钟" + second + "秒自动关闭"
                else if (minute > 0) tv_order_time.text = "剩" + minute + "分钟" + second + "秒自动关闭"
                else tv_order_time.text = "剩" + second + "秒自动关闭"

            }

            override fun onFinish() {
                tv_order_time.visibility = View.GONE
            }
        }
        timer?.start()
    }

    fun onDestroy() {
        timer?.stop()
        timer = null

    }

}
