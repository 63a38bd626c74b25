/*
 * Lists cars as plate-and-tonnage rows, each with a delete icon; tapping the icon hands that row's
 * car to a callback registered by the owner.
 */
package com.allara.logistics.adapter

import android.content.Context
import android.widget.ImageView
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
class CarSelectAdapter(context: Context, dataList: List<CarInfoData>?) :
    MultiItemTypeAdapter<CarInfoData>(context, dataList as ArrayList<CarInfoData>?) {


    /**
     * Set through deleteOnclick; tapping a delete icon before that call throws, as the lateinit
     * property is still unassigned.
     */
    private lateinit var mCallBack: (CarInfoData) -> Unit

    init {
        addItemViewDelegate(BankPayTypeDelegate())
    }

    fun deleteOnclick(callback: (CarInfoData) -> Unit) {
        mCallBack = callback
    }

    inner class BankPayTypeDelegate : ItemViewDelegate<CarInfoData> {

        override fun getItemViewLayoutId(): Int {
            return R.layout.item_car_select
        }

        override fun isForViewType(item: CarInfoData, position: Int): Boolean {
            return true
        }

        override fun convert(holder: ViewHolder?, t: CarInfoData, position: Int) {
            val tv_car = holder?.getView<TextView>(R.id.tv_car)
            val iv_delete = holder?.getView<ImageView>(R.id.iv_delete)
            // For plate A1 and tonnage 10 the label reads "A1 10吨".
            tv_car?.text = t.plateNumber + " " + t.tonnage + "吨"
            // The listener is reattached on each bind, so a recycled row always reports the car it
            // currently shows.
            iv_delete?.setOnClickListener {
                mCallBack.invoke(t)
            }
        }
    }

}
