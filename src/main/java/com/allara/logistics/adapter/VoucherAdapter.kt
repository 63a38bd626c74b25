/*
 * Shows a list of voucher links as text rows whose wording depends on a type string set through
 * setType, and opens a full-screen preview of a row's link when it is tapped. A single delegate
 * handles every item. The constructor casts the list to ArrayList, so a non-null list of another
 * List type throws ClassCastException.
 */
package com.allara.logistics.adapter

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.TextView
import com.donkingliang.imageselector.PreviewActivity
import com.donkingliang.imageselector.entry.Image
import com.privora.base.utils.ResourceUtil
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.adapter.base.ItemViewDelegate
import com.privora.recycleview.adapter.base.ViewHolder
import com.allara.logistics.R

//凭证列表
class VoucherAdapter(context: Context, dataList: List<String>?) :
    MultiItemTypeAdapter<String>(context, dataList as ArrayList<String>?) {

    /**
     * Stays null until setType is called, and then every row falls through to the fixed else
     * label.
     */
    private var type: String? = null
    fun setType(type: String) {
        this.type = type
        // Rebinds every row so the labels change to match the new type.
        notifyDataSetChanged()
    }

    private inner class BankPayTypeDelegate :
        ItemViewDelegate<String> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.voucher_item_layout
        }

        override fun isForViewType(item: String, position: Int): Boolean {
            return true
        }

        override fun convert(holder: ViewHolder?, t: String, position: Int) {
            with(holder?.getView(R.id.iv_voucher) as TextView?) {
                // For example, "bill" at position 0 shows 电子发票1 in blue at 13sp, "transfer" at
                // position 2 shows 银行流水3.jpg, and any other value shows 转账凭证 for every row.
                when (type) {
                    "bill" -> {
                        this?.text = ("电子发票" + (position + 1))
                        this?.setTextColor(
                            ResourceUtil.getColor(
                                mContext,
                                R.color.color_0E63E5
                            )
                        )
                        this?.textSize = 13f
                    }
                    "transfer" -> {
                        this?.text = ("银行流水" + (position + 1) + ".jpg")
                    }
                    else -> {
                        this?.text = "转账凭证"
                    }
                }
                this?.setOnClickListener {
                    val images = ArrayList<Image>()
                    // The row's string is parsed as a Uri, and the other Image fields get empty
                    // strings and the current time.
                    val image = Image(
                        "",
                        System.currentTimeMillis(),
                        "",
                        "",
                        Uri.parse(t)
                    )

                    images.add(image)
                    // The same one-item list is passed as both image arguments, with count 1 and
                    // start index 0. mContext must be an Activity, or the cast throws.
                    PreviewActivity.openActivity(
                        mContext as Activity, images, images, false, images.size, 0
                    )
                }
            }
        }
    }
    init {
        addItemViewDelegate(BankPayTypeDelegate())
    }

}
