/*
 * Shows a full-width drop-down for picking a bill filter (all, income or withdraw) and reports the
 * pick as an Int through a callback. The constructor inflates the layout, sets the two middle
 * labels by typeUIStyle and wires the clicks. setClickListener must be called before any tap.
 * showDown anchors the window and restyles the rows from the last pick, which is kept across
 * shows, so the popup reopens with that row disabled.
 */
package com.allara.logistics.widget.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.allara.logistics.R

class BillTypePopupWindow(context: Context, val typeUIStyle: Int = ZERO) :
    PopupWindow() {

    /**
     * Last picked type. It starts at TYPE_ALL and the close view leaves it unchanged, so showDown
     * highlights the previous choice.
     */
    private var selectItemType:Int = TYPE_ALL

    var mContext: Context? = context

    /**
     * Being lateinit, a tap before setClickListener throws UninitializedPropertyAccessException,
     * because the safe call in the click handlers does not guard an uninitialised lateinit
     * property.
     */
    private lateinit var listener: ((type:Int) -> Unit)


    companion object{
        // ZERO is both the default style and the value sent when the popup is closed without a
        // choice.
        const val ZERO = 0
        const val TYPE_ALL = 1
        const val TYPE_INCOME = 2
        const val TYPE_WITHDRAW = 3

    }

    init {
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_bill_type_select, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isClippingEnabled = false
        // Only style 1 uses the alternate label pair; any other value, including the default ZERO,
        // keeps the standard pair.
        if (typeUIStyle == 1) {
            contentView.findViewById<TextView>(R.id.tv_income).text = "待结算"
            contentView.findViewById<TextView>(R.id.tv_withdraw).text = "待核实"
        } else {
            contentView.findViewById<TextView>(R.id.tv_income).text = "收入"
            contentView.findViewById<TextView>(R.id.tv_withdraw).text = "支出"
        }
        contentView.findViewById<TextView>(R.id.tv_all).setOnClickListener {
            // Each row dismisses first, then records the type, then reports it, so the next
            // showDown reflects this pick.
            dismiss()
            selectItemType = TYPE_ALL
            listener?.invoke(TYPE_ALL)
        }
        contentView.findViewById<TextView>(R.id.tv_income).setOnClickListener {
            dismiss()
            selectItemType = TYPE_INCOME
            listener?.invoke(TYPE_INCOME)
        }
        contentView.findViewById<TextView>(R.id.tv_withdraw).setOnClickListener {
            dismiss()
            selectItemType = TYPE_WITHDRAW
            listener?.invoke(TYPE_WITHDRAW)
        }
        contentView.findViewById<View>(R.id.view_close).setOnClickListener {
            dismiss()
            // Closing reports ZERO but keeps selectItemType, so the earlier pick stays
            // highlighted.
            listener?.invoke(ZERO)
        }
    }

    fun setClickListener(listener: ((type:Int) -> Unit)){
        this.listener = listener
    }


    fun showDown(view: View){
        // The window is shown before restyling, but the rows belong to the same contentView, so
        // the changes still reach the visible window. With a null mContext the rows keep their
        // previous state.
        showAsDropDown(view)
        // The selected item is disabled and shown in white, the others in grey
        mContext?.let {
            // Exactly one branch runs, because selectItemType is only ever set to one of the three
            // TYPE constants. For example, after an income tap tv_income becomes disabled and
            // white, and the other two become enabled and grey.
            if (selectItemType == TYPE_ALL){
                contentView.findViewById<TextView>(R.id.tv_all).isEnabled = false
                contentView.findViewById<TextView>(R.id.tv_all).setTextColor(it.resources.getColor(R.color.white))
                contentView.findViewById<TextView>(R.id.tv_income).isEnabled = true
                contentView.findViewById<TextView>(R.id.tv_income).setTextColor(it.resources.getColor(R.color.color_9B9B9B))
                contentView.findViewById<TextView>(R.id.tv_withdraw).isEnabled = true
                contentView.findViewById<TextView>(R.id.tv_withdraw).setTextColor(it.resources.getColor(R.color.color_9B9B9B))
            }else if (selectItemType == TYPE_INCOME){
                contentView.findViewById<TextView>(R.id.tv_all).isEnabled = true
                contentView.findViewById<TextView>(R.id.tv_all).setTextColor(it.resources.getColor(R.color.color_9B9B9B))
                contentView.findViewById<TextView>(R.id.tv_income).isEnabled = false
                contentView.findViewById<TextView>(R.id.tv_income).setTextColor(it.resources.getColor(R.color.white))
                contentView.findViewById<TextView>(R.id.tv_withdraw).isEnabled = true
                contentView.findViewById<TextView>(R.id.tv_withdraw).setTextColor(it.resources.getColor(R.color.color_9B9B9B))
            }else if (selectItemType == TYPE_WITHDRAW){
                contentView.findViewById<TextView>(R.id.tv_all).isEnabled = true
                contentView.findViewById<TextView>(R.id.tv_all).setTextColor(it.resources.getColor(R.color.color_9B9B9B))
                contentView.findViewById<TextView>(R.id.tv_income).isEnabled = true
                contentView.findViewById<TextView>(R.id.tv_income).setTextColor(it.resources.getColor(R.color.color_9B9B9B))
                contentView.findViewById<TextView>(R.id.tv_withdraw).isEnabled = false
                contentView.findViewById<TextView>(R.id.tv_withdraw).setTextColor(it.resources.getColor(R.color.white))
            }
        }
    }

}
