/*
 * Binds each AccountDetail to one row of the wallet record list, looking up its views by id on
 * every bind. LoadMoreModule lets the list take further pages of records.
 */
package com.allara.logistics.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privora.base.http.AccountDetail
import com.privora.base.utils.NumbersUtils
import com.privora.base.utils.StringUtil
import com.allara.logistics.R

/**
 * One wallet record per row of item_account_detail: time, type, order and the amount, "+" for
 * income ("in") and "-" for expense ("out").
 */
class AccountDetailAdapter : BaseQuickAdapter<AccountDetail, BaseViewHolder>(R.layout.item_account_detail, null), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: AccountDetail) {
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = StringUtil.getStringNotNull(item.createTime)
        holder.itemView.findViewById<TextView>(R.id.tv_change_type).text =
            StringUtil.getStringNotNull(item.tradeTypeDetail ?: item.tradeWayDetail)
        holder.itemView.findViewById<TextView>(R.id.tv_order_id_value).text =
            StringUtil.getStringNotNull(if (item.tradeWay == "out") item.withdrawId else item.logisticOrderNo)
        // Any tradeWay other than "in" or "out" gets no sign. For example, "out" puts "-" in front
        // of the rounded amount.
        val sign = when (item.tradeWay) { "in" -> "+"; "out" -> "-"; else -> "" }
        // tradeAmount goes to getRound2 as a string, or as null when it is absent, and the sign is
        // put in front of the result.
        holder.itemView.findViewById<TextView>(R.id.tv_money).text =
            sign + NumbersUtils.getRound2(item.tradeAmount?.toString())
    }
}
