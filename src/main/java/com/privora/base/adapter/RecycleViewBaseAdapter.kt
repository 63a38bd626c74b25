/*
 * Base RecyclerView adapter that keeps a mutable list of items for subclasses to bind, plus
 * optional click listeners. Each mutator changes the list and then calls notifyDataSetChanged, so
 * all visible rows rebind; the item count is the list size.
 */
package com.privora.base.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

abstract class RecycleViewBaseAdapter<T>(listDatas: List<T>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * 数据源
     */
    @get:JvmName("datasValue")
    var datas: MutableList<T> = ArrayList()
    fun getDatas() = datas
    val ITEM_TYPE_1 = 0
    val ITEM_TYPE_2 = 1
    var onClickListener: OnClickListener? = null

    init {
        if (listDatas != null) {
            // The caller's list object itself becomes the data source, so later adds, removes and
            // clears act on that same list; a null argument leaves an empty ArrayList.
            datas = listDatas as MutableList<T>
        }
    }

    fun setData(datas: List<T>) {
        this.datas = datas as MutableList<T>
        notifyDataSetChanged()
    }

    open fun addData(data: T) {
        datas.add(data)
        notifyDataSetChanged()
    }


    fun deleteData(data: T) {
        // Removes only the first equal element; if none matches, the list stays the same but a
        // full refresh still runs.
        datas.remove(data)
        notifyDataSetChanged()
    }

    fun clearDatas() {
        datas.clear()
        notifyDataSetChanged()
    }

    fun addDatas(datas: List<T>) {
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }


    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }


    interface OnClickListener {
        fun onClick(view: View?, position: Int)
    }


    @get:JvmName("itemClickListenerValue") @set:JvmName("itemClickListenerSet")
    var itemClickListener: OnItemClickListener? = null
    fun getItemClickListener() = itemClickListener
    fun setItemClickListener(listener: OnItemClickListener?) { itemClickListener = listener }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 gets its own type; for example, three items give types 0, 1, 1.
        return if (0 == position) ITEM_TYPE_1 else ITEM_TYPE_2
    }

    class DataType(var data: Any, var type: Int)
}
