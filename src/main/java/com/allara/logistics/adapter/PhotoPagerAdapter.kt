/*
 * Backs a ViewPager with one photo page per entry of a list of image strings, loading each page's
 * image through GlideUtil. Pages are added to and removed from the container directly, and each
 * page's root view is also its key object. Tapping a photo finishes the hosting activity, which
 * must be a ShowPictureAct. A long press passes the view and page position to itemClickListener.
 */
package com.allara.logistics.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter

import com.privora.base.utils.GlideUtil
import com.allara.logistics.R
import com.allara.logistics.ui.pic.ShowPictureAct

class PhotoPagerAdapter(private val mContext: Context) : PagerAdapter() {
    private var mPhotoList: List<String>? = null

    interface OnItemLongClickListener {
        fun onItemLongClick(view: View, position: Int)
    }

    /**
     * Replacing the list and notifying makes the pager rebuild every page, because getItemPosition
     * reports POSITION_NONE for each old page.
     */
    fun setPhotoList(photoList: List<String>) {
        mPhotoList = photoList
        notifyDataSetChanged()
    }

    var itemClickListener: OnItemLongClickListener? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val rootView = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.image_show_page, container, false) as RelativeLayout
        val photoView = rootView.findViewById<ImageView>(R.id.photo_view)
        photoView.setOnClickListener {
            (mContext as ShowPictureAct).finish() }
        container.addView(rootView)
        val glideUtil = GlideUtil()
        glideUtil.loadImage(mContext, mPhotoList?.get(position), photoView)
        photoView.setOnLongClickListener {
            itemClickListener?.onItemLongClick(it,position)
            true
        }
        return rootView
    }

    override fun getCount(): Int {
        // Until setPhotoList is called, the pager has zero pages.
        return mPhotoList?.size ?: 0
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the root view itself, so an identity check is enough to match a
        // page to its key.
        return view === obj
    }
}
