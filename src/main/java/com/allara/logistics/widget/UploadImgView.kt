/*
 * Builds a single image-upload slot that inflates view_upload_pic into itself and switches between
 * an empty placeholder and a loaded image. Every constructor ends in init, which binds the child
 * views and wires up the delete icon. showImageView and showNoPic then toggle which of the two
 * containers is visible. A delete click clears the view's tag.
 */
package com.allara.logistics.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.privora.base.utils.GlideUtil
import com.allara.logistics.R

/**
 * 上传图片自定义view
 */

class UploadImgView : LinearLayout {
    var ll_no_pic: LinearLayout? = null
    var rl_had_pic: RelativeLayout? = null
    var iv_img: ImageView? = null
    /**
     * Assigned only in init, which every constructor calls, so it is set before any other method
     * can run.
     */
    lateinit var iv_delete: ImageView
    lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * 初始化view
     * @param context
     * @param attrs
     */
    fun init(context: Context, attrs: AttributeSet?) {
        mContext = context
        val view = inflate(context, R.layout.view_upload_pic, this)
        ll_no_pic = view.findViewById(R.id.ll_no_pic)
        rl_had_pic = view.findViewById(R.id.rl_had_pic)
        iv_img = view.findViewById(R.id.iv_img)
        iv_delete = view.findViewById(R.id.iv_delete)
        iv_delete.setOnClickListener {
            // Callers that read tag after a delete see null.
            tag = null
            ll_no_pic?.visibility = View.VISIBLE

        }
    }

    /**
     * 显示图片
     * @param url
     */
    fun showImageView(url: String) {
        rl_had_pic?.visibility = View.VISIBLE
        ll_no_pic?.visibility = View.GONE
        iv_img?.let {
            GlideUtil().loadImageByDefault(mContext, url, it)
        }
    }

    fun showNoPic() {
        rl_had_pic?.visibility = View.GONE
        ll_no_pic?.visibility = View.VISIBLE
        // Clearing the bitmap keeps the old image from showing again when the container is next
        // made visible.
        iv_img?.setImageBitmap(null)
    }

    fun setDeleteIconGone() {
        iv_delete.visibility = View.GONE
    }
    fun setDeleteIconVisible() {
        iv_delete.visibility = View.VISIBLE
    }

    /**
     * Setting a click listener on the returned view replaces the one installed in init, including
     * its tag clearing.
     */
    fun getDeleteView(): ImageView {
        return iv_delete
    }


}
