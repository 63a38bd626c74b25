/*
 * Shows wheel pickers from two third-party picker libraries and reports the user's choice through
 * one of two callback interfaces. Three methods use OptionsPickerBuilder, whose confirm lambda
 * receives row indices that are mapped back into the lists passed in. initPick uses OptionPicker
 * instead, which hands over both the index and the item itself. Each method builds, styles, loads
 * data and shows the picker in one call, and the class has no fields, so one instance can open any
 * number of pickers. getNumHundred produces a ready list of labels for any of the single-column
 * methods.
 */
package com.privora.base.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color

import cn.qqtheme.framework.picker.OptionPicker
import cn.qqtheme.framework.widget.WheelView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.privora.base.R

class SelectItemUtil {


    /**
     * Receives the zero-based row chosen in a single-column picker, together with the label at
     * that row.
     */
    interface OnSelectNumClickListener {
        fun onSelectNumClick(position: Int, pick: String)
    }

    /**
     * Builds labels from start to 100 inclusive, each number followed by a unit suffix; start = 98
     * gives three entries (98辆, 99辆, 100辆), and any start above 100 gives an empty list.
     */
    fun getNumHundred(start:Int): List<String> {
        return ArrayList<String>().apply {
            for (i in start .. 100)
                add("${i}辆")
        }
    }


    /**
     * Receives the first-level label and the matching second-level label chosen in the linked
     * two-column picker.
     */
    interface OnSelectOilClickListener {
        fun onSelectOilClick(type: String, model: String)
    }
    /*** 单列选择 ***/
    fun showPickerItem(
        ctx: Context,
        optionsItems: List<String>,
        listener: OnSelectNumClickListener
    ) {
        // The lambda runs on confirm; only options1, the selected row, matters for a single
        // column. The empty check prevents indexing into a list that had no rows to show.
        val view = OptionsPickerBuilder(
            ctx
        ) { options1: Int, _, _, _ ->
            if (optionsItems.isEmpty()) {
                return@OptionsPickerBuilder
            }

            val s = optionsItems[options1]
            listener.onSelectNumClick(options1, s)
        }
            .setDividerColor(ctx.resources.getColor(R.color.color_E8E8E8))
            .setTextColorCenter(ctx.resources.getColor(R.color.color_4A4A4A))
            .setTextColorOut(ctx.resources.getColor(R.color.color_9E9E9E))
            .setSubmitColor(ctx.resources.getColor(R.color.black))
            .setTitleBgColor(ctx.resources.getColor(R.color.white))
            .setLineSpacingMultiplier(2f)
            .setCancelColor(ctx.resources.getColor(R.color.color_9E9E9E))
            .setContentTextSize(18)
            .setOutSideCancelable(false)
            .build<String?>()
        // Loads the same list that the confirm lambda indexes, so the reported position and label
        // always match.
        view.setPicker(optionsItems)
        view.show()
    }


    fun selectPicker(
        ctx: Context,
        optionsItems: List<String>,
        listener: OnSelectNumClickListener
    ) {
        // Follows the same flow as showPickerItem, with a different colour set and an explicit
        // isDialog(false).
        val view = OptionsPickerBuilder(
            ctx
        ) { options1: Int, _, _, _ ->
            if (optionsItems.isEmpty()) {
                return@OptionsPickerBuilder
            }
            listener.onSelectNumClick(options1, optionsItems[options1])
        }
            .setDividerColor(ctx.resources.getColor(R.color.color_E8E8E8))
            .setTextColorCenter(ctx.resources.getColor(R.color.color_222222))
            .setTextColorOut(ctx.resources.getColor(R.color.color_888888))
            .setSubmitColor(ctx.resources.getColor(R.color.color_498FE2))
            .setTitleBgColor(ctx.resources.getColor(R.color.white))
            .setLineSpacingMultiplier(2f)
            .setCancelColor(ctx.resources.getColor(R.color.color_B0B0B0))
            .setContentTextSize(18)
            .isDialog(false)
            .setOutSideCancelable(false)
            .build<String>()
        view.setPicker(optionsItems)
        view.show()
    }

    /*** 两级联动选择 ***/
    fun showPickerOil(
        ctx: Context,
        optionsItems: List<String>,
        mOptionsAgeItems: List<List<String>>,
        listener: OnSelectOilClickListener
    ) {
        // options2 indexes the inner list that belongs to options1. This means mOptionsAgeItems
        // must hold one inner list for each entry of optionsItems, in the same order. The guard
        // only checks that the outer lists are non-empty.
        val view = OptionsPickerBuilder(
            ctx
        ) { options1: Int, options2: Int, _, _ ->
            if (optionsItems.isEmpty() || mOptionsAgeItems.isEmpty()) {
                return@OptionsPickerBuilder
            }
            val type = optionsItems[options1]
            val model = mOptionsAgeItems[options1][options2]
            listener.onSelectOilClick(type, model)
        }
            .setDividerColor(ctx.resources.getColor(R.color.color_E8E8E8))
            .setTextColorCenter(ctx.resources.getColor(R.color.color_4A4A4A))
            .setTextColorOut(ctx.resources.getColor(R.color.color_9E9E9E))
            .setSubmitColor(ctx.resources.getColor(R.color.black))
            .setTitleBgColor(ctx.resources.getColor(R.color.white))
            .setLineSpacingMultiplier(2f)
            .setCancelColor(ctx.resources.getColor(R.color.color_9E9E9E))
            .setContentTextSize(18)
            .setOutSideCancelable(false)
            .build<String>()
        // Passing both levels links the columns, so moving the first wheel switches the second
        // wheel to the inner list at the same index.
        view.setPicker(optionsItems, mOptionsAgeItems)
        view.show()
    }

    fun initPick(ctx: Context, optionsItems: List<String>, listener: OnSelectNumClickListener) {
        // The cast throws ClassCastException unless ctx is an Activity, so an application context
        // cannot be passed here.
        val picker = OptionPicker(ctx as Activity, optionsItems)
        picker.setDividerVisible(true)
        // Divider styling is collected in a DividerConfig and applied to the picker afterwards
        // through setDividerConfig.
        val config : WheelView.DividerConfig = WheelView.DividerConfig().apply {
            setShadowVisible(true)
            setShadowColor(Color.parseColor("#ffffff"))
            setColor(Color.parseColor("#e9e9e9"))
            setRatio(0f)
            setThick(2f)
        }

        picker.setDividerConfig(config)
        picker.setTextColor(Color.parseColor("#292929"))
        picker.setCancelText("取消")
        picker.setCancelTextColor(Color.parseColor("#666666"))
        picker.setCancelTextSize(14)
        picker.setSubmitText("确定")
        picker.setDividerColor(Color.parseColor("#FFFFFF"))
        picker.setDividerRatio(0f)
        picker.setCancelText("取消")
        picker.setSubmitTextColor(Color.parseColor("#292929"))
        picker.setSubmitTextSize(14)

        picker.setTopLineColor(Color.parseColor("#20979797"))
        picker.setTitleText("")
        picker.setTitleTextSize(18)
        picker.setTitleTextColor(Color.parseColor("#333333"))
        picker.setLineSpaceMultiplier(3f)
        picker.setTopHeight(55)
        // OptionPicker supplies both index and item, so no lookup in optionsItems is needed before
        // calling the listener.
        picker.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener() {
            override fun onOptionPicked(index: Int, item: String) {
                listener.onSelectNumClick(index, item)
            }
        })
        picker.show()
    }
}
