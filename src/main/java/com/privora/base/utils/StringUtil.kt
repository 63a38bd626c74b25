/*
 * String helpers: fallbacks for null or blank input, dropping a zero fraction, reading a UTF-8
 * stream into text, masking or splitting an account number, joining a collection, and taking the
 * first three characters. getDisplayBankCard builds its masked middle with getPadResult.
 */
package com.privora.base.utils

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

object StringUtil {
    /**
     * targetWithNotNull为空时补上defaultValue
     */
    fun getTargetWithNotNull(targetWithNotNull: String?, defaultValue: Any) =
        if (targetWithNotNull.isNullOrEmpty()) defaultValue else targetWithNotNull

    /**
     * 当targetWithNotNull为null或空白时返回""
     */
    fun getStringNotNull(targetWithNotNull: String?) =
        if (targetWithNotNull.isNullOrBlank()) {
            ""
        } else {
            // Only null, empty or whitespace-only input becomes ""; any other input is returned
            // untrimmed, so " a " stays " a ".
            targetWithNotNull
        }

    /**
     * 去掉为0的小数部分
     * 1.00 -> 1
     * 2.0 -> 2
     * 0.01 -> 0.01
     */
    fun getString(source: String): String {
        val checkNum = source.split(".").takeIf { it.size == 2 }
        // Only a value with exactly one dot and a fraction that parses as zero changes: "1.00"
        // gives "1", while "0.01", "1." and "1.2.0" come back unchanged.
        return if (checkNum != null && checkNum[1].toIntOrNull() == 0) checkNum[0] else source
    }

    /**
     * 处理流为字符串
     */
    fun getString(stream: InputStream): String {
        // Every line, the last included, gets "\n", so "a\r\nb" becomes "a\nb\n" and an empty
        // stream gives "".
        val reader = BufferedReader(InputStreamReader(stream, "utf-8"))
        val sb = java.lang.StringBuilder()
        var line = reader.readLine()
        while (line != null) {
            sb.append(line)
            sb.append("\n")
            line = reader.readLine()
        }
        return sb.toString()
    }

    /**
     * 返回银行卡展示
     * @param source 原字符串
     * @param start 前面保留多少
     * @param end 后面保留多少
     * @param pad 填充
     * @param count 大于0时填充中间全部位数，否则填充count位
     */
    fun getDisplayBankCard(source: String?, start: Int, end: Int, pad: String, count: Int = 0): String {
        if (source == null) return ""
        if (source.length < start + end || Int.MAX_VALUE < source.length) return source
        // Any positive count pads the whole middle, whatever its value; zero or a negative count
        // adds no padding. "6222021234567890" with start 4, end 4, pad "*" and count 1 gives
        // "6222********7890", and the default count gives "62227890".
        val displayCount = if (count > 0) {
            val sourceCount = source.substring(start, source.length - end)
            sourceCount.length
        } else count
        val startCount = source.substring(0, start)
        val endCount = source.substring(source.length - end, source.length)
        return "$startCount${getPadResult(displayCount, pad)}$endCount"
    }


    /**
     * 返回分行展示
     * @param source 原字符串
     * @param start 前面保留多少
     * @param end 后面保留多少
     * @param pad 填充
     */
    fun getDisplayBranch(source: String?, start: Int, end: Int, pad: String): String {
        if (source == null) return ""
        if (source.length < start + end || Int.MAX_VALUE < source.length) return source
        val startCount = source.substring(0, start)
        val endCount = source.substring(source.length - end, source.length)
        val center = source.substring(start, source.length - end)
        // "ABCDEFG" with start 2, end 2 and pad "-" gives "AB-CDE-FG".
        return "${startCount}$pad$center$pad$endCount"
    }
}

fun <T> joinToString(
    collection: Collection<T>,
    separator: String = ",",
    prefix: String = "",
    postfix: String = ""
): String {
    // The separator goes only before items after the first: [1, 2, 3] gives "1,2,3", and an empty
    // collection gives prefix plus postfix.
    val result = StringBuilder(prefix)
    collection.forEachIndexed { index, data ->
        if (index > 0) result.append(separator)
        result.append(data)
    }
    result.append(postfix)
    return result.toString()
}

/**
 * 获取padCount次pad
 * @param padCount pad次数
 */
internal fun getPadResult(padCount: Int, pad: String) =
    run {
        var result = ""
        // A zero or negative padCount runs no iterations and returns ""; 3 with "*" gives "***".
        repeat(padCount) {
            result += pad
        }
        result
    }


/**
 * 返回字符串前3位
 */
@JvmName("firstThreeOf") fun String.firstThree(): String = firstThree(this)
/**
 * The extension above has the same static JVM signature as this function, so it needs its own
 * JvmName; strings under three characters come back whole.
 */
fun firstThree(str: String): String {
    return if (str.length >= 3) {
        str.substring(0, 3)
    } else {
        str
    }
}
