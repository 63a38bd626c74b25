/*
 * Shows a left label and a right value as two text views inside a ConstraintLayout, inflated from
 * one of two layouts and styled from XML attributes. The attribute constructors run initAttrs,
 * then initView, then setData; that order matters because initView picks the layout from a flag
 * that initAttrs sets, and setData reads the sizes and colors stored there. The one-argument
 * constructor skips initAttrs and setData, so it uses the default layout and field defaults and
 * sets no text. The public setters write straight to the child views and leave the fields
 * unchanged.
 */
package com.privora.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privora.base.R
import com.privora.base.utils.DensityUtil

class MultiTextView : ConstraintLayout {

    private var mTxtRight: TextView? = null
    private var mTxtLeft: TextView? = null
    private var mLeftText: String? = null                               //左部文字
    private var mRightText: String? = null                              //右部文字

    private var mLeftTextColor = Color.BLACK                            //左部文字颜色
    private var mRightTextColor = Color.BLACK                           //右部文字颜色

    private var mLeftTextSize = 13f                                     //左部文字大小
    private var mRightTextSize = 13f                                    //右部文字大小

    private var mLeftTextLeftMargin = 0                                 //左部 左边距
    private var mLeftTextRightMargin = 0                                //左部 右边距

    private var mRightTextLeftMargin = 0                                //右部 左边距
    private var mRightTextRightMargin = 0                               //右部 右边距

    /**
     * Stays 0 only for the one-argument constructor, so initView skips the line cap there.
     */
    private var maxLine = 0                                             //右部最大行数

    private var mLeftStyleBold = false                                  //左部文字加粗
    private var mRightStyleBold = false                                 //右部文字加粗
    private var mTxtLeftSigle = false                                   //左部单行显示
    private var mTxtRightSigle = false                                  //右部单行显示
    private var mTxtRightVisibleForever = false                         //右部文字常显（使用另一布局）

