package com.privora.base.utils

import java.math.BigDecimal
import java.math.RoundingMode

object NumbersUtils {
    /** "12.345" -> "12.35"; null, empty or not a number -> "" (so a hint can show). */
    fun getRound2(value: String?): String =
        value?.trim()?.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP)?.toPlainString() ?: ""

    fun getRoundTwo(value: String?): String = getRound2(value)

    /** At most two decimals without trailing zeros: "12.50" -> "12.5", "3.000" -> "3". */
    fun getMoney(value: String?): String =
        value?.trim()?.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP)?.stripTrailingZeros()?.toPlainString() ?: ""

    fun parseDouble(value: String): Double = value.trim().toDoubleOrNull() ?: 0.0

    /** a - b without binary floating-point residue (0.3 - 0.1 = 0.2). */
    fun subtract(a: Double, b: Double): Double = BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).toDouble()
}
