/*
 * Auto-scrolling list driven by one Runnable that reposts itself. Each run scrolls by STEP and
 * posts again after DELAY while running and canRun both hold. stop() removes pending posts, and
 * canRun lets a touch-up or a reattach resume the scrolling.
 */
package com.allara.logistics.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

/**
 * Marquee list: after start() it scrolls itself a few pixels every frame. A touch pauses the
 * scrolling and lifting the finger resumes it; leaving the window pauses it too.
 */
class AutoPollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private val autoPollTask = AutoPollTask(this)
    private var running = false
    /**
     * Set by start() and never cleared, so once started the view resumes after touches and after
     * reattaching.
     */
    private var canRun = false

    private class AutoPollTask(view: AutoPollRecyclerView) : Runnable {
        /**
         * The weak reference means a task that outlives the view does nothing and does not keep
         * the view alive.
         */
        private val ref = WeakReference(view)
        override fun run() {
            val view = ref.get() ?: return
            if (view.running && view.canRun) {
                // Moves STEP px on both axes each run. Every 16 ms that comes to about 125 px per
                // second.
                view.scrollBy(STEP, STEP)
                view.postDelayed(this, DELAY)
            }
        }
    }

    fun start() {
        // Stopping first removes any pending post, so two calls to start() never leave two chains
        // running.
        if (running) stop()
        canRun = true
        running = true
        postDelayed(autoPollTask, DELAY)
    }

    fun stop() {
        running = false
        removeCallbacks(autoPollTask)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            // DOWN halts the chain while the finger drags. UP, CANCEL and OUTSIDE restart it after
            // a fresh DELAY.
            MotionEvent.ACTION_DOWN -> if (running) stop()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> if (canRun) start()
        }
        return super.onTouchEvent(e)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (canRun && !running) start()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val STEP = 2
        private const val DELAY = 16L
    }
}
