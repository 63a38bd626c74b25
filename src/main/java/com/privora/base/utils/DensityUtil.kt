/*
 * Converts between dp, px and sp with the context's display metrics, and reads the screen width in
 * pixels.
 */
package com.privora.base.utils

import android.content.Context

object DensityUtil {
    /**
     * Adding 0.5 before truncation rounds positive values to nearest: 10 dp at density 2.75 gives
     * 27.5 + 0.5, so 28 px.
     */
    fun dip2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun px2sp(context: Context, px: Float): Float = px / context.resources.displayMetrics.scaledDensity

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
