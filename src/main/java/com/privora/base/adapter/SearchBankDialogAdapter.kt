/*
 * Shows a list of settlement banks and highlights the one whose bankName equals the stored name.
 * Tapping a row makes that bank the selected one, redraws the whole list and posts the tapped bank
 * on the "click_company" event bus channel. A caller can preset the highlighted bank with setName.
 */
package com.privora.base.adapter

import android.content.Context
import android.widget.TextView
import com.privora.base.R
import com.privora.base.http.PaySettlementBank
import com.privora.base.utils.ResourceUtil
import com.privora.base.utils.StringUtil
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.adapter.base.ItemViewDelegate
import com.privora.recycleview.adapter.base.ViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus

class SearchBankDialogAdapter(context: Context, dataList: List<PaySettlementBank>?) : MultiItemTypeAdapter<PaySettlementBank>(context, dataList as MutableList<PaySettlementBank>?) {
    /**
     * Bank name of the highlighted row, compared by string equality with each item's bankName.
     * While it is null, no row is highlighted unless an item's bankName is also null.
     */
    private var name: String? = null
    init {
        addItemViewDelegate(BottomDialogDelegate())
    }

    /**
     * Only stores the value. The list is not redrawn here, so rows already bound keep their old
     * colours until the next rebind.
     */
    fun setName(name: String?) {
        this.name = name
    }

    inner class BottomDialogDelegate : ItemViewDelegate<PaySettlementBank> {
        override fun getItemViewLayoutId(): Int = R.layout.search_bank_dialog_item

        /**
         * Returns true for every item, so this single delegate renders all rows.
         */
        override fun isForViewType(item: PaySettlementBank, position: Int): Boolean = true

        fun onCreateViewHolder(holder: ViewHolder) {

        }

        override fun convert(holder: ViewHolder?, t: PaySettlementBank, position: Int) {
            val tvCompany = holder?.getView<TextView>(R.id.tv_company_name)
            tvCompany?.text = StringUtil.getStringNotNull(t.bankName)
            // Both branches set the text colour and the background colour, because a recycled view
            // would otherwise keep the colours of the row it last showed.
            if (name == t.bankName) {
                tvCompany?.setTextColor(ResourceUtil.getColor(tvCompany.context, R.color.color_FF6600))
                tvCompany?.setBackgroundColor(ResourceUtil.getColor(tvCompany.context, R.color.color_FFF1D1))
            } else {
                tvCompany?.setTextColor(ResourceUtil.getColor(tvCompany.context, R.color.color_4A4A4A))
                tvCompany?.setBackgroundColor(ResourceUtil.getColor(tvCompany.context, R.color.white))
            }
            // The new name is stored before notifyDataSetChanged so that rebinding every row picks
            // up the new selection. The event carries the whole PaySettlementBank to listeners on
            // "click_company".
            tvCompany?.setOnClickListener {
                name = t.bankName
                notifyDataSetChanged()
                LiveEventBus.get<Any>("click_company").post(t)
            }
        }
    }
}
