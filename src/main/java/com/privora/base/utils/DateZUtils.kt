/*
 * Counts calendar days from today to a chosen date, counting today as 1.
 */
package com.privora.base.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 日期工具类
 */
object DateZUtils {
    /**
     * 获取两个日期之间的日期, 返回天数 当前日期返回 1, 明天返回两天, 以此类推
     * @param selectDate 选择的日期 当前
     * @return 天数，早于今天返回 0
     */
    @Throws(ParseException::class)
    fun intervalsDates(selectDate: Date): Int {
        val c = Calendar.getInstance()
        val now = c.time
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // Parsing with the date-only pattern ignores the appended time text, so both values become
        // local midnight.
        val startTime = sdf.parse(sdf.format(now) + " 00:00:00") //指定日期00:00的date
        val endTime = sdf.parse(sdf.format(selectDate) + " 00:00:00")
        val betweenDate = (endTime.time - startTime.time) / (60 * 60 * 24 * 1000)
        // A date two days ahead gives 2 and returns 3. Any past date returns 0.
        return if (betweenDate < 0) 0 else (betweenDate + 1).toInt()
    }
}
