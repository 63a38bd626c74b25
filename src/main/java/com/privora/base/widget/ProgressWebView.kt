/*
 * A WebView that shows a thin horizontal progress bar over its content while a page loads and
 * hides it at full progress. The bar is an absolutely positioned child, and onScrollChanged moves
 * it to the scroll offset so it stays at the top of the visible area. The inner WebChromeClient
 * installed by both constructors drives the bar, so replacing webChromeClient later stops those
 * updates. An optional listener is called after each draw.
 */
package com.privora.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ProgressBar

class ProgressWebView : WebView {

   var progressbar: ProgressBar
      private set

   constructor(context: Context) : super(context) {
      progressbar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
      progressbar.setBackgroundColor(Color.parseColor("#00000000"))
      // The ClipDrawable is clipped horizontally from the left, so the colored fill grows with the
      // progress level.
      val progressDrawable = ClipDrawable(ColorDrawable(Color.parseColor("#f34b4e")),
         Gravity.LEFT, ClipDrawable.HORIZONTAL)
      progressbar.progressDrawable = progressDrawable
      // WebView extends AbsoluteLayout, hence these params: full width, 6px tall, placed at x=0,
      // y=0.
      progressbar.layoutParams = AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0)
      addView(progressbar)

      webChromeClient = WebChromeClient()
      // Any Throwable from these removals is swallowed so construction still finishes. Only this
      // constructor removes the interfaces.
      try {
         removeJavascriptInterface("searchBoxJavaBridge_")
         removeJavascriptInterface("accessibility")
         removeJavascriptInterface("accessibilityTraversal")
      } catch (e: Throwable) {
      }
   }

   constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
      progressbar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
      // Here the transparent background is set on the WebView itself rather than on the bar.
      setBackgroundColor(Color.parseColor("#00000000"))
      val progressDrawable = ClipDrawable(ColorDrawable(Color.parseColor("#f34b4e")),
         Gravity.LEFT, ClipDrawable.HORIZONTAL)
      progressbar.progressDrawable = progressDrawable
      progressbar.layoutParams = AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0)
      addView(progressbar)
      webChromeClient = WebChromeClient()
   }

   override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
      // The scroll offsets become the bar's position, e.g. scrolling to y=300 places the bar at
      // y=300, the top of the viewport.
      val lp = progressbar.layoutParams as AbsoluteLayout.LayoutParams
      lp.x = l
      lp.y = t
      progressbar.layoutParams = lp
      super.onScrollChanged(l, t, oldl, oldt)
   }

   inner class WebChromeClient : android.webkit.WebChromeClient() {
      override fun onProgressChanged(view: WebView, newProgress: Int) {
         // At 100 the bar is hidden. Any lower value shows it again and sets the progress, which
         // maps directly onto the bar's default maximum of 100, e.g. 40 fills 40% of the width.
         if (newProgress == 100) {
            progressbar.visibility = GONE
         } else {
            if (progressbar.visibility == GONE) progressbar.visibility = VISIBLE
            progressbar.progress = newProgress
         }
         super.onProgressChanged(view, newProgress)
      }
   }

   protected override fun onDraw(canvas: Canvas) {
      super.onDraw(canvas)
      // The listener runs after super.onDraw, once the page content has been painted.
      if (mOnDrawListener != null) {
         mOnDrawListener!!.onDrawCallBack()
      }
   }

   private var mOnDrawListener: OnDrawListener? = null

   fun setOnDrawListener(onDrawListener: OnDrawListener?) {
      mOnDrawListener = onDrawListener
   }

   interface OnDrawListener {
      fun onDrawCallBack()
   }
}
