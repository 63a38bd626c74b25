/*
 * Shows a date-and-hour picker as a dialog at the bottom of the screen and passes the confirmed
 * date to a listener. Each init method first sets the shared start, end and selected calendars,
 * then calls showDatePickerView, which builds the picker from those fields. The confirm callback
 * writes the choice back into selectedDate.
 */
package com.privora.base.utils

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.view.TimePickerView
import com.privora.base.R
import java.util.Calendar
import java.util.Date

class DatePickUtil {
    // 当前选择的日期
    private var selectedDate: Calendar? = null
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    private var mDatePicker: TimePickerView? = null
    /**
     * 初始化 默认选中两天后，可选范围从今天到明年年底
     */
    fun initPickerView(ctx: Context, listener: OnSelectDateClickListener) {
        startDate = Calendar.getInstance()
        selectedDate = Calendar.getInstance()
        val year = startDate!!.get(Calendar.YEAR)
        // The calendar is lenient, so the day can roll past month end: on 30 January, 30 + 2 gives
        // 1 February.
        selectedDate!!.set(
            Calendar.DAY_OF_MONTH,
            selectedDate!!.get(Calendar.DAY_OF_MONTH) + 2
        ) // 默认选中当前天的后两天
        endDate = Calendar.getInstance()
        // Upper bound is 31 December of the following year: if the current year is Y, the range
        // ends on December 31 of Y + 1.
        endDate?.set(year + 1, Calendar.DECEMBER, 31)
        showDatePickerView(ctx, listener)
    }

    private fun showDatePickerView(ctx: Context, listener: OnSelectDateClickListener) {
        // Each call builds a new picker and replaces mDatePicker. The confirm callback stores the
        // picked date before passing it on, so selectedDate keeps the last choice until an init
        // method overwrites it.
        mDatePicker = TimePickerBuilder(ctx) { date, _ ->
            val cal = Calendar.getInstance()
            cal.time = date
            selectedDate = cal
            listener.onSelectDateClick(date)
        }
            .setType(booleanArrayOf(true, true, true, true, false, false)) //分别对应年月日时
            .isDialog(true) //是否显示为对话框样式
            .setDate(selectedDate).setRangDate(startDate, endDate)
            .setTextColorCenter(0xff100A29.toInt())
            .setDividerColor(0xffDEDAF2.toInt())
            .setContentTextSize(19)
            .setLineSpacingMultiplier(2f).setOutSideCancelable(false)
            .isCyclic(false)
            .setBackgroundId(R.drawable.bg_white).setTimeSelectChangeListener(OnTimeSelectChangeListener {
                Log.i("pvTime", "onTimeSelectChanged")
            }).build()
        // A dialog is available because isDialog(true) was set. Its container is stretched to full
        // width, and its window is placed at the bottom with a slide animation.
        val dialog: Dialog? = mDatePicker?.dialog
        if (dialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            mDatePicker?.dialogContainerLayout?.layoutParams = params
            val dialogWindow: Window? = dialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
            }
        }
        // Sets the default date again after build, so the wheels open on it.
        if (selectedDate != null) {
            mDatePicker?.setDate(selectedDate)
        }
        mDatePicker?.show()
    }

    /**
     * 初始化 默认选中今天，可选范围从去年今天到明年年底
     */
    fun initPickerView1(ctx: Context, listener: OnSelectDateClickListener) {
        startDate = Calendar.getInstance()
        val year = startDate!!.get(Calendar.YEAR)
        // year was read before this shift, so the range starts one year back while endDate still
        // uses the current year plus one.
        startDate?.set(Calendar.YEAR, year - 1)
        selectedDate = Calendar.getInstance()
        endDate = Calendar.getInstance()
        endDate?.set(year + 1, Calendar.DECEMBER, 31)
        showDatePickerView(ctx, listener)
    }

    interface OnSelectDateClickListener {
        fun onSelectDateClick(date: Date)
    }
}
