package com.privora.base.utils

import android.os.CountDownTimer

/** A CountDownTimer that can be stopped and started again; ticks arrive on the main thread. */
abstract class CustomCountDownTimer(private val millisInFuture: Long, private val countDownInterval: Long) {
    private var timer: CountDownTimer? = null

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun start() {
        stop()
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) = this@CustomCountDownTimer.onTick(millisUntilFinished)

            override fun onFinish() = this@CustomCountDownTimer.onFinish()
        }.start()
    }

    fun stop() {
        timer?.cancel()
        timer = null
    }
}
