/*
 * Draws divider lines between RecyclerView items and reserves room for them, choosing grid or
 * linear rules from the layout manager's type. Construction resolves the drawable and thickness,
 * and chained setters adjust edge padding, which edges get it, and overlap mode. getItemOffsets
 * reserves a gap to the right of non-last-column cells and below each row, or the matching gap in
 * linear lists. onDrawOver then paints the divider into those gaps after the children are drawn.
 * In overlap mode no gap is reserved, and the drawing shifts back by the thickness so the line
 * lands over the item's own edge.
 */
package com.privora.recycleview.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.privora.base.R

/**
 *
 * mDivider为RecyclerView的分割线
 *    mDivider如果不自定义，则默认使用 R.drawable.line_divider
 *    dividerSize 即为分割线的粗细
 */
class LineItemDecoration
@JvmOverloads constructor(context: Context,
            divider:Drawable?,//自定义分割线的时候传入，为空会用默认的，不为空按照传入的
            dividerSize:Int,//小于等于0时按屏幕密度的0.5倍计算
            padding: Int = 0) : RecyclerView.ItemDecoration() {

    /** 分割线 */
    private var mDivider: Drawable? = null
    /** 分割线高度 */
    private var mDividerSize = 0
    /** 左右的边距 */
    private var mPadding = 0
    /** 左右边距类型 */
    private var mPaddingType = LineItemPaddingType.PADDING_BOTH
    /** 是否覆盖加入分割线  覆盖时不留出偏移，分割线画在内容之上 */
    private var isOverlap = false

    init {
        if (divider == null) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider)
        } else {
            mDivider = divider
        }
        // Non-positive sizes fall back to half the screen density, rounded: density 3.0 gives
        // 3.0*0.5+0.5 = 2.0, so 2 px, and density 1.0 gives 1 px.
        if (dividerSize<=0){
            val density = context.resources.displayMetrics.density
            mDividerSize = (density *0.5+ 0.5f).toInt()
        }else{
            mDividerSize = dividerSize
        }
        mPadding = padding
        isOverlap = false
    }

    // Resolves the drawable resource first, then hands it to the primary constructor with zero
    // padding.
    constructor(context: Context, @DrawableRes dividerRes:Int, dividerSize:Int):
            this(context, ContextCompat.getDrawable(context,dividerRes),dividerSize)

    // Given only a context, this uses the default line_divider drawable and a density-derived
    // thickness.
    @JvmOverloads
    constructor(context: Context, dividerSize:Int = 0) : this(context, R.drawable.line_divider,dividerSize)

    /** 设置分割线的边距数值 单位为pix */
    fun setPadding(padding:Int):LineItemDecoration {
        mPadding = padding
        return this
    }

    /** 设置分割线的边距类型 */
    fun setPaddingType(paddingType:Int):LineItemDecoration {
        mPaddingType = paddingType
        return this
    }

    /** 是否覆盖 */
    fun setOverlap(isOverlap:Boolean):LineItemDecoration {
        this.isOverlap = isOverlap
        return this
    }

    /**
     * 设置偏移值，有些类型的布局会出现有些某些类型的项多出来的分割线，可以根据类型调整偏移的位置
     * param outRect item与父view的上下左右间距
     * param view item的view对象
     * param parent 父view
     * param state RecyclerView的当前状态
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager
        // StaggeredGridLayoutManager is checked on its own because it is not a
        // LinearLayoutManager. GridLayoutManager extends LinearLayoutManager, so it must be tested
        // before the linear branch.
        if (layoutManager is StaggeredGridLayoutManager) { // 如果为StaggeredGridLayoutManager
            setGridItemOffsets(outRect,
                layoutManager.spanCount,
                parent.getChildAdapterPosition(view)
            )
        } else if (layoutManager is GridLayoutManager) { // 如果是GridLayoutManager
            setGridItemOffsets(outRect,
                layoutManager.spanCount,
                parent.getChildAdapterPosition(view)
            )
        } else if (layoutManager is LinearLayoutManager) {// 如果是LinearLayoutManager
            setLinearItemOffsets(
                outRect,
                layoutManager.orientation
            )
        }
    }

    private fun setGridItemOffsets(outRect: Rect, spanCount: Int, position: Int) {
        var size = mDividerSize
        if (isOverlap) {
            size = 0
        }
        // With spanCount 3, positions 2, 5 and 8 end a row and get only a bottom gap. A child with
        // no adapter position (-1) also gives 0 here and is treated as a last column.
        if ((position + 1) % spanCount == 0) { // 如果是最后一列，则不留右边距
            outRect.set(0, 0, 0, size)
        } else {
            outRect.set(0, 0, size, size)
        }
    }

    private fun setLinearItemOffsets(outRect: Rect, orientation: Int) {
        var size = mDividerSize
        if (isOverlap) {
            size = 0
        }
        // Vertical lists get a gap below each item; horizontal lists get one to the right.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size)
        } else {
            outRect.set(0, 0, size, 0)
        }
    }

    /**
     * 绘制divider
     * @param c     画布
     * @param parent RecyclerView对象
     * @param state 当前状态，见[RecyclerView.State] 状态
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // onDrawOver runs after the children draw, so the divider sits on top of item content,
        // which overlap mode relies on.
        val layoutManager = parent.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            drawGridDivider(
                c,
                parent,
                layoutManager.spanCount
            )
        } else if (layoutManager is GridLayoutManager) {
            drawGridDivider(
                c,
                parent,
                layoutManager.spanCount
            )
        } else if (layoutManager is LinearLayoutManager) {
            drawLinearDivider(
                c,
                parent,
                layoutManager
            )
        }
    }

    // PADDING_END indents only the end side, PADDING_START only the start side, and PADDING_BOTH
    // both sides by mPadding.
    private val paddingStart: Int
        get() = if (mPaddingType == LineItemPaddingType.PADDING_END) 0 else mPadding
    private val paddingEnd: Int
        get() = if (mPaddingType == LineItemPaddingType.PADDING_START) 0 else mPadding

    private fun drawGridDivider(c: Canvas, parent: RecyclerView, spanCount: Int) {
        // Normally zero, so the line starts at the item edge and fills the reserved gap. In
        // overlap mode it equals the thickness: with thickness 2 and child bottom 100, the line
        // moves from 100..102 to 98..100.
        var divSize = 0
        if (isOverlap) {
            divSize = mDividerSize
        }
        val startMargin = paddingStart
        val endMargin = paddingEnd

        //bottom Divider
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val startX = child.left + params.leftMargin + startMargin
            val stopX = child.right - params.rightMargin - endMargin - divSize
            val startY = child.bottom + params.bottomMargin - divSize
            val stopY = startY + mDividerSize
            mDivider!!.setBounds(startX, startY, stopX, stopY)
            mDivider!!.draw(c)
            // Counts by index among attached children: with spanCount 2, children 0, 2 and 4 get a
            // vertical line on their right, and 1 and 3 do not.
            if ((i+1) % spanCount != 0)
            { //如果不是末尾一列，绘制右边
                val sX = child.right + params.rightMargin - divSize
                val sY = child.top + params.topMargin + startMargin
                val eX = sX + mDividerSize
                val eY = child.bottom - params.bottomMargin - endMargin - divSize
                mDivider!!.setBounds(sX, sY, eX, eY)
                mDivider!!.draw(c)
            }
        }
    }

    private fun drawLinearDivider(
        c: Canvas,
        parent: RecyclerView,
        manager: LinearLayoutManager
    ) {
        var divSize = 0
        if (isOverlap) {
            divSize = mDividerSize
        }
        val startMargin = paddingStart
        val endMargin = paddingEnd
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            var sX: Int
            var sY: Int
            var eX: Int
            var eY: Int
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (manager.orientation == LinearLayoutManager.VERTICAL) {
                // A vertical list's line spans the RecyclerView's inner width less the start and
                // end padding, not the child's width.
                sX = parent.paddingLeft + startMargin
                eX = parent.width - parent.paddingRight - endMargin
                sY = child.bottom + params.bottomMargin - divSize
                eY = sY + mDividerSize
            } else {
                sY = parent.paddingTop + startMargin
                eY = child.height - params.bottomMargin - endMargin
                sX = child.right + params.rightMargin - divSize
                eX = sX + mDividerSize
            }
            mDivider!!.setBounds(sX, sY, eX, eY)
            mDivider!!.draw(c)
        }
    }


    class LineItemPaddingType {
        companion object {
            var PADDING_BOTH:Int = 0x00
            var PADDING_START:Int = 0x01
            var PADDING_END:Int = 0x02
        }
    }
}
