/*
 * Lists freight account entries for a withdrawal request, and each row can be selected to show its
 * voucher section. onItemSelect flips an entry's seleced flag and rebinds the list. convert reads
 * that flag to set the checkbox and show or hide ll_voucher. Each row also holds two nested
 * two-column grids of UploadInvoiceAdapter, one for upload_sign_list capped by mMaxNum and one for
 * upload_invoics capped by mMaxNumTwo. The constructor casts the list to MutableList.
 */
package com.allara.logistics.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privora.base.http.AccountDetail
import com.privora.base.utils.NumbersUtils
import com.privora.base.utils.StringUtil
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.adapter.base.ItemViewDelegate
import com.privora.recycleview.adapter.base.ViewHolder
import com.allara.logistics.R
import com.allara.logistics.util.SettleStatus

//提现申请 运费列表
class WithdrawAdapter(context: Context, dataList: List<AccountDetail>?) :
    MultiItemTypeAdapter<AccountDetail>(context, dataList as MutableList<AccountDetail>?) {


    init {
        addItemViewDelegate(withdrawAdapter())
    }

    // 选择列表状态
    fun onItemSelect(position: Int) {
        // Returns early on -1 or on null data, but any other out-of-range position still throws.
        if (datas == null || position == -1) return
        val accountDetail: AccountDetail = datas!![position]
        // `!!` throws if seleced is null. Otherwise the flag flips, for example false to true.
        accountDetail.seleced = !accountDetail.seleced!!
        // A full rebind is needed because the checkbox and ll_voucher visibility are set only in
        // convert.
        notifyDataSetChanged()

    }

    //运费 合同
    private var mAdapter : UploadInvoiceAdapter? = null
    //运费 发票
    private var mAdapter1 : UploadInvoiceAdapter? = null
    /**
     * The cap passed to the first nested grid, 3 by default. setMaxSelect changes it and rebinds
     * so every row picks up the new value.
     */
    private var mMaxNum = 3
    /**
     * The cap passed to the second nested grid, 3 by default, changed through setMaxSelectTwo.
     */
    private var mMaxNumTwo = 3
    fun setMaxSelect(maxNum: Int) {
        mMaxNum = maxNum
        notifyDataSetChanged()
    }
    fun setMaxSelectTwo(maxNum: Int) {
        mMaxNumTwo = maxNum
        notifyDataSetChanged()
    }
    private inner class withdrawAdapter :
        ItemViewDelegate<AccountDetail> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.withdraw_apply_item
        }

        override fun isForViewType(item: AccountDetail, position: Int): Boolean {
            return true
        }

        override fun convert(holder: ViewHolder?, t: AccountDetail, position: Int) {
            val llVoucher = (holder?.getView(R.id.ll_voucher)) as LinearLayout?
            (holder?.getView(R.id.tv_time) as TextView?)?.text = t.createTime
            (holder?.getView(R.id.tv_money) as TextView?)?.text = ("+" + t.tradeAmount) + "元"
            (holder?.getView(R.id.tv_shipping_order_number) as TextView?)?.text = ("物流单号：" + t.logisticOrderNo)
            (holder?.getView(R.id.tv_allocation_ratio) as TextView?)?.text = ("分账比例：" + NumbersUtils.getRound2(
                StringUtil.getString(
                    t.divideRatio.toString()
                )
            )) + "%"
            (holder?.getView(R.id.tv_freight) as TextView?)?.text = ("运输费：" + t.divideTotalAmount) + "元"

            val checkBox = (holder?.getView(R.id.cb_checkBox)) as CheckBox?
            when (t.settleStatus){
                SettleStatus.unsettled ->{
                    (holder?.getView(R.id.tv_settlement_status) as TextView?)?.text = ("未结算")
                }
                SettleStatus.settled ->{
                    (holder?.getView(R.id.tv_settlement_status) as TextView?)?.text = ("已结算")

                }
                SettleStatus.ongoing ->{
                    (holder?.getView(R.id.tv_settlement_status) as TextView?)?.text = ("结算中")
                }
                else ->{

                }
            }

            val recyclerView: RecyclerView? = holder?.getView(R.id.rv_up_load) as RecyclerView?
            val recyclerView1: RecyclerView? = holder?.getView(R.id.rv_up_load1) as RecyclerView?
            if (checkBox != null) {
                // Set on every bind because row views are reused, so an unselected row must be
                // unchecked explicitly.
                checkBox.isChecked = this@WithdrawAdapter.datas?.get(position)?.seleced == true
            }
            // 子布局内嵌recyclerview设置布局管理器和数据
            val gridLayoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
            recyclerView?.layoutManager = gridLayoutManager
            // A new nested adapter is built on every bind from the row's upload_sign_list.
            val adapter =  UploadInvoiceAdapter(mContext, t.upload_sign_list)
                recyclerView?.adapter = adapter
            // After binding, mAdapter refers to the adapter of the row bound most recently.
            mAdapter = adapter
            mAdapter?.setViewClickListener(mOnViewClickListener)

            // 子布局内嵌recyclerview设置布局管理器和数据
            mAdapter?.setData(t, position, mMaxNum, 1)

            val gridLayoutManager1 = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
            recyclerView1?.layoutManager = gridLayoutManager1
            val childData1 = t.upload_invoics
            val adapter1 = UploadInvoiceAdapter(mContext, childData1)
                recyclerView1?.adapter = adapter1
            mAdapter1 = adapter1
            mAdapter1?.setViewClickListener(mOnViewClickListener)
            // Same setup as the first grid, but with the invoice list, mMaxNumTwo and 2 as the
            // last argument.
            mAdapter1?.setData(t, position,  mMaxNumTwo, 2)
            // The voucher section is visible only when the row is selected.
            if (checkBox?.isChecked == true) {
                llVoucher?.visibility = View.VISIBLE
            } else {
                llVoucher?.visibility = View.GONE

            }

        }

    }
}
