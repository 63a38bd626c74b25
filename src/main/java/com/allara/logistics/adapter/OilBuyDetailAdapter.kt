/*
 * Lists the oil items of a logistics order, one item_oil_buy_detail row per LogisticOrderItem, on
 * top of RecycleViewBaseAdapter, which holds datas. onCreateViewHolder inflates the row and wraps
 * it in the nested MyViewHolder, and onBindViewHolder casts back to that holder. It then fills the
 * oil type name, model, pickup count and unit for the item at that position. The isGone flag,
 * fixed when the adapter is built, decides whether each row's separator is hidden.
 */
package com.allara.logistics.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privora.base.adapter.RecycleViewBaseAdapter
import com.privora.base.http.LogisticOrderItem
import com.privora.base.type.OilType
import com.privora.base.utils.NumbersUtils
import com.allara.logistics.R

class OilBuyDetailAdapter(
    val ctx: Context, datas: List<LogisticOrderItem>,
    val isGone: Boolean? = false
) :
    RecycleViewBaseAdapter<LogisticOrderItem>(datas) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(ctx).inflate(R.layout.item_oil_buy_detail, null)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Inside this class MyViewHolder means the nested class below, not the package-level class
        // of the same name. The cast matches what onCreateViewHolder returns.
        val viewHolder = holder as MyViewHolder

        val item = datas[position]

        viewHolder.tv_oil_name.text = OilType.getOilTypeName(item.oilType)

        viewHolder.tv_oil_type.text = item.oilModel//油品型号

        viewHolder.tv_how_many.text = NumbersUtils.getMoney(item.pickupCount)

        // Only the exact unit "t" shows the tonnes label; any other value, including null, shows
        // litres.
        viewHolder.tv_unit.text = if ("t" == item.unit) "吨" else "升"

        // Both null and false keep the separator visible; only true hides it.
        if (isGone == true) {
            viewHolder.view_split.visibility = View.GONE
        }

    }


    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tv_oil_name: TextView = view.findViewById(R.id.tv_oil_name)
        var tv_oil_type: TextView = view.findViewById(R.id.tv_oil_type)
        var tv_how_many: TextView = view.findViewById(R.id.tv_how_many)
        var tv_unit: TextView = view.findViewById(R.id.tv_unit)
        var view_split: View = view.findViewById(R.id.view_split)
    }
}
