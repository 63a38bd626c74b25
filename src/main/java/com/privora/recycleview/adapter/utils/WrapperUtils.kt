/*
 * Routes a grid layout's span sizes through a caller's callback and marks staggered-grid items as
 * full span. The attach helper first forwards the attach event to the wrapped adapter. Then, for a
 * GridLayoutManager only, it replaces the span lookup with one that passes the manager, the
 * previous lookup and each position to the callback.
 */
package com.privora.recycleview.adapter.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

object WrapperUtils {

    @JvmStatic
    fun onAttachedToRecyclerView(
        innerAdapter: RecyclerView.Adapter<*>,
        recyclerView: RecyclerView,
        callback: SpanSizeCallback
    ) {
        innerAdapter.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager !is GridLayoutManager) return
        val gridManager = layoutManager
        // Captured before replacement so the callback can still defer to the earlier sizing for
        // positions it does not handle.
        val oldSpanSizeLookup = gridManager.spanSizeLookup
        gridManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return callback.getSpanSize(gridManager, oldSpanSizeLookup, position)
            }
        }
        gridManager.spanCount = gridManager.spanCount
    }

    @JvmStatic
    fun setFullSpan(holder: RecyclerView.ViewHolder) {
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams != null && layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
        }
    }

    interface SpanSizeCallback {
        fun getSpanSize(
            layoutManager: GridLayoutManager,
            oldLookup: GridLayoutManager.SpanSizeLookup,
            position: Int
        ): Int
    }
}
