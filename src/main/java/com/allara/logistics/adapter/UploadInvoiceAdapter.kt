/*
 * Shows uploaded image strings together with an add tile, picking the layout per item: the literal
 * "add" gets the add tile and any other string gets an image tile. setData must run before the add
 * tile is bound, because that tile's binding and click unwrap selectedType, mPosition and mInvoice
 * with !!. Image tiles open ShowPictureAct and, after a confirm dialog, post the image string on
 * "remove_voicing_pic". The add tile hands its click to mOnViewClickListener. Neither tile changes
 * datas itself.
 */
package com.allara.logistics.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.privora.base.dialog.BaseCommonDialog
import com.privora.base.http.AccountDetail
import com.privora.base.utils.GlideUtil
import com.privora.base.utils.ResourceUtil
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.adapter.base.ItemViewDelegate
import com.privora.recycleview.adapter.base.ViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.ui.pic.ShowPictureAct

class UploadInvoiceAdapter(context: Context, dataList: MutableList<String>?) : MultiItemTypeAdapter<String>(context, dataList) {
    /**
     * This is the cap on real images and stays 30 until setData replaces it.
     */
    private var mMaxNum = 30
    private var mInvoice: AccountDetail? = null
    /**
     * This value is handed back unchanged to the add-click listener and is also written into
     * mInvoice.position.
     */
    private var mPosition: Int? = null
    var selectedType: Int? = null
    private var baseDialog: BaseCommonDialog? = null 

    init {
        addItemViewDelegate(BankPayTypeDelegate())
        addItemViewDelegate(EmptyDelegate())
    }

    /**
     * Notifying makes the add tile re-check its label and visibility against the new type and cap.
     */
    fun setData(invoice: AccountDetail?, position: Int?, maxNum: Int, selectedType: Int) {
        this.mInvoice = invoice
        this.mPosition = position
        this.mMaxNum = maxNum
        this.selectedType = selectedType
        notifyDataSetChanged()
    }

    inner class EmptyDelegate() : ItemViewDelegate<String> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.empty_item
        }

        override fun isForViewType(item: String, position: Int): Boolean {
            return item == "add"
        }

        fun onCreateViewHolder(holder: ViewHolder?) {
        }

        override fun convert(holder: ViewHolder?, t: String, position: Int) {
            val ivAdd = holder?.getView<LinearLayout>(R.id.iv_add)
            val tvUpload = holder?.getView<TextView>(R.id.tv_upload)
            // The position is copied into the invoice on every bind, so the listener receives an
            // invoice already tagged with its position.
            mInvoice?.position = mPosition
            ivAdd?.apply {
                setOnClickListener {
                    mOnViewClickListener?.onClick(this, mPosition!!, mInvoice!!, selectedType!!)
                }
            }
            // Only types 1 and 2 set the label and visibility; any other type leaves the tile as
            // it was.
            if (selectedType!! == 1) {
                tvUpload?.setText("单据上传")
                if (datas != null) {
                    // datas also holds the "add" entry being bound, hence the + 1. For example,
                    // with a cap of 30, the tile hides once 30 images plus "add" make 31 items.
                    if (datas.size >= mMaxNum + 1) {
                        ivAdd?.setVisibility(View.GONE)
                    } else {
                        ivAdd?.setVisibility(View.VISIBLE)
                    }
                }
            } else if (selectedType!! == 2) {
                tvUpload?.setText("发票上传")
                if (datas != null) {
                    if (datas.size >= mMaxNum + 1) {
                        ivAdd?.setVisibility(View.GONE)
                    } else {
                        ivAdd?.setVisibility(View.VISIBLE)
                    }
                }
            }
        }
    }

    inner class BankPayTypeDelegate() : ItemViewDelegate<String> {


        fun onCreateViewHolder(holder: ViewHolder?) {
        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.upload_item_layout
        }

        override fun isForViewType(item: String, position: Int): Boolean {
            // This is the exact complement of EmptyDelegate's test, so exactly one delegate
            // matches each item.
            return item != "add"
        }

        override fun convert(holder: ViewHolder?, t: String, position: Int) {
            val ivVoucher = holder?.getView<ImageView>(R.id.iv_voucher)
            val clDel= holder?.getView<ConstraintLayout>(R.id.cl_del)
            ivVoucher?.let {
                GlideUtil().loadImageByDefault(mContext,t.trim(),it)
                it.setOnClickListener {
                    val intent = Intent(mContext, ShowPictureAct::class.java)
                    // The viewer receives the adapter's whole list under the "datas" key, not only
                    // the tapped image.
                    intent.putStringArrayListExtra("datas", this@UploadInvoiceAdapter.datas as ArrayList<String>?)
                    mContext.startActivity(intent) }
            }
            clDel?.setOnClickListener{
                // The dialog only appears while the bound position still lies within the current
                // list.
                if (datas != null && datas.size > 0  && position < datas.size) {
                    showOrderDialog(t)
                }
            }
        }

        /**
         * A new dialog is built on each call and kept in baseDialog so that both button listeners
         * can dismiss it.
         */
        fun showOrderDialog(t: String?) {
            baseDialog = BaseCommonDialog.Builder(mContext)
                .setCancelText(mContext.getString(R.string.cancel))
                .setCancelTextColor(ResourceUtil.getColor(mContext, R.color.color_888888))
                .setCancelTextSize(16).setConfirmText(mContext.resources.getString(R.string.yes))
                .setConfirmTextSize(16)
                .setConfirmColor(ResourceUtil.getColor(mContext, R.color.color_FF6600))
                .addCancelListener {
                    baseDialog?.dismiss()
                }.addConfirmListener {
                    // The image string itself is posted, so the observer has to locate the entry
                    // by value.
                    LiveEventBus.get<Any>("remove_voicing_pic").post(t)
                    baseDialog?.dismiss()
                }
                .setTitleText(mContext.resources.getString(R.string.tip))
                .setTitleTextColor(ResourceUtil.getColor(mContext, R.color.color_131313))
                .setTitleTextSize(18)
                .setContentText("是否删除")
                .setContentTextColor(ResourceUtil.getColor(mContext, R.color.color_131313))
                .setContentTextSize(14)
                .setBackground(
                    ResourceUtil.getDrawable(
                        mContext,
                        R.drawable.two_dialog_btn_bg
                    )
                )
                .setHideContainerView(false).setHideCloseView(true).setPadding(0, 10, 0, 60).build()
        }
    }
}
