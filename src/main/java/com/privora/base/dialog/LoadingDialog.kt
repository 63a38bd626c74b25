/*
 * Loading dialog with a transparent window and a Lottie animation, built only through the
 * companion factories. The init block inflates the given layout, points the animation at its asset
 * files and sizes the window. loading() then fills in an optional tip text.
 */
package com.privora.base.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.privora.base.R
import com.privora.base.widget.LottieView

class LoadingDialog private constructor(
    context: Context,
    layoutRes: Int,
    width: Int = 0,
    height: Int = 0,
    gravity: Int = Gravity.CENTER,
    y: Int = 0
) : Dialog(context, R.style.loadingDialog) {

    companion object {
        fun loading(
            context: Context,
            text: String?
        ): LoadingDialog {
            val dialog =
                LoadingDialog(
                    context,
                    R.layout.base_loading_layout
                )
            dialog.setCanceledOnTouchOutside(false)
            // Null or empty text leaves the tips view at the visibility the layout declares. For
            // example, loading(ctx, "Saving") makes the view visible with "Saving".
            if (!TextUtils.isEmpty(text)) {
                val progressTips = dialog.findViewById<TextView>(R.id.loading_tips_tv)
                progressTips.visibility = View.VISIBLE
                progressTips.text = text
            }
            return dialog
        }

        /**
         * Any layout passed here must contain a LottieView with the id base_loading_progressbar,
         * because init assigns that lookup to a non-null LottieView.
         */
        fun customAppDialog(context: Context, layoutRes: Int): LoadingDialog {
            return LoadingDialog(context, layoutRes)
        }
    }

    init {
        setContentView(layoutRes)

        val lottieView: LottieView = findViewById(R.id.base_loading_progressbar)
        // Images referenced by the animation JSON are read from assets/images/, and the JSON
        // itself from assets/lottie/.
        lottieView.imageAssetsFolder = "images/"
        lottieView.setAnimation("lottie/base_loading.json")

        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes.run {
                // A size of zero or less falls back to WRAP_CONTENT. The factories pass neither
                // width nor height, so both come out wrapped, with CENTER gravity and a y offset
                // of 0.
                if (width > 0) {
                    this.width = width
                } else {
                    this.width = LinearLayout.LayoutParams.WRAP_CONTENT
                }
                if (height > 0) {
                    this.height = height
                } else {
                    this.height = LinearLayout.LayoutParams.WRAP_CONTENT
                }
                this.gravity = gravity
                this.y = y
                // Assigning the modified params back to the window is what makes it apply them.
                window?.attributes = this
            }
        }
    }
}
