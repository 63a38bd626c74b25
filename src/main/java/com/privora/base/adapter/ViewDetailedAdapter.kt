/*
 * Binds payment detail records to item_view_detailed rows, showing the order id, the paid amount
 * and the pay time. It also takes on the load-more module so the list can be extended as the user
 * scrolls.
 */
package com.privora.base.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privora.base.R
import com.privora.base.http.PayDetailVOItem
import com.privora.base.utils.NumbersUtils

class ViewDetailedAdapter: BaseQuickAdapter<PayDetailVOItem, BaseViewHolder>(R.layout.item_view_detailed), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PayDetailVOItem) {
        holder.setText(R.id.tv_order_code, item.payOrderId.toString())
        // The amount is passed to NumbersUtils.getRoundTwo as a string, and the element string is
        // appended to the result; a null actualPayAmount hands null to getRoundTwo.
        holder.setText(R.id.tv_pay_amount, NumbersUtils.getRoundTwo(item.actualPayAmount?.toString()) + context.getString(R.string.element))
        holder.setText(R.id.tv_time, item.payTime)
    }

    /**
     * This override and getItemCount both return the base class result unchanged.
     */
    override fun getDefItemViewType(position: Int): Int {
        return super.getDefItemViewType(position)
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

}
