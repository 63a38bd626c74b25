/*
 * Draws a tab strip that tracks a ViewPager inside a horizontal scroll view. setViewPager creates
 * one TextView per adapter page in an inner LinearLayout and registers a page-change listener.
 * Scroll callbacks store the page and offset and redraw, so onDraw can slide the underline between
 * two tabs, while a selection restyles the tabs and scrolls the chosen one toward the centre.
 * Style setters store a value, then restyle the tabs or just redraw, so they work before or after
 * setViewPager.
 */
package com.privora.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * Tab strip bound to a ViewPager: one tab per page title, a line under the current page that
 * follows the scrolling, and a tap on a tab selects its page. Sizes are in dp, text sizes in sp.
 */
class SimpleViewpagerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private val tabsContainer = LinearLayout(context)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = resources.displayMetrics.density
    private var viewPager: ViewPager? = null
    /**
     * scrollPosition and scrollOffset follow the pager's drag and place the underline;
     * selectedPosition changes only when a page is selected and drives tab styling, so the text
     * highlight switches at once while the line slides.
     */
    private var scrollPosition = 0
    private var scrollOffset = 0f
    private var selectedPosition = 0

    /**
     * Colours are colour ints; indicatorHeight and tabPadding are multiplied by density when used,
     * and text sizes are applied as sp.
     */
    private var indicatorColor = Color.parseColor("#FF6600")
    private var indicatorHeight = 2
    private var tabTextSize = 14
    private var tabTextColor = Color.parseColor("#666666")
    private var selectedTabTextSize = 14
    private var selectedTabTextColor = Color.BLACK
    private var tabPadding = 12
    private var expand = false
    private var selectedTypefaceStyle = Typeface.NORMAL

    init {
        // Fill-viewport stretches the tab row to at least the scroll view's width, which expand
        // mode needs to share that width.
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        // A ViewGroup skips onDraw by default; turning that off lets the underline be drawn.
        setWillNotDraw(false)
        tabsContainer.orientation = LinearLayout.HORIZONTAL
        addView(tabsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setIndicatorColor(color: Int) = apply { indicatorColor = color; invalidate() }
    fun setIndicatorHeight(height: Int) = apply { indicatorHeight = height; invalidate() }
    fun setTabTextSize(size: Int) = apply { tabTextSize = size; updateTabs() }
    fun setTabTextColor(color: Int) = apply { tabTextColor = color; updateTabs() }
    fun setSelectedTabTextSize(size: Int) = apply { selectedTabTextSize = size; updateTabs() }
    fun setSelectedTabTextColor(color: Int) = apply { selectedTabTextColor = color; updateTabs() }
    fun setTabPadding(padding: Int) = apply { tabPadding = padding; updateTabs() }

    /** true: the tabs share the whole width equally; false: each tab wraps its title. */
    fun setExpand(expand: Boolean) = apply { this.expand = expand; updateTabs() }
    fun setSelectedTabTypefaceStyle(style: Int) = apply { selectedTypefaceStyle = style; updateTabs() }

    fun setViewPager(pager: ViewPager): SimpleViewpagerIndicator {
        viewPager = pager
        selectedPosition = pager.currentItem
        scrollPosition = selectedPosition
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                scrollPosition = position
                scrollOffset = positionOffset
                invalidate()
            }

            override fun onPageSelected(position: Int) {
                selectedPosition = position
                updateTabs()
                // Centres the selected tab: in a 360 px wide strip, a 120 px tab at left 500 gives
                // 500 - (360 - 120) / 2 = 380 as the scroll target.
                tabsContainer.getChildAt(position)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
            }
        })
        // Tabs are rebuilt from the adapter's count and titles at this moment; later adapter
        // changes show only after setViewPager runs again.
        tabsContainer.removeAllViews()
        val adapter = pager.adapter
        for (i in 0 until (adapter?.count ?: 0)) {
            val tab = TextView(context)
            tab.text = adapter?.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setSingleLine()
            // The tap only changes the pager's page; the restyle and centring then come from
            // onPageSelected.
            tab.setOnClickListener { viewPager?.currentItem = i }
            tabsContainer.addView(tab)
        }
        updateTabs()
        return this
    }

    private fun updateTabs() {
        val padding = (tabPadding * density).toInt()
        for (i in 0 until tabsContainer.childCount) {
            val tab = tabsContainer.getChildAt(i) as TextView
            val selected = i == selectedPosition
            // Layout params are replaced on every restyle, so a later change of expand also
            // reaches existing tabs.
            tab.layoutParams = if (expand) LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            else LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            tab.setPadding(padding, 0, padding, 0)
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, (if (selected) selectedTabTextSize else tabTextSize).toFloat())
            tab.setTextColor(if (selected) selectedTabTextColor else tabTextColor)
            // Only the selected tab gets the chosen typeface style; all others go back to normal.
            tab.setTypeface(null, if (selected) selectedTypefaceStyle else Typeface.NORMAL)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until a tab exists at the scrolled position, for example before
        // setViewPager.
        val current = tabsContainer.getChildAt(scrollPosition) ?: return
        var left = current.left.toFloat()
        var right = current.right.toFloat()
        val next = tabsContainer.getChildAt(scrollPosition + 1)
        // Between pages both edges move linearly toward the next tab: at offset 0.25 from a tab
        // spanning 0..100 to one spanning 100..260, the line spans 25..140.
        if (scrollOffset > 0f && next != null) {
            left += (next.left - left) * scrollOffset
            right += (next.right - right) * scrollOffset
        }
        paint.color = indicatorColor
        // The line sits on the bottom edge, indicatorHeight dp tall, across the tab's full width
        // including its padding.
        canvas.drawRect(left, height - indicatorHeight * density, right, height.toFloat(), paint)
    }
}
