/*
 * Turns taps and long presses on a RecyclerView into item callbacks by feeding touch events to a
 * gesture detector and mapping the touched view to its ViewHolder. Subclasses supply both
 * callbacks. Hit testing uses the RecyclerView given to the constructor, so the listener belongs
 * on that same view.
 */
package com.privora.recycleview.view

import android.view.GestureDetector
import android.view.MotionEvent

import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

abstract class OnRecyclerItemClickListener(private val recyclerView: RecyclerView) :
    RecyclerView.OnItemTouchListener {
    private val mGestureDetector: GestureDetectorCompat =
        GestureDetectorCompat(recyclerView.context, ItemTouchHelperGestureListener())

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        mGestureDetector.onTouchEvent(e)
        // Returning false never claims the gesture, so scrolling and child clicks keep working
        // while the detector still sees each event.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        mGestureDetector.onTouchEvent(e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    abstract fun onItemClick(vh: RecyclerView.ViewHolder?, pos: Int)
    abstract fun onItemLongClick(vh: RecyclerView.ViewHolder?, pos: Int)

    private inner class ItemTouchHelperGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            child?.let {
                val vh = recyclerView.getChildViewHolder(it)
                // adapterPosition can be -1 while adapter updates are pending, and it is passed on
                // unchanged.
                onItemClick(vh, vh.adapterPosition)
            }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            child?.let {
                val vh = recyclerView.getChildViewHolder(it)
                onItemLongClick(vh, vh.adapterPosition)
            }
        }

    }


}
