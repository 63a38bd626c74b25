/*
 * Lists strings in a RecyclerView, one text row each, using the data list and item click listener
 * kept by RecycleViewBaseAdapter; each bind writes the string into the row's text view.
 */
package com.privora.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privora.base.R

class MapAdapter(val ctx:Context,datas: List<String>) :
        RecycleViewBaseAdapter<String>(datas) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(ctx).inflate(R.layout.item_map_layout, null)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as MyViewHolder
        val item = datas[position]
        holder.tv_map.text = item
        // The listener is checked at tap time, so one set after binding still fires, and the
        // position passed is the one captured when the row was bound.
        holder.itemView.setOnClickListener({
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(holder.itemView, position)
            }
        })
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view){
        var tv_map:TextView = view.findViewById(R.id.tv_map)
    }
}