    constructor(context: Context) : super(context, null) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(attrs)
        initView()
        setData()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
        initView()
        setData()
    }

    private fun initAttrs(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.multiTextView)
        mLeftText = typedArray.getString(R.styleable.multiTextView_left_text)
        mRightText = typedArray.getString(R.styleable.multiTextView_right_text)
        // A missing attribute yields Int.MAX_VALUE, which is non-zero, so views built from XML
        // always get a maxLines call and END ellipsizing on the right text.
        maxLine = typedArray.getInt(R.styleable.multiTextView_right_text_max_line, Int.MAX_VALUE)
        mLeftTextLeftMargin = typedArray.getDimension(R.styleable.multiTextView_left_text_left_margin, 0f).toInt()
        mLeftTextRightMargin = typedArray.getDimension(R.styleable.multiTextView_left_text_right_margin, 0f).toInt()
        mRightTextLeftMargin = typedArray.getDimension(R.styleable.multiTextView_right_text_left_margin, 0f).toInt()
        mRightTextRightMargin = typedArray.getDimension(R.styleable.multiTextView_right_text_right_margin, 0f).toInt()
        mLeftStyleBold = typedArray.getBoolean(R.styleable.multiTextView_left_text_style_bold, false)
        mRightStyleBold = typedArray.getBoolean(R.styleable.multiTextView_right_text_style_bold, false)
        mTxtLeftSigle = typedArray.getBoolean(R.styleable.multiTextView_left_text_single_line, false)
        mTxtRightSigle = typedArray.getBoolean(R.styleable.multiTextView_right_text_single_line, false)
        mTxtRightVisibleForever = typedArray.getBoolean(R.styleable.multiTextView_right_text_visible_forever, false)

        // Sizes are held in pixels, so the 13sp default is scaled here, e.g. 13 × 2.0
        // scaledDensity gives 26px. setData passes the value through DensityUtil.px2sp because
        // textSize takes sp.
        mLeftTextSize = typedArray.getDimension(R.styleable.multiTextView_left_text_size, mLeftTextSize * resources.displayMetrics.scaledDensity)
        mRightTextSize = typedArray.getDimension(R.styleable.multiTextView_right_text_size, mRightTextSize * resources.displayMetrics.scaledDensity)
        mLeftTextColor = typedArray.getColor(R.styleable.multiTextView_left_text_color, mLeftTextColor)
        mRightTextColor = typedArray.getColor(R.styleable.multiTextView_right_text_color, mRightTextColor)
        // The TypedArray is returned to its pool, so it must not be read after this line.
        typedArray.recycle()
    }

    private fun initView() {
        // Both layouts must provide tv_txt_left and tv_txt_right, because a null view makes the
        // MarginLayoutParams casts below throw.
        if (mTxtRightVisibleForever)
            LayoutInflater.from(context).inflate(R.layout.view_multi_textview_layout2, this, true)
        else
            LayoutInflater.from(context).inflate(R.layout.view_multi_textview_layout, this, true)
        mTxtLeft = findViewById(R.id.tv_txt_left)
        mTxtRight = findViewById(R.id.tv_txt_right)
        if (mTxtLeftSigle) {
            mTxtLeft?.ellipsize = TextUtils.TruncateAt.END
        }
        if (mTxtRightSigle) {
            mTxtRight?.ellipsize = TextUtils.TruncateAt.END
        }
        mTxtLeft?.isSingleLine = mTxtLeftSigle
        mTxtRight?.isSingleLine = mTxtRightSigle
        // This runs after the single-line setup, so a non-zero maxLine is the last line limit
        // applied to the right text, and it always adds END ellipsizing.
        if (maxLine != 0) {
            mTxtRight?.maxLines = maxLine
            mTxtRight?.ellipsize = TextUtils.TruncateAt.END
        }
        // Attribute margins are added to the margins the layout XML already sets rather than
        // replacing them, e.g. 8px from the layout plus 4px from the attribute gives 12px.
        // Reassigning layoutParams makes the change take effect.
        var layoutParams = mTxtLeft?.layoutParams as MarginLayoutParams
        layoutParams.leftMargin += mLeftTextLeftMargin
        layoutParams.rightMargin += mLeftTextRightMargin
        mTxtLeft?.layoutParams = layoutParams
        layoutParams = mTxtRight?.layoutParams as MarginLayoutParams
        layoutParams.leftMargin += mRightTextLeftMargin
        layoutParams.rightMargin += mRightTextRightMargin
        mTxtRight?.layoutParams = layoutParams
    }

    private fun setData() {
        // A null attribute leaves any text that the inflated layout already has.
        if (mLeftText != null) mTxtLeft?.text = mLeftText
        if (mRightText != null) mTxtRight?.text = mRightText
        mTxtLeft?.setTextColor(mLeftTextColor)
        mTxtRight?.setTextColor(mRightTextColor)
        mTxtLeft?.textSize = DensityUtil.px2sp(context, mLeftTextSize)
        mTxtRight?.textSize = DensityUtil.px2sp(context, mRightTextSize)
        // Passing a null typeface keeps the default family in bold. Nothing here clears bold once
        // it is set.
        if (mRightStyleBold) {
            mTxtRight?.setTypeface(null, Typeface.BOLD)
        }
        if (mLeftStyleBold) {
            mTxtLeft?.setTypeface(null, Typeface.BOLD)
        }
    }

    fun setLeftTextColor(color: Int) {
        mTxtLeft?.setTextColor(color)
    }

    fun setText(text: CharSequence?) {
        mTxtRight?.text = text
    }

    fun setLeftText(text: CharSequence?) {
        mTxtLeft?.text = text
    }

    /**
     * The right text is converted through a string template, so a missing right view would yield
     * "null" rather than an empty string.
     */
    fun getText(): String {
        return "${mTxtRight?.text}"
    }

    fun setRightTextColor(color: Int) {
        mTxtRight?.setTextColor(color)
    }

    /**
     * Takes a drawable resource id, not a color value.
     */
    fun setRightBg(bg: Int) {
        mTxtRight?.setBackgroundResource(bg)
    }

    /**
     * padding is used for left and right, and paddingBottom for both top and bottom, e.g. (10, 4)
     * gives left 10, top 4, right 10, bottom 4.
     */
    fun setRightPadding(padding: Int, paddingBottom: Int = 0) {
        mTxtRight?.setPadding(padding, paddingBottom, padding, paddingBottom)
    }
}
