/*
 * Shows each car's plate number in a list, using one item layout for every entry and varying its
 * text alignment by position.
 */
package com.allara.logistics.adapter

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.privora.base.http.CarInfoData
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.adapter.base.ItemViewDelegate
import com.privora.recycleview.adapter.base.ViewHolder
import com.allara.logistics.R

/**
 * <pre>
 *     desc   :  车辆列表adapter
 * </pre>
 */
class CarListAdapter(context: Context, dataList: List<CarInfoData>?) : MultiItemTypeAdapter<CarInfoData>(context, dataList as ArrayList<CarInfoData>?){


    /**
     * dataList must be an ArrayList or null, because the constructor casts it before handing it to
     * the base adapter.
     */
    init {
        addItemViewDelegate(BankPayTypeDelegate())
    }

    private inner class BankPayTypeDelegate : ItemViewDelegate<CarInfoData> {

        override fun getItemViewLayoutId(): Int {
            return R.layout.item_car
        }

        /**
         * Always true, so this delegate handles every row.
         */
        override fun isForViewType(item: CarInfoData, position: Int): Boolean {
            return true
        }

        override fun convert(holder: ViewHolder?, t: CarInfoData, position: Int) {
            val tv_car = holder?.getView<TextView>(R.id.tv_car)
            tv_car?.text = t.plateNumber
            // Alignment cycles every three rows: position 4 gives 4 % 3 = 1, centered; position 5
            // gives 2, right.
            when (position%3){
                0->tv_car?.gravity = Gravity.LEFT
                1->tv_car?.gravity = Gravity.CENTER
                2->tv_car?.gravity = Gravity.RIGHT
            }
        }
    }

}
