/*
 * Shows company entries as quarter-screen-wide cells whose logo sits in a circular image view, and
 * the list repeats endlessly as soon as it holds one entry. getItemCount reports Integer.MAX_VALUE
 * for any non-empty list, and binding folds each position back into the list by modulo. Tapping
 * the image posts that entry on the "remove_area" LiveEventBus channel.
 */
package com.allara.logistics.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.privora.base.http.CompanyMarqueeData
import com.privora.base.utils.GlideUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R

import de.hdodenhof.circleimageview.CircleImageView

class HomeGridApt(context: Context, dataList: List<CompanyMarqueeData>?) :
    RecyclerView.Adapter<HomeGridApt.HomeGridViewHolder>() {

    /**
     * Stays an empty list when the constructor gets null, so nothing is shown.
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
        val iv_delete: CircleImageView? = view.findViewById(R.id.iv_delete)
        val ll_container: LinearLayout? = view.findViewById(R.id.ll_collect_container)
    }

    /**
     * The cell width is set to a quarter of the screen width and its height is kept, e.g. 720 px
     * gives 180 px; with 3 entries, position 7 shows entry 7 % 3 = 1.
     */
    override fun onBindViewHolder(holder: HomeGridViewHolder, position: Int) {

        val dm = mContext?.resources?.displayMetrics
        val screenWidth = dm?.widthPixels

        val params = holder.ll_container?.layoutParams as ConstraintLayout.LayoutParams?
        holder.ll_container?.let { it.layoutParams = ConstraintLayout.LayoutParams(screenWidth!!/4, params!!.height) }

        //返回当前索引 对dateList size 取余
        val data = mData.get(position % mData.size)
        holder.tv_area?.let { it.text = data.name }
        // A null or empty logo skips the image load, and the entry's name is still shown.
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
     * Even a single entry repeats at every position; only an empty list returns 0, which keeps
     * binding's modulo from dividing by zero.
     */
    override fun getItemCount(): Int {
        //控制无限滚动
        return if (mData.isEmpty()) 0 else Integer.MAX_VALUE
    }
}
