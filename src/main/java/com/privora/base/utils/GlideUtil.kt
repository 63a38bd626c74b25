/*
 * Loads a URL into an ImageView with Glide, either with a light grey drawable shown while loading
 * and on failure, or with no placeholder or error image at all.
 */
package com.privora.base.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class GlideUtil {
    /** Loads url into imageView, showing a light grey box while loading and on failure. */
    fun loadImageByDefault(context: Context, url: String?, imageView: ImageView) {
        // One drawable instance serves as both the placeholder and the error image.
        val placeholder = ColorDrawable(Color.parseColor("#F5F5F5"))
        Glide.with(context).load(url)
            .apply(RequestOptions().placeholder(placeholder).error(placeholder))
            .into(imageView)
    }

    fun loadImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }
}
