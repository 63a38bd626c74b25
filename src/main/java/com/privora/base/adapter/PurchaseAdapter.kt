/*
 * Shows name strings with BaseQuickAdapter, highlights one chosen row and can disable every row.
 * setCheckIndex and setGrayCheck store state and redraw the whole list, and onBindViewHolder
 * styles each name view from that state before convert writes its text.
 */
package com.privora.base.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privora.base.R

class PurchaseAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_oil_purchase),
    LoadMoreModule {

    /**
     * Adapter position of the highlighted row; -1 matches no position, so nothing is highlighted.
     * For example, after setCheckIndex(2), row 2 draws orange text on yellow and every other row
     * draws dark text on gray.
     */
    private var checkIndex = -1

    private var isCheck = false

    override fun convert(holder: BaseViewHolder, item: String) {
        val tvName = holder.itemView.findViewById<TextView>(R.id.tv_name)
        tvName.text = item
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Fixed rows such as the load-more row have no name view or item; the library binds them.
        if (isFixedViewType(holder.itemViewType)) return super.onBindViewHolder(holder, position)
        // Both branches set color and background, so a recycled view never keeps the highlight of
        // the row it showed before.
        if (position == checkIndex) {
            holder.itemView.findViewById<TextView>(R.id.tv_name)
                .setBackgroundResource(R.drawable.shape_corner_yellow_bg_r4)
            holder.itemView.findViewById<TextView>(R.id.tv_name)
                .setTextColor(context.resources.getColor(R.color.color_FF6600))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_name)
                .setTextColor(context.resources.getColor(R.color.color_222222))
            holder.itemView.findViewById<TextView>(R.id.tv_name)
                .setBackgroundResource(R.drawable.shape_corner_gray_bg_r4)
        }
        // While isCheck is true, every row's name view is disabled; otherwise it is enabled again.
        holder.itemView.findViewById<TextView>(R.id.tv_name).isEnabled =
            !isCheck
        convert(holder, getItem(position))
    }

    override fun getDefItemViewType(position: Int): Int {
        // Only defers to the library's default view type.
        return super.getDefItemViewType(position)
    }

    fun setCheckIndex(newCheckIndex: Int) {
        checkIndex = newCheckIndex
        // A full refresh is needed because both the old and the new highlighted rows must be
        // redrawn.
        notifyDataSetChanged()
    }


    fun setGrayCheck(check: Boolean) {
        isCheck = check
        // Rebinds every row so the new enabled state also reaches rows already on screen.
        notifyDataSetChanged()
    }

}
