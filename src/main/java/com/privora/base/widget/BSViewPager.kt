/*
 * ViewPager whose swiping can be switched off: while canSlide is false it neither handles nor
 * intercepts touches, and setCurrentItem then jumps without smooth scrolling.
 */
package com.privora.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class BSViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * 默认可以滑动
     */
    private var canSlide: Boolean = true

    fun setCanSlide(canSlide: Boolean) {
        this.canSlide = canSlide
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (!canSlide) false else super.onTouchEvent(ev)
    }

    /**
     * Returning false here leaves touch events to child views when sliding is off.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (!canSlide) false else super.onInterceptTouchEvent(ev)
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, canSlide)
    }
}
