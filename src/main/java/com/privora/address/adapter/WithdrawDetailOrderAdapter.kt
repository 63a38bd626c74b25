/*
 * Binds one row per account detail of a withdrawal record, showing the order's time, number,
 * settle status and amounts, plus tag lists for receipt and invoice images. Each row's receiptSign
 * and freightInvoice fields hold JSON string arrays that are parsed on every bind; tapping a tag
 * opens ShowPictureAct with that single URL. When the invoice array is empty and the withdrawal's
 * auditResult is 1, the row shows instead up to three upload slots. Those slots report taps
 * through OnSelectPick and confirmed deletions through OnDeletePic, so both listeners must be set
 * before such a row is tapped.
 */
package com.privora.address.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privora.base.adapter.RecycleViewBaseAdapter
import com.privora.base.dialog.BaseCommonDialog
import com.privora.base.http.AccountDetail
import com.privora.base.http.InvoiceBean
import com.privora.base.http.ReceiptBean
import com.privora.base.http.WithdrawDetail
import com.privora.base.utils.NumbersUtils
import com.privora.base.utils.ResourceUtil
import com.privora.base.utils.StringUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.allara.logistics.R
import com.allara.logistics.util.SettleStatus
import com.allara.logistics.widget.UploadImgView
import com.allara.logistics.ui.pic.ShowPictureAct
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * The withdrawal detail is shared by every row and only its auditResult is read here; each
 * AccountDetail in datas supplies one row, and isShowAddInvoce is kept but not read in this class.
 */
