/*
 * Shows company entries as cells a quarter of the screen wide, in a RecyclerView that wraps around
 * once it has more than four entries. With more than four, getItemCount reports Integer.MAX_VALUE
 * and binding maps each position back into the list by modulo, so scrolling repeats the entries.
 * Tapping a cell's image posts that entry on the "remove_area" LiveEventBus channel.
 */
package com.allara.logistics.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.privora.base.http.CompanyMarqueeData
import com.privora.base.utils.GlideUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R

class HomeGridAdapter(context: Context, dataList: List<CompanyMarqueeData>?) :
    RecyclerView.Adapter<HomeGridAdapter.HomeGridViewHolder>() {

    /**
     * Stays an empty list when the constructor gets null, which makes the item count 0.
     */
    var mData: List<CompanyMarqueeData> = mutableListOf()
    var mContext: Context? = null

    init {
        mContext = context
        if (dataList != null) {
            mData = dataList
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeGridViewHolder {
        val view: View =
            LayoutInflater.from(mContext!!).inflate(R.layout.item_home_grid, parent, false)
        return HomeGridViewHolder(view)
    }

    class HomeGridViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_area: TextView? = view.findViewById(R.id.tv_area)
        val iv_delete: ImageView? = view.findViewById(R.id.iv_delete)
        val ll_container: LinearLayout? = view.findViewById(R.id.ll_collect_container)
    }

    /**
     * The cell is resized to a quarter of the screen width and keeps its current height, e.g. 1080
     * px gives 270 px; with 6 entries, position 13 shows entry 13 % 6 = 1.
     */
    override fun onBindViewHolder(holder: HomeGridViewHolder, position: Int) {

        val dm = mContext?.resources?.displayMetrics
        val screenWidth = dm?.widthPixels

        val params = holder.ll_container?.layoutParams as ConstraintLayout.LayoutParams?
        holder.ll_container?.let { it.layoutParams = ConstraintLayout.LayoutParams(screenWidth!!/4, params!!.height) }

        //返回当前索引 对dateList size 取余
        val data = mData.get(position % mData.size)
        holder.tv_area?.let { it.text = data.name }
        // The logo goes into the same view that carries the remove click.
        if (!data.logo.isNullOrEmpty()) {
            holder.iv_delete?.let {
                val glideUtil = GlideUtil()
                glideUtil.loadImageByDefault(mContext!!, data.logo, holder.iv_delete)
            }
        }

        holder.iv_delete?.setOnClickListener {
            LiveEventBus.get<Any>("remove_area").post(data)
        }


    }

    /**
     * With one to four entries, positions stay below the size, so the modulo leaves them
     * unchanged; an empty list gives 0, so binding never divides by zero.
     */
    override fun getItemCount(): Int {
        return if (mData.size > 4) Integer.MAX_VALUE else mData.size
    }
}
