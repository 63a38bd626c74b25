/*
 * Draws dividers between RecyclerView items for linear, grid and staggered-grid layouts.
 * getItemOffsets reserves space below each item, and to the right of cells not in the last column.
 * onDrawOver then paints the drawable into that space, or over the item's own edge when overlap is
 * enabled, because offsets are then zero. The padding value and padding type shorten each divider
 * at its start, its end or both. Setters return this for chaining and take effect on the next
 * layout or draw pass.
 */
package com.privora.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.privora.base.R

class LineItemDecoration @JvmOverloads constructor(context: Context, divider: Drawable?, dividerSize: Int, padding: Int = 0) : RecyclerView.ItemDecoration() {
    @LineItemPaddingType
    private var mPaddingType = LineItemPaddingType.PADDING_BOTH
    private var mPadding: Int = 0
    private var mDivider: Drawable? = null
    private var isOverlap: Boolean = false
    private var mDividerSize: Int = 0

    /**
     * Uses the bundled line_divider drawable; the default size of 0 triggers the density-based
     * size in init.
     */
    constructor(context: Context, dividerSize: Int = 0) : this(context, R.drawable.line_divider, dividerSize)

    /**
     * A null result from the resource lookup falls back to line_divider in init.
     */
    constructor(context: Context, dividerRes: Int, dividerSize: Int) : this(context, ContextCompat.getDrawable(context, dividerRes), dividerSize)

    init {
        if (divider == null) {
            this.mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider)
        } else {
            this.mDivider = divider
        }

        // Default size: half a dp, rounded
        if (dividerSize <= 0) {
            // Rounds density × 0.5 px to the nearest pixel: density 2.0 gives 1.5, truncated to 1
            // px, and density 3.0 gives 2 px.
            this.mDividerSize = (context.resources.displayMetrics.density * 0.5f + 0.5).toInt()
        } else {
            this.mDividerSize = dividerSize
        }
        this.mPadding = padding
        this.isOverlap = false
    }

    fun setPadding(padding: Int): LineItemDecoration {
        this.mPadding = padding
        return this
    }

    /**
     * Only PADDING_START and PADDING_END remove padding from one side; any other value pads both
     * ends.
     */
    fun setPaddingType(paddingType: Int): LineItemDecoration {
        this.mPaddingType = paddingType
        return this
    }

    /**
     * With overlap, offsets become 0 and drawing shifts back by the divider size so it covers the
     * item's bottom or right edge.
     */
    fun setOverlap(overlap: Boolean): LineItemDecoration {
        this.isOverlap = overlap
        return this
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager
        // GridLayoutManager extends LinearLayoutManager, so its branch must stay before the linear
        // one; other layout managers keep the offsets set by super.
        when (layoutManager) {
            is StaggeredGridLayoutManager -> {
                setGridItemOffsets(outRect, layoutManager.spanCount, parent.getChildAdapterPosition(view))
            }
            is GridLayoutManager -> {
                setGridItemOffsets(outRect, layoutManager.spanCount, parent.getChildAdapterPosition(view))
            }
            is LinearLayoutManager -> {
                setLinearItemOffsets(outRect, layoutManager.orientation)
            }
        }
    }

    private fun setGridItemOffsets(outRect: Rect, spanCount: Int, position: Int) {
        val ds = if (isOverlap) 0 else mDividerSize
        // Detects the last column from the adapter position, e.g. spanCount 3 gives positions 2, 5
        // and 8 no right offset.
        if ((position + 1) % spanCount == 0) {
            outRect.set(0, 0, 0, ds)
        } else {
            outRect.set(0, 0, ds, ds)
        }
    }

    private fun setLinearItemOffsets(outRect: Rect, orientation: Int) {
        val ds = if (isOverlap) 0 else mDividerSize
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, ds)
        } else {
            outRect.set(0, 0, ds, 0)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        when (layoutManager) {
            is StaggeredGridLayoutManager -> {
                drawGridDivider(c, parent, layoutManager.spanCount)
            }
            is GridLayoutManager -> {
                drawGridDivider(c, parent, layoutManager.spanCount)
            }
            is LinearLayoutManager -> {
                drawLinearDivider(c, parent, layoutManager)
            }
        }
    }

    private fun getPaddingStart(): Int {
        // PADDING_END keeps padding only at the end, so the start inset is 0.
        return if (mPaddingType == LineItemPaddingType.PADDING_END) 0 else mPadding
    }

    private fun getPaddingEnd(): Int {
        return if (mPaddingType == LineItemPaddingType.PADDING_START) 0 else mPadding
    }

    private fun drawGridDivider(c: Canvas, parent: RecyclerView, spanCount: Int) {
        // When overlapping, the divider is pulled back by its own size so it sits inside the item
        // rather than in reserved space.
        val sds = if (isOverlap) mDividerSize else 0
        val ps = getPaddingStart()
        val pe = getPaddingEnd()
        var l: Int
        var r: Int
        var t: Int
        var b: Int
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val childView = parent.getChildAt(i)
            val params = childView.layoutParams as RecyclerView.LayoutParams
            l = childView.left + params.leftMargin + ps
            r = childView.right - params.rightMargin - pe - sds
            t = childView.bottom + params.bottomMargin - sds
            b = t + mDividerSize
            mDivider?.setBounds(l, t, r, b)
            mDivider?.draw(c)
            // The column check here uses the child's index among attached views, not its adapter
            // position as in setGridItemOffsets.
            if ((i + 1) % spanCount != 0) {
                l = childView.right + params.rightMargin - sds
                r = l + mDividerSize
                // The vertical divider applies the start inset at the top and the end inset at the
                // bottom.
                t = childView.top + params.topMargin + ps
                b = childView.bottom - params.bottomMargin - pe - sds
                mDivider?.setBounds(l, t, r, b)
                mDivider?.draw(c)
            }
        }
    }


    private fun drawLinearDivider(c: Canvas, parent: RecyclerView, manager: LinearLayoutManager) {
        val sds = if (isOverlap) mDividerSize else 0
        val ps = getPaddingStart()
        val pe = getPaddingEnd()
        var l: Int
        var r: Int
        var t: Int
        var b: Int
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val childView = parent.getChildAt(i)
            val params = childView.layoutParams as RecyclerView.LayoutParams
            if (manager.orientation == RecyclerView.VERTICAL) {
                // A vertical list's divider spans the parent's width minus its padding and the
                // insets, independent of the child's width.
                l = parent.paddingLeft + ps
                r = parent.width - parent.paddingRight - pe
                t = childView.bottom + params.bottomMargin - sds
                b = t + mDividerSize
            } else {
                // A horizontal list draws a vertical bar just right of each child, including its
                // right margin.
                l = childView.right + params.rightMargin - sds
                r = l + mDividerSize
                t = parent.paddingTop + ps
                b = childView.height - params.bottomMargin - pe
            }
            mDivider?.setBounds(l, t, r, b)
            mDivider?.draw(c)
        }
    }

    /**
     * Tags Int parameters meant to hold one of the three padding modes; source retention means
     * nothing checks the value at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class LineItemPaddingType {
        companion object {
            var PADDING_BOTH = 0
            var PADDING_START = 1
            var PADDING_END = 2
        }
    }
}
