/*
 * Provides a title bar widget: a RelativeLayout that inflates its title layout into itself and
 * reaches the back icon, centred title, right icon, right text and divider through child views
 * looked up lazily. Setters return the bar itself, so calls can be chained. The init block must
 * inflate before any lazy view is read, because findViewById finds these children only after
 * inflation. A click on the back icon finishes the hosting Activity and then reports the click to
 * analytics tracking.
 */
package com.privora.base.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.privora.base.R
import com.privora.base.utils.DensityUtil
import com.privora.base.utils.StatusBarUtils
import com.privora.base.utils.isShow
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class TitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Renames the generated JVM getter so it does not clash with the explicit getIvBack below,
     * which has the same signature.
     */
    @get:JvmName("ivBackValue")
    val ivBack: ImageView by lazy {
        findViewById(
            R.id.iv_back
        )
    }
    fun getIvBack() = ivBack

    val tvTitle: TextView by lazy {
        findViewById(
            R.id.tv_center
        )
    }
    val ivRight: ImageView by lazy {
        findViewById(
            R.id.iv_right
        )
    }
    val tvRight: TextView by lazy {
        findViewById(
            R.id.tv_right
        )
    }
    val vLine: View by lazy {
        findViewById(
            R.id.v_line
        )
    }

    private val valueTextSize: Int
    var root: View

    val imgLeft: ImageView
        get() = ivBack

    /**
     * Style 1 shows the back arrow and 0 clears the image by passing resource 0; any other value
     * leaves the icon as it is.
     */
    fun switchBackStyle(@IconStyle style: Int): TitleBar {
        when (style) {
            1 -> {
                ivBack.setImageResource(R.drawable.activity_back_iv)
            }

            0 ->                 // none
                ivBack.setImageResource(0)

            else -> {}
        }
        return this
    }

    fun hintLine(isHint: Boolean): TitleBar {
        vLine.isShow(isHint)
        return this
    }

    fun showTitleBar(isShow: Boolean): TitleBar {
        this.visibility = if (isShow) VISIBLE else GONE
        if (isShow) {
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)

            // Adds the status-bar offset only while the bar sits at y 0. setMargins replaces the
            // margins rather than adding to them, so repeated calls do not stack the offset. The
            // cast needs the parent to supply RelativeLayout layout params.
            if (this.y == 0f) {
                val params = this.layoutParams as LayoutParams
                params.setMargins(0, statusBarHeight, 0, 0)
                this.layoutParams = params
            }
        }
        return this
    }

    private fun getActivity(): Activity {
        if (context is Activity) {
            return context as Activity
        } else {
            return context as FragmentActivity
        }
    }

    /**
     * 设置右图标
     */
    fun setRightIcon(resId: Int): TitleBar {
        val ivRight = findViewById<ImageView>(R.id.iv_right)
        ivRight.isShow(true)
        this.ivRight.setImageResource(resId)
        return this
    }

    fun setRightText(text: String): TitleBar {
        findViewById<TextView>(R.id.tv_right)?.isShow(true)
        findViewById<TextView>(R.id.tv_right)?.text = text
        return this
    }

    fun setRightColor(color: Int): TitleBar {
        findViewById<TextView>(R.id.tv_right)?.setTextColor(color)
        return this
    }

    fun setRightOnClickListener(click: OnClickListener): TitleBar {
        findViewById<TextView>(R.id.tv_right)?.setOnClickListener(click)
        return this
    }

    fun setRightSize(size: Float): TitleBar {
        findViewById<TextView>(R.id.tv_right)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        return this
    }

    fun isGoneRight(): TitleBar {
        findViewById<TextView>(R.id.tv_right)?.setVisibility(VISIBLE)
        return this
    }

    /**
     * A null title leaves the current text unchanged.
     */
    fun setTitleBar(title: CharSequence?): TitleBar {
        if (title != null) {
            tvTitle.setText(title)
        }
        return this
    }

    init {
        this.valueTextSize = DensityUtil.dip2px(context, 8)
        // Inflating with this bar as the parent attaches the layout's children directly to the
        // bar.
        root = inflate(context, R.layout.view_titlebar, this)

        // The handler casts context to Activity, so the bar must be created with an Activity
        // context.
        ivBack.setOnClickListener { v ->
            (context as Activity).finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
