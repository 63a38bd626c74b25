/*
 * A LinearLayout that inflates view_upload_img into itself and shows one image slot: it reads two
 * optional captions from XML attributes and switches between a text placeholder (ll_text) and the
 * loaded picture in iv_img. The shown image's URL is kept as iv_img's tag, and the delete button
 * clears it again. The delete button also notifies both a LiveEventBus channel and a single
 * registered listener. init runs from every constructor and fills the child references, so later
 * methods depend on it having run.
 */
package com.allara.logistics.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.privora.base.utils.GlideUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R

class UploadImgViewGroup : LinearLayout {
    lateinit var mContext: Context
    var iv_img: ImageView? = null
    var ll_text: LinearLayout? = null
    var iv_delete: ImageView? = null

    var top_text: String? = null
    var bottom_text: String? = null
    private var onDeleteListener: OnDeleteListener? = null

    /**
     * 接口回调
     */
    interface OnDeleteListener {
        /**
         * 删除图片事件
         */
        fun onDelete()
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        mContext = context
        // With null attrs, getString yields null, so both captions end up hidden.
        val array = context.obtainStyledAttributes(attrs, R.styleable.uploadImgViewGroupAttr)
        // styleable indices: 1 = top text, 0 = bottom text
        top_text = array.getString(R.styleable.uploadImgViewGroupAttr_top_text)
        bottom_text = array.getString(R.styleable.uploadImgViewGroupAttr_bottom_text)
        val view = inflate(context, R.layout.view_upload_img, this)
        // A null or empty caption hides its TextView with GONE so it takes no space.
        if (TextUtils.isEmpty(top_text)) {
            findViewById<TextView>(R.id.tv_top_text).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_top_text).text = top_text
        }
        if (TextUtils.isEmpty(bottom_text)) {
            findViewById<TextView>(R.id.tv_bottom_text).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_bottom_text).text = bottom_text
        }
        iv_img = view.findViewById(R.id.iv_img)
        ll_text = view.findViewById(R.id.ll_text)
        iv_delete = view.findViewById(R.id.iv_delete)
        iv_delete?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clears both the group's own tag and the image's URL tag, then shows the
                    // placeholder again.
                    setTag(null)
                    iv_img?.tag = null
                    ll_text?.visibility = View.VISIBLE
                    // An empty string is posted on "remove_transport_pic" before the local
                    // listener is called, so observers of that key hear of every delete.
                    LiveEventBus.get<String>("remove_transport_pic").post("")
                    onDeleteListener?.onDelete()
                }
            })
        }
    }


    /**
     * 展示 图片
     */
    fun showImageView(url: String) {
        // Hides the placeholder and stores the url as iv_img's tag before Glide loads it.
        ll_text?.visibility = View.GONE
        iv_img?.tag = url

        iv_img?.let {
            GlideUtil().loadImageByDefault(mContext, url, it)
        }
    }


    /**
     * 不展示图片
     */
    fun showNoPic() {
        ll_text?.visibility = View.VISIBLE
        // Restores the placeholder and drops the bitmap, but leaves iv_img's tag unchanged.
        iv_img?.setImageBitmap(null)
    }

    /**
     * 隐藏删除按钮
     */
    fun setDeleteIconGone() {
        iv_delete?.visibility = View.GONE
    }

    /**
     * 显示删除按钮
     */
    fun setDeleteIconVisibility() {
        iv_delete?.visibility = View.VISIBLE
    }

    /**
     * 修改背景
     */
    open fun setBackgroup(resId: Int) {
        ll_text?.setBackgroundResource(resId)
    }

    /**
     * 修改字体颜色
     */
    fun setTopTextColor(colorId: Int) {
        // colorId is a color resource id that is resolved through resources, not an ARGB value.
        findViewById<TextView>(R.id.tv_top_text).setTextColor(resources.getColor(colorId))
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    fun setOnImgDeleteListener(onDeleteListener: OnDeleteListener) {
        this.onDeleteListener = onDeleteListener
    }
}
