package com.privora.base.utils

import java.text.SimpleDateFormat
import java.util.Locale

object IDCardVertifyUtil {
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CODES = "10X98765432"

    /**
     * A mainland ID card number: 15 digits, or 17 digits and a check character; the birth date must be
     * a real date, and for 18 characters the last one must match the ISO 7064 MOD 11-2 check code.
     */
    fun validate_effective(idCard: String): Boolean {
        val id = idCard.trim().uppercase(Locale.ROOT)
        if (!Regex("^\\d{15}$|^\\d{17}[0-9X]$").matches(id)) return false
        val birth = if (id.length == 15) "19" + id.substring(6, 12) else id.substring(6, 14)
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA).apply { isLenient = false }
        try {
            if (format.parse(birth)!!.after(java.util.Date())) return false
        } catch (e: java.text.ParseException) {
            return false
        }
        if (id.length == 15) return true
        val sum = (0 until 17).sumOf { (id[it] - '0') * WEIGHTS[it] }
        return CHECK_CODES[sum % 11] == id[17]
    }
}
