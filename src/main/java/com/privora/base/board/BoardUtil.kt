/*
 * Detects the soft keyboard from changes in the visible height of an activity's decor view.
 * getBoardHeight registers a MyGlobalLayout on the decor view's ViewTreeObserver. Each layout pass
 * compares the new visible height with the previous one and reports shown or hidden to a
 * BoardListener when the change exceeds MIN_KEYBOARD_HEIGHT_PX. State lives in this single object
 * and is shared by every caller, so pair each getBoardHeight with removeGlobalLayoutListener on
 * the same activity.
 */
package com.privora.base.board

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

/**
 * Listens for system's soft keyboard changes and notifies listener.
 */
object BoardUtil {
    const val MIN_KEYBOARD_HEIGHT_PX = 225
    /**
     * The `SoftKeyboard` height in pixels, starting at [MIN_KEYBOARD_HEIGHT_PX]
     * and replaced by the last measured height.
     */
    private var keyboardHeight=MIN_KEYBOARD_HEIGHT_PX
    /**
     * Zero means no layout pass has been seen yet, and while it is zero a pass only records the
     * height without reporting anything.
     */
    private var lastVisibleDecorViewHeight = 0
    private var onGlobalLayoutListener: MyGlobalLayout?=null
    /**
     * A single Rect that getWindowVisibleDisplayFrame overwrites on each layout pass.
     */
    private val windowVisibleDisplayFrame = Rect()


    /**
     * The last valid SoftKeyboard's height.
     *
     * @return height in pixels
     */
    fun getKeyboardHeight(): Int {
        return keyboardHeight
    }

    fun setKeyboardHeight(keyboardHeight: Int) {
        BoardUtil.keyboardHeight = keyboardHeight
    }

    /**
     * Only the newest listener is kept in onGlobalLayoutListener, and that is the one
     * removeGlobalLayoutListener later detaches.
     */
    fun getBoardHeight(activity: Activity, listener: BoardListener) {
        onGlobalLayoutListener = MyGlobalLayout(
            activity,
            listener
        )
        val window = activity.window
        val decorView = window.decorView
        decorView.viewTreeObserver
            .addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    /**
     * Removal goes through the observer of this activity's decor view, so pass the activity the
     * listener was registered on; the stored field is cleared either way.
     */
    fun removeGlobalLayoutListener(activity: Activity) {
        val onGlobalLayoutListener = onGlobalLayoutListener
        if (onGlobalLayoutListener != null) {
            val window = activity.window
            val decorView = window.decorView
            decorView.viewTreeObserver
                .removeOnGlobalLayoutListener(
                    onGlobalLayoutListener
                )
        }
        BoardUtil.onGlobalLayoutListener = null
    }


    /**
     * 隐藏输入法
     *
     * @param activity
     */
    fun hideInput(activity: Activity) {
        val iMM = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // peekDecorView returns null before the window has a decor view, and in that case nothing
        // is hidden.
        val v = activity.window.peekDecorView()
        if (v != null) {
            iMM.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * A nested class rather than an inner one, so it reads and writes BoardUtil's shared fields
     * instead of keeping its own.
     */
    class MyGlobalLayout(
         var activity: Activity,
         var listener: BoardListener?
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            //判断window中顶层view可见区域的变化
            activity.window.decorView.getWindowVisibleDisplayFrame(
                windowVisibleDisplayFrame
            )
            val visibleDecorViewHeight = windowVisibleDisplayFrame.height()
            if (lastVisibleDecorViewHeight != 0) {
                // Example with last height 2000 and a new height of 1200: 2000 > 1200 + 225, so
                // this counts as shown, and with a decor height of 2200 and a frame bottom of 1300
                // the keyboard height is 900. Changes of 225 px or less in either direction report
                // nothing.
                if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                    // 计算SoftKeyboard的高度
                    val decorView = activity.window.decorView
                    val currentKeyboardHeight =
                        decorView.height - windowVisibleDisplayFrame.bottom
                    // 存一份到本地
                    setKeyboardHeight(currentKeyboardHeight)
                    if (listener != null) {
                        listener!!.onKeyboardShown(currentKeyboardHeight)
                    }
                } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                    // Reports the last stored height negated, e.g. -900, rather than a fresh
                    // measurement; before any shown event it is -225.
                    val currentKeyboardHeight = getKeyboardHeight()
                    if (listener != null) {
                        listener!!.onKeyboardHidden(-currentKeyboardHeight)
                    }
                }
            }
            // Updated on every pass, including the first, so the next comparison is against this
            // pass.
            lastVisibleDecorViewHeight = visibleDecorViewHeight
        }
    }




}
