/*
 * Lists the chosen areas, showing each CustomCityData name with a delete icon. The icon does not
 * remove anything here. It posts the row's item on the "remove_area" LiveEventBus channel, and
 * whatever observes that channel handles the removal and the refresh.
 */
package com.allara.logistics.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.privora.base.bean.CustomCityData
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.adapter.base.ItemViewDelegate
import com.privora.recycleview.adapter.base.ViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R

class TransportAreaListAdapter(context: Context, dataList: MutableList<CustomCityData>?) : MultiItemTypeAdapter<CustomCityData>(context, dataList) {

    init {
        addItemViewDelegate(BankPayTypeDelegate())
    }

    class BankPayTypeDelegate : ItemViewDelegate<CustomCityData> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.item_transport_area
        }

        /**
         * This always returns true, so every item uses this single row layout.
         */
        override fun isForViewType(item: CustomCityData, position: Int): Boolean {
            return true
        }

        override fun convert(holder: ViewHolder?, t: CustomCityData, position: Int) {
            val tvArea = holder?.getView<TextView>(R.id.tv_area)
            val ivDelete = holder?.getView<ImageView>(R.id.iv_delete)
            tvArea?.text = t.name
            ivDelete?.setOnClickListener {
                LiveEventBus.get<Any>("remove_area").post(t)
            }
        }
    }
}
