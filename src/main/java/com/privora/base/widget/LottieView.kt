package com.privora.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Loading animation of LoadingDialog. The Lottie library and its assets (lottie/base_loading.json)
 * are not part of the app, so this plain view shows an indeterminate progress indicator; the
 * asset folder and animation name are only kept.
 */
class LottieView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var imageAssetsFolder: String? = null

    var animationName: String? = null
        private set

    init {
        addView(ProgressBar(context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAnimation(assetName: String) {
        animationName = assetName
    }
}
