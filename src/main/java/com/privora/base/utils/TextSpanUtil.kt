package com.privora.base.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

object TextSpanUtil {

    /**
     * 设置值后面的文本颜色（eg：￥ 0.00），之前的文本颜色是yellow，￥后面的值为blue
     * @param source 原字符串
     * @param target 需要变色的字符串
     * @param targetColor 目标颜色，Color.BLUE
     * @return SpannableStringBuilder
     */
    fun setColor(source: String, target: String, targetColor: Int): SpannableStringBuilder {
        val spanBuilder = SpannableStringBuilder(source + target)
        // The color covers only target, from source.length to the end. With EXCLUSIVE_INCLUSIVE,
        // text later inserted at target's end takes the color, but text at its start does not. For
        // "￥ " plus "0.00" the span is 2..6.
        spanBuilder.setSpan(
            ForegroundColorSpan(targetColor),
            source.length,
            source.length + target.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return spanBuilder
    }

    /**
     * 设置值前面的文本颜色(eg：当前金额 ￥ 0.00),之前的文本颜色是yellow，当前金额为blue
     * @param source 需要变色的字符串
     * @param target 追加在后面的字符串
     * @param sourceColor 原颜色，Color.BLUE
     * @return SpannableStringBuilder
     */
    fun setSourceColor(source: String, target: String, sourceColor: Int): SpannableStringBuilder {
        val spanBuilder = SpannableStringBuilder(source + target)
        // The color covers only source, 0 until source.length, so an empty source gets an empty
        // span.
        spanBuilder.setSpan(
            ForegroundColorSpan(sourceColor),
            0,
            source.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return spanBuilder
    }

    /**
     * 设置文本字号
     * @param target 字符串
     * @param start 开始字号的起始
     * @param end 字号结束
     * @param targetSize 字号大小
     * @return SpannableStringBuilder
     */
    fun setTextSize(target: String, start: Int, end: Int, targetSize: Int): SpannableStringBuilder {
        val spanBuilder = SpannableStringBuilder(target)
        // start and end index into target, with end exclusive, and must satisfy 0 <= start <= end
        // <= target.length or setSpan throws. AbsoluteSizeSpan(int) takes targetSize in pixels.
        spanBuilder.setSpan(
            AbsoluteSizeSpan(targetSize),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return spanBuilder
    }
}