class WithdrawDetailOrderAdapter(
    val ctx: Context,
    val detail: WithdrawDetail,
    datas: List<AccountDetail>,
    val isShowAddInvoce: Boolean
) : RecycleViewBaseAdapter<AccountDetail>(datas) {

    /**
     * Being lateinit, this listener must be set through setOnDeletePic before a delete is
     * confirmed, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var mOnDeletePic: WithdrawDetailOrderAdapter.OnDeletePic
    /**
     * Likewise set through setOnSelectPick before any upload slot is tapped.
     */
    private lateinit var mOnSelectPick: WithdrawDetailOrderAdapter.OnSelectPick

    /**
     * Slot indexes passed as whichInvoicePic to both callbacks, so the host can tell which of the
     * three invoice slots was acted on.
     */
    companion object {
        const val INVOICE_PIC_ONE = 0//发票图片的位置
        const val INVOICE_PIC_TWO = 1//发票图片的位置
        const val INVOICE_PIC_THREE = 2//发票图片的位置
    }

    /**
     * Holds the dialog built last by showOrderDialog so that its own button listeners can dismiss
     * it; each new call replaces it.
     */
    private var baseDialog: BaseCommonDialog? = null

    /**
     * The adapter has one row layout, so viewType is ignored and every holder is the same type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The layout is inflated with a null root, so the new view has no parent when it is
        // created.
        val view: View =
            LayoutInflater.from(ctx).inflate(
                R.layout.item_withdraw_order,
                null
            )
        return WithdrawDetailOrderViewHolder(view)
    }

    /**
     * 提现记录item的订单
     */
    class WithdrawDetailOrderViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var tv_create_time: TextView = view.findViewById(R.id.tv_create_time)
        var tv_settle_status: TextView = view.findViewById(R.id.tv_settle_status)
        var tv_logistics_order_id: TextView = view.findViewById(R.id.tv_logistics_order_id)
        var tv_trade_money: TextView = view.findViewById(R.id.tv_trade_money)
        var tv_divide_ratio: TextView = view.findViewById(R.id.tv_divide_ratio)
        var tv_total_amount: TextView = view.findViewById(R.id.tv_total_amount)


        //承运单
        var flowLayout_receipt: TagFlowLayout = view.findViewById(R.id.flowLayout_receipt)

        //发票
        var flowLayout_invoice: TagFlowLayout = view.findViewById(R.id.flowLayout_invoice)
        var ll_invoices_container: LinearLayout = view.findViewById(R.id.ll_invoices_container)
        var ll_upload_invoice: LinearLayout = view.findViewById(R.id.ll_upload_invoice)
        var uv_invoice_one: UploadImgView = view.findViewById(R.id.uv_invoice_one)
        var uv_invoice_two: UploadImgView = view.findViewById(R.id.uv_invoice_two)
        var uv_invoice_three: UploadImgView = view.findViewById(R.id.uv_invoice_three)
    }

    /**
     * Binds the plain text fields first, then the receipt tags, then either the invoice tags or
     * the upload slots, and last the whole-row click.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myHolder = holder as WithdrawDetailOrderViewHolder
        myHolder.tv_create_time.text = getDatas()[position].createTime
        myHolder.tv_logistics_order_id.text = getDatas()[position].logisticOrderNo
        // Only the three known statuses set a label; any other value leaves the text view as the
        // holder last had it.
        if (getDatas()[position].settleStatus == SettleStatus.unsettled) {
            myHolder.tv_settle_status.text = "未结算"
        } else if (getDatas()[position].settleStatus == SettleStatus.settled) {
            myHolder.tv_settle_status.text = "已结算"
        } else if (getDatas()[position].settleStatus == SettleStatus.ongoing) {
            myHolder.tv_settle_status.text = "结算中"
        }
        // tradeAmount is turned into text as is, with the yuan suffix appended and no rounding.
        myHolder.tv_trade_money.text = getDatas()[position].tradeAmount.toString() + "元"

        // divideRatio is made a string, passed through StringUtil.getString, then formatted by
        // NumbersUtils.getRound2 before the percent sign is added.
        myHolder.tv_divide_ratio.text =
            NumbersUtils.getRound2(StringUtil.getString(getDatas()[position].divideRatio.toString()))+"%"

        // divideTotalAmount is appended as stored text, with no number formatting.
        myHolder.tv_total_amount.text = getDatas()[position].divideTotalAmount + "元"


        //承运单
        if (getDatas()[position].receiptSign.isNullOrEmpty()) {
            getDatas()[position].receiptSign = "[]"
        }
        // Parses the JSON array of receipt image URLs; the type token lets Gson build a list of
        // strings.
        val receiptUrls = Gson().fromJson<ArrayList<String>>(
            getDatas()[position].receiptSign,
            object :
                TypeToken<ArrayList<String?>?>() {}.getType()
        )
        val receipts = ArrayList<ReceiptBean>()
        // Labels count from one: for two URLs the tags read 收据1 and 收据2, each carrying its own
        // URL.
        for (i in receiptUrls.indices) {
            receipts.add(ReceiptBean("收据" + (i + 1), receiptUrls[i]))
        }
        // The tag adapter inflates a fresh TextView per receipt and shows only its label.
        myHolder.flowLayout_receipt.setAdapter(object : TagAdapter<ReceiptBean?>(receipts) {
            override fun getView(
                parent: FlowLayout,
                position: Int,
                bean: ReceiptBean?
            ): View {
                val view: TextView =
                    View.inflate(ctx, R.layout.item_receipt, null) as TextView
                view.setText(bean?.name)
                return view
            }
        })
        // A tap opens the picture screen with a one-element list under the "datas" extra, so only
        // the tapped image is passed.
        myHolder.flowLayout_receipt.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(
                view: View,
                position: Int,
                parent: FlowLayout
            ): Boolean {
                val list = ArrayList<String>()
                list.add(receipts[position].url.toString())
                val intent = Intent(ctx, ShowPictureAct::class.java)
                intent.putStringArrayListExtra("datas", list)
                ctx.startActivity(intent)
                return true
            }
        })

        //发票
        if (getDatas()[position].freightInvoice.isNullOrEmpty()) {
            getDatas()[position].freightInvoice = "[]"
        }
        val invoiceUrls = Gson().fromJson<ArrayList<String>>(
            getDatas()[position].freightInvoice,
            object :
                TypeToken<ArrayList<String>>() {}.getType()
        )
        Log.v("jiazaizhong_发票===个数", invoiceUrls.size.toString())
        // A non-empty invoice array replaces the upload slots with read-only tags, shown whatever
        // the audit result (a recycled holder may have the container hidden).
        if (invoiceUrls != null && invoiceUrls.size>0) {
            myHolder.ll_invoices_container.visibility = View.VISIBLE
            myHolder.ll_upload_invoice.visibility = View.GONE
            myHolder.flowLayout_invoice.visibility = View.VISIBLE
            // Tags are labelled from one, so three URLs give 发票1, 发票2 and 发票3.
            val invoices = ArrayList<InvoiceBean>()
            for (i in invoiceUrls.indices) {
                invoices.add(InvoiceBean("发票" + (i + 1), invoiceUrls[i]))
            }
            myHolder.flowLayout_invoice.setAdapter(object : TagAdapter<InvoiceBean?>(invoices) {
                override fun getView(
                    parent: FlowLayout,
                    position: Int,
                    bean: InvoiceBean?
                ): View {
                    val view: TextView =
                        View.inflate(ctx, R.layout.item_invoice, null) as TextView
                    view.setText(bean?.name)
                    return view
                }
            })
            // Opens the tapped invoice alone, the same way as for receipts.
            myHolder.flowLayout_invoice.setOnTagClickListener(object :
                TagFlowLayout.OnTagClickListener {
                override fun onTagClick(
                    view: View,
                    position: Int,
                    parent: FlowLayout
                ): Boolean {
                    val list = ArrayList<String>()
                    list.add(invoices[position].url.toString())
                    val intent = Intent(ctx, ShowPictureAct::class.java)
                    intent.putStringArrayListExtra("datas", list)
                    ctx.startActivity(intent)
                    return true
                }
            })
        } else {//数组为空的时候
            // With no invoices, the whole invoice area shows only when auditResult is exactly 1;
            // null or any other value hides it.
            if(detail.auditResult==null||detail.auditResult!=1){//没有审核通过，就不显示
                myHolder.ll_invoices_container.visibility = View.GONE

            }else{//审核通过
                myHolder.ll_invoices_container.visibility = View.VISIBLE

                myHolder.ll_upload_invoice.visibility = View.VISIBLE //显示上传发票
                myHolder.flowLayout_invoice.visibility = View.GONE

                // All three slots are first reset to empty, with delete icons hidden and views
                // visible, so nothing from a recycled holder's earlier row remains.
                myHolder.uv_invoice_one.showNoPic()
                myHolder.uv_invoice_two.showNoPic()
                myHolder.uv_invoice_three.showNoPic()
                //删除按钮一开始要隐藏
                myHolder.uv_invoice_one.setDeleteIconGone()
                myHolder.uv_invoice_two.setDeleteIconGone()
                myHolder.uv_invoice_three.setDeleteIconGone()
                myHolder.uv_invoice_one.setVisibility(View.VISIBLE)
                myHolder.uv_invoice_two.setVisibility(View.VISIBLE)
                myHolder.uv_invoice_three.setVisibility(View.VISIBLE)
                // Slots fill in a cascade: slot two appears only when image one exists, and slot
                // three only when image two exists. With image one alone, slot one shows it, slot
                // two is an empty upload slot and slot three is gone; with none, only an empty
                // slot one is shown.
                if (getDatas()[position].invoiceImgOne != null) {//图片一显示
                    myHolder.uv_invoice_one.setDeleteIconVisible()
                    myHolder.uv_invoice_one.setVisibility(View.VISIBLE)
                    // The optional url is turned into text, so a null url reaches showImageView as
                    // the text "null".
                    myHolder.uv_invoice_one.showImageView(getDatas()[position].invoiceImgOne?.url.toString())
                    if (getDatas()[position].invoiceImgTwo != null) {//显示图片二
                        myHolder.uv_invoice_two.setDeleteIconVisible()
                        myHolder.uv_invoice_two.setVisibility(View.VISIBLE)
                        myHolder.uv_invoice_two.showImageView(getDatas()[position].invoiceImgTwo?.url.toString())
                        if (getDatas()[position].invoiceImgThree != null) {//添加第三张
                            myHolder.uv_invoice_three.setDeleteIconVisible()
                            myHolder.uv_invoice_three.setVisibility(View.VISIBLE)
                            myHolder.uv_invoice_three.showImageView(getDatas()[position].invoiceImgThree?.url.toString())
                        } else {//第三张没有图片时显示空的上传位
                            myHolder.uv_invoice_three.showNoPic()
                        }
                    } else {//只显示图片二
                        myHolder.uv_invoice_two.showNoPic()
                        myHolder.uv_invoice_three.setVisibility(View.GONE)
                    }
                } else {//只显示图片一
                    myHolder.uv_invoice_one.showNoPic()
                    myHolder.uv_invoice_two.setVisibility(View.GONE)
                    myHolder.uv_invoice_three.setVisibility(View.GONE)
                }



                //上传
                myHolder.uv_invoice_one.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(view: View) {
                        mOnSelectPick.onSelect(position, INVOICE_PIC_ONE)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                })
                myHolder.uv_invoice_two.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(view: View) {
                        mOnSelectPick.onSelect(position, INVOICE_PIC_TWO)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                })
                myHolder.uv_invoice_three.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(view: View) {
                        mOnSelectPick.onSelect(position, INVOICE_PIC_THREE)

                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                })
                //删除
                myHolder.uv_invoice_one.getDeleteView()
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            showOrderDialog(position, INVOICE_PIC_ONE)
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        }
                    })
                myHolder.uv_invoice_two.getDeleteView()
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            showOrderDialog(position, INVOICE_PIC_TWO)
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        }
                    })
                myHolder.uv_invoice_three.getDeleteView()
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            showOrderDialog(position, INVOICE_PIC_THREE)
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        }
                    })
            }



        }

        // Unlike the slot listeners, the row click reads the holder's position when the tap
        // happens, not the one captured at bind time.
        myHolder.itemView.setOnClickListener(object : View.OnClickListener {
            //流水list的item点击事件
            override fun onClick(view: View) {
                // The item listener comes from the base adapter and may be unset, in which case
                // the tap is only tracked.
                if (getItemClickListener() != null) {
                    getItemClickListener()!!.onItemClick(myHolder.itemView, myHolder.position)
                }
                // Each click handler in this class ends by reporting the view to the analytics
                // auto-track helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
    }

    /**
     * Must be called before any upload slot can be tapped, since mOnSelectPick is read without a
     * check.
     */
    public fun setOnSelectPick(listener: WithdrawDetailOrderAdapter.OnSelectPick) {
        mOnSelectPick = listener
    }

    /**
     * whichInvoicePic is one of INVOICE_PIC_ONE, INVOICE_PIC_TWO or INVOICE_PIC_THREE.
     */
    interface OnSelectPick {
        fun onSelect(position: Int, whichInvoicePic: Int)
    }

    /**
     * Must be called before a delete is confirmed, since mOnDeletePic is read without a check.
     */
    public fun setOnDeletePic(listener: WithdrawDetailOrderAdapter.OnDeletePic) {
        mOnDeletePic = listener
    }

    /**
     * Called only after the user confirms the dialog; position and whichInvoicePic are passed
     * through unchanged from the delete icon.
     */
    interface OnDeletePic {
        fun delete(position: Int, whichInvoicePic: Int)
    }

    /**
     * Builds the delete confirmation and stores it in baseDialog; the button listeners close over
     * position and whichInvoicePic from this call.
     */
    private fun showOrderDialog(position: Int, whichInvoicePic: Int) {
        baseDialog = BaseCommonDialog.Builder(ctx)
            .setCancelText(ctx.getString(com.privora.base.R.string.cancel))
            .setCancelTextColor(ResourceUtil.getColor(ctx, R.color.color_888888))
            .setCancelTextSize(16)
            .setConfirmText(ctx.getResources().getString(com.privora.base.R.string.yes))
            .setConfirmTextSize(16)
            .setConfirmColor(ResourceUtil.getColor(ctx, R.color.color_FF6600))
            .addCancelListener(object : View.OnClickListener {
                // Cancel only dismisses the dialog; no callback runs.
                override fun onClick(view: View) {
                    baseDialog?.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
            .addConfirmListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The dialog is dismissed before the delete callback runs, so a host that
                    // rebinds the list in the callback does so with the dialog already closed.
                    baseDialog?.dismiss()
                    mOnDeletePic.delete(position, whichInvoicePic)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
            .setTitleText(ctx.getResources().getString(com.privora.base.R.string.tip))
            .setTitleTextColor(
                ResourceUtil.getColor(
                    ctx,
                    com.privora.base.R.color.color_131313
                )
            )
            .setTitleTextSize(18)
            .setContentText("是否删除")
            .setContentTextColor(
                ResourceUtil.getColor(
                    ctx,
                    com.privora.base.R.color.color_131313
                )
            )
            .setContentTextSize(14)
            .setBackground(
                ResourceUtil.getDrawable(
                    ctx,
                    com.privora.base.R.drawable.two_dialog_btn_bg
                )
            )
            .setHideContainerView(false)
            .setHideCloseView(true)
            .setPadding(0, 10, 0, 60)
            .build()
    }
}
