/*
 * Builds a two-button tip dialog from values collected in Builder. Each setter only stores a
 * value, and build() inflates dialog_base_common, applies what was set, wires the buttons and
 * shows the dialog. Unset text, colours and sizes keep the layout's own values, except that the
 * title is hidden when no title text was given. The close icon shares the cancel button's
 * listener.
 */
package com.privora.base.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.privora.base.R

/**
 * Two-button tip dialog: title, message, cancel and confirm, optional close icon.
 * Made through Builder; build() shows it.
 */
class BaseCommonDialog private constructor(context: Context) : AppCompatDialog(context, R.style.dialog_style) {

    /**
     * Every setter returns the builder so calls chain. Nothing is created until build().
     */
    class Builder(private val context: Context) {
        private var titleText: String? = null
        private var titleTextColor: Int? = null
        private var titleTextSize: Int? = null
        private var contentText: String? = null
        private var contentTextColor: Int? = null
        private var contentTextSize: Int? = null
        private var cancelText: String? = null
        private var cancelTextColor: Int? = null
        private var cancelTextSize: Int? = null
        private var confirmText: String? = null
        private var confirmColor: Int? = null
        private var confirmTextSize: Int? = null
        private var cancelListener: View.OnClickListener? = null
        private var confirmListener: View.OnClickListener? = null
        private var background: Drawable? = null
        /**
         * Both flags default to false, so the message area and the close icon are shown unless
         * hidden explicitly.
         */
        private var hideContainerView = false
        private var hideCloseView = false
        /**
         * Left, top, right, bottom in dp. Null keeps the layout's padding.
         */
        private var padding: IntArray? = null

        fun setTitleText(text: String) = apply { titleText = text }
        fun setTitleTextColor(color: Int) = apply { titleTextColor = color }
        fun setTitleTextSize(size: Int) = apply { titleTextSize = size }
        fun setContentText(text: String) = apply { contentText = text }
        fun setContentTextColor(color: Int) = apply { contentTextColor = color }
        fun setContentTextSize(size: Int) = apply { contentTextSize = size }
        fun setCancelText(text: String) = apply { cancelText = text }
        fun setCancelTextColor(color: Int) = apply { cancelTextColor = color }
        fun setCancelTextSize(size: Int) = apply { cancelTextSize = size }
        fun setConfirmText(text: String) = apply { confirmText = text }
        fun setConfirmColor(color: Int) = apply { confirmColor = color }
        fun setConfirmTextSize(size: Int) = apply { confirmTextSize = size }

        /** Called on the cancel button (and the close icon); without one the button just dismisses. */
        fun addCancelListener(listener: View.OnClickListener) = apply { cancelListener = listener }

        /** Called on the confirm button; without one the button just dismisses. */
        fun addConfirmListener(listener: View.OnClickListener) = apply { confirmListener = listener }

        fun setBackground(drawable: Drawable?) = apply { background = drawable }

        /** Hides the message area. */
        fun setHideContainerView(hide: Boolean) = apply { hideContainerView = hide }

        /** Hides the close icon at the top right. */
        fun setHideCloseView(hide: Boolean) = apply { hideCloseView = hide }

        /** Padding of the message area, in dp. */
        fun setPadding(left: Int, top: Int, right: Int, bottom: Int) = apply { padding = intArrayOf(left, top, right, bottom) }

        /** Creates the dialog, shows it and returns it. */
        fun build(): BaseCommonDialog {
            val dialog = BaseCommonDialog(context)
            dialog.setContentView(R.layout.dialog_base_common)
            // Each !! lookup expects dialog_base_common to contain that id. A missing one throws
            // NullPointerException.
            background?.let { dialog.findViewById<View>(R.id.base_dialog_root)!!.background = it }
            dialog.findViewById<TextView>(R.id.base_dialog_title)!!.apply {
                style(titleText, titleTextColor, titleTextSize)
                // The title shows only when text was set. A colour or size alone leaves it gone.
                visibility = if (titleText == null) View.GONE else View.VISIBLE
            }
            dialog.findViewById<TextView>(R.id.base_dialog_content)!!.style(contentText, contentTextColor, contentTextSize)
            dialog.findViewById<TextView>(R.id.base_dialog_cancel)!!.style(cancelText, cancelTextColor, cancelTextSize)
            dialog.findViewById<TextView>(R.id.base_dialog_confirm)!!.style(confirmText, confirmColor, confirmTextSize)
            val container = dialog.findViewById<View>(R.id.base_dialog_container)!!
            container.visibility = if (hideContainerView) View.GONE else View.VISIBLE
            padding?.let {
                // Converts dp to px. For example, 16 dp at density 2.75 gives 44 px, and 15 dp
                // gives 41 px after truncation.
                val d = context.resources.displayMetrics.density
                container.setPadding((it[0] * d).toInt(), (it[1] * d).toInt(), (it[2] * d).toInt(), (it[3] * d).toInt())
            }
            val close = dialog.findViewById<View>(R.id.base_dialog_close)!!
            close.visibility = if (hideCloseView) View.GONE else View.VISIBLE
            // A set listener runs instead of dismiss, because onClick returns a non-null Unit. It
            // must dismiss the dialog itself if that is wanted. With no listener, a tap just
            // dismisses.
            val cancel = View.OnClickListener { v -> cancelListener?.onClick(v) ?: dialog.dismiss() }
            close.setOnClickListener(cancel)
            dialog.findViewById<View>(R.id.base_dialog_cancel)!!.setOnClickListener(cancel)
            // Same rule as cancel: a confirm listener, when set, replaces the dismiss.
            dialog.findViewById<View>(R.id.base_dialog_confirm)!!.setOnClickListener { v ->
                confirmListener?.onClick(v) ?: dialog.dismiss()
            }
            // Shown before it is returned, so callers get a dialog already on screen.
            dialog.show()
            return dialog
        }

        /**
         * Applies only the non-null values, with size read as sp.
         */
        private fun TextView.style(text: String?, color: Int?, size: Int?) {
            text?.let { this.text = it }
            color?.let { setTextColor(it) }
            size?.let { setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat()) }
        }
    }
}
