/*
 * Gathers helpers used across the app: date text parsing and formatting with SimpleDateFormat,
 * regex checks for phone numbers, two-decimal numbers, e-mail and 24-digit codes, masking of phone
 * and card numbers, TextView span styling, fragment transactions, Gson parsing, clipboard and
 * manifest meta-data access. Many helpers catch every exception and return "" or a default instead
 * of throwing, so callers must treat that value as failure. Each SimpleDateFormat without an
 * explicit zone uses the device's default time zone and locale. The overloads at the end only
 * forward to the functions above, and @JvmName keeps their JVM signatures from clashing.
 */
package com.privora.base.widget

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.privora.base.AppLocalData
import com.privora.base.R
import com.privora.base.utils.UserUtil
import com.privora.base.utils.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * Builds an endless linear spin about the view's centre (pivot at 0.5 of its own width and
 * height), one from-to sweep every 2000 ms, each repeat restarting at fromDegress; fillAfter keeps
 * the final transformation once the animation ends.
 */
fun getRotateAnimation(fromDegress: Float, toDegress: Float): Animation {
        var rotateAnimation = RotateAnimation(
            fromDegress, toDegress, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.fillAfter = true
        rotateAnimation.duration = 2000
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        rotateAnimation.interpolator = LinearInterpolator()
        return rotateAnimation
    }

/**
 * Reads 'yyyy-MM-dd HH:mm:ss' text as GMT+8 time and rewrites it with Chinese year, month and day
 * markers and no seconds, in the device zone: an hour of 03 stays 03 on a GMT+8 device but becomes
 * 19 of the previous day on a UTC device. Null or unparsable text gives "".
 */
fun convertDateFormatYMD(dateStr: String?): String {
    return try {
        val iso8601Format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        iso8601Format.timeZone = TimeZone.getTimeZone("GMT+8:00")
        val date = iso8601Format.parse(dateStr)
        val iso8601Format2 = SimpleDateFormat("yyyy年MM月dd日  HH:mm")
        iso8601Format2.format(date)
    } catch (e: Exception) {
        ""
    }

}
/**
 * Parses and formats with the same pattern, so it normalises the text and drops whatever follows
 * the minutes, such as ':30' seconds, because parse ignores trailing characters; null or text not
 * starting with that pattern gives "".
 */
fun stringToDateByRemoveSeconds(str: String?): String {
    return try {
        val iso8601Format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val date = iso8601Format.parse(str)
        val iso8601Format2 = SimpleDateFormat("yyyy-MM-dd HH:mm")
        iso8601Format2.format(date)
    } catch (e: Exception) {
        ""
    }

}
fun formatDay(date: Date): String {
    return try {
        val format = SimpleDateFormat("yyyy-MM-dd")
        format.format(date)
    } catch (e: Exception) {
        ""
    }

}
fun formatMin(date: Date): String {
    return try {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        format.format(date)
    } catch (e: Exception) {
        ""
    }

}
/**
 * The '00' in the pattern is literal, so any time within an hour maps to the same label, e.g.
 * 14:37 gives 14:00.
 */
fun formatH(date: Date): String {
    return try {
        val format = SimpleDateFormat("yyyy-MM-dd HH:00")
        format.format(date)
    } catch (e: Exception) {
        ""
    }

}
/**
 * Like formatH but with a literal ':00:00', so minutes and seconds are both zeroed in the text:
 * 14:37:12 gives 14:00:00.
 */
fun formatM(date: Date): String {
    return try {
        val format = SimpleDateFormat("yyyy-MM-dd HH:00:00")
        format.format(date)
    } catch (e: Exception) {
        ""
    }

}
fun formatSecond(date: Date): String {
    return try {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        format.format(date)
    } catch (e: Exception) {
        ""
    }

}
/**
 * Returns null instead of throwing when the text does not start with 'yyyy-MM-dd HH:mm:ss'; the
 * parse uses the device zone, unlike convertDateFormatYMD.
 */
fun stringToDate(str: String): Date? {
    var date: Date? = null
    try {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        date = format.parse(str)
    } catch (e: Exception) {
    }
    return date
}
/**
 * Same parsing and output as stringToDateByRemoveSeconds.
 */
fun stringToDateByMin(str: String?): String {
    return try {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val date = format.parse(str)
        SimpleDateFormat("yyyy-MM-dd HH:mm").format(date)
    } catch (e: Exception) {
        ""
    }
}
/**
 * A null date still returns the 【】 brackets around a single space rather than an empty string.
 */
fun formatMonDay(date: Date?): String {
    val string = StringBuilder()
    if (date == null) {
        return string.append("【 ").append("】").toString()
    }

    val format = SimpleDateFormat("MM-dd")
    return string.append("【").append(format.format(date)).append("】").toString()
}
/**
 * Only the date comes from the argument; the time is the literal 00:00:00 here and 23:59:59 in
 * formatDayEnd, giving text bounds for a whole day.
 */
fun formatDayStart(date: Date): String {
    return try {
        val format = SimpleDateFormat("yyyy-MM-dd 00:00:00")
        format.format(date)
    } catch (e: Exception) {
        ""
    }
}
fun formatDayEnd(date: Date): String {
    return try {
        val format = SimpleDateFormat("yyyy-MM-dd 23:59:59")
        format.format(date)
    } catch (e: Exception) {
        ""
    }
}
/**
 * 校验手机号码格式是否正确
 *
 * @param num
 * 手机号码
 * @return 手机号码格式是否正确
 */
fun checkPhoneNum(num: String?): Boolean {
    // 判断是否为空
    if (Utils().isEmpty(num)) {
        return false
    }

    // Accepts exactly 11 digits whose first three fall in the listed prefix sets, e.g. 138 passes
    // while 120 or 154 fail.
    val regex = "^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$"
    val p = Pattern.compile(regex)
    val m = p.matcher(num)

    return m.matches()
}
fun isNumber(str: String): Boolean {
    // Allows a whole number without leading zeros, optionally followed by exactly two decimals:
    // '0', '12' and '12.50' pass; '012', '12.5' and '-1' fail.
    val p = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){2})?$")
    return p.matcher(str).matches()
}
fun formatPhone(phone: String): String {
    return try {
        // Only 11-character input is masked, e.g. '12345678901' gives '123****8901'; any other
        // length comes back unchanged.
        if (phone.isNotBlank() && phone.length == 11) {
            val startPhone = phone.substring(0, 3)
            val endPhone = phone.substring(phone.length - 4, phone.length)
            return "$startPhone****$endPhone"
        }
        phone
    } catch (e: Exception) {
        return ""
    }

}
/**
 * Casts the receiver to Activity, so any other Context throws ClassCastException; the density
 * comes from the real full-display metrics.
 */
fun Context.getScreenD(): Float {
    val dm = DisplayMetrics()
    (this as Activity).windowManager.defaultDisplay.getRealMetrics(dm)
    return dm.density
}
fun isLogin(): Boolean {
    return UserUtil.isLogin()
}
fun FragmentActivity.addFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction { add(frameId, fragment) }
}
fun FragmentActivity.replaceFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction { replace(frameId, fragment) }
}

/**
 * Uses commit(), so the change runs asynchronously and, by FragmentManager rules, throws if called
 * after the activity state has been saved.
 */
inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    val transaction = beginTransaction()
    transaction.func()
    transaction.commit()
}
/**
 * Measures with an unspecified size so the view takes its natural size, lays it out at the origin
 * and returns its drawing cache; destroying the old cache first makes the bitmap show the current
 * content.
 */
fun getBitmapFromView(view: View): Bitmap? {
    view.destroyDrawingCache()
    view.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.UNSPECIFIED
    )
    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    view.isDrawingCacheEnabled = true
    return view.drawingCache
}
/**
 * contentColor is the text placed inside the #FF6600 font tag, and both strings are joined into
 * the HTML as given.
 */
fun fromHtmlFf6600(tvText: TextView, titleStr: String, contentColor: String) {
    tvText.text = Html.fromHtml(titleStr + " <font color='#FF6600'>" + contentColor + "</font>")
}

/**
 * The domain must be lower-case letters, dots, then lower-case letters, so two dot-separated
 * labels pass while a third label or any capital or digit in the domain fails.
 */
fun isEmail(email: String): Boolean = email.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+".toRegex())
/**
 * Returns the first run of 24 digits, or the first 24 digits of a longer run; null input makes
 * matcher throw, which yields "".
 */
fun recognitionRQCode(textString: String?): String {
    return try {
        val m = Pattern.compile("\\d{24}").matcher(textString)
        if (m.find()) {
            m.group()
        } else {
            ""
        }
    } catch (e: Exception) {
        ""
    }
}
fun isNullOrEmpty(str: String?): Boolean {
    return str == null || str.trim().isEmpty()
}
/**
 * Malformed JSON throws Gson's JsonSyntaxException here, since nothing catches it.
 */
fun <T> jsonToBean(json: String, clazz: Class<T>): T {
    return Gson().fromJson(json, clazz)
}
/**
 * TypeToken builds the runtime type List<clazz>, so Gson creates elements of clazz rather than
 * generic maps.
 */
fun <T> jsonToBeanList(json: String, clazz: Class<T>): List<T> {
    return Gson().fromJson(json, TypeToken.getParameterized(List::class.java, clazz).type)
}
fun Context.getInnerFilePath(): String {
    return this.filesDir.absolutePath
}
fun Context.getExternalFileCachePath(rootDir: String): String {
    // The !! throws when getExternalFilesDir returns null, as it does when shared storage is not
    // available.
    return this.getExternalFilesDir(rootDir)!!.absolutePath
}

/**
 * Styles the text before the first '.' with style1 and from the dot on with style0, so '12.50'
 * splits into '12' and '.50'; a leading dot leaves the TextView untouched and text without a dot
 * is set plainly.
 */
fun getTextView(str: String, context: Activity, tvText: TextView) {
    if (str.contains(".")) {
        val spannableString = SpannableString(str)
        val dotIndex = spannableString.indexOf(".")
        if (dotIndex == 0) {
            return
        }
        // 前
        spannableString.setSpan(
            TextAppearanceSpan(context, R.style.style1),
            0,
            dotIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 后
        spannableString.setSpan(
            TextAppearanceSpan(context, R.style.style0),
            dotIndex,
            spannableString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvText.setText(spannableString, TextView.BufferType.SPANNABLE)
    } else {
        tvText.setText(str)
    }
}

/**
 * Highlights the first match of content plus one character on each side: for 'ab[xy]c' with 'xy'
 * at index 3, style3 covers 'ab', style2 covers '[xy]' (indices 2 to 6) and style3 covers 'c'.
 * Blank content returns without touching the TextView.
 */
fun getTextView2(str: String, content: String, context: Context, tvText: TextView) {
    if (content.isBlank()) {
        return
    }
    if (str.contains(content)) {
        val spannableString = SpannableString(str)
        val contentIndex = spannableString.indexOf(content)
        // A match at index 0 or 1 leaves the TextView unchanged, because the span before the match
        // would start at or before index 0.
        if (contentIndex == 0 || contentIndex == 1) {
            return
        }
        val length = content.length
        if (length == 0) {
            return
        }
        // 前
        spannableString.setSpan(
            TextAppearanceSpan(context, R.style.style3),
            0,
            contentIndex - 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // minOf clamps the end so a match at the very end of str does not push the span past its
        // length.
        spannableString.setSpan(
            TextAppearanceSpan(context, R.style.style2),
            contentIndex - 1,
            minOf(contentIndex + length + 1, spannableString.length),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 后
        spannableString.setSpan(
            TextAppearanceSpan(context, R.style.style3),
            minOf(contentIndex + length + 1, spannableString.length),
            spannableString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvText.setText(spannableString, TextView.BufferType.SPANNABLE)
    } else {
        tvText.setText(str)
    }
}

/**
 * Replaces the current primary clip with content as plain text under the fixed label 'Label'.
 */
fun copyContentToClipboard(content: String, context: Context) {
    //获取剪贴板管理器
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // 创建普通字符型ClipData
    val mClipData = ClipData.newPlainText("Label", content)
    // 将ClipData内容放到系统剪贴板里。
    cm.setPrimaryClip(mClipData)
}
/**
 * Rounds with DecimalFormat's default HALF_EVEN: '2.345' gives '2.34' and '2.355' gives '2.36';
 * the decimal separator follows the default locale, and unparsable input gives '0.00'.
 */
fun twoDigst(content: String): String {
    return try {
        DecimalFormat("0.00").format(BigDecimal(content))
    } catch (e: Exception) {
        "0.00"
    }
}
/**
 * Keeps the first three and last four characters for any length, unlike formatPhone; text of 7
 * characters or fewer comes back with no stars.
 */
fun hindPhone(phone: String): String {
    val cLength = phone.length
    val buffer = StringBuffer()
    for (index in phone.indices) {
        buffer.append(if (index < 3 || index >= cLength - 4) phone[index] else "*")
    }
    return buffer.toString()
}
/**
 * Keeps the first four and last three characters; text of 7 characters or fewer comes back with no
 * stars.
 */
fun hindCardNo(cardNo: String): String {
    val cLength = cardNo.length
    val buffer = StringBuffer()
    for (index in cardNo.indices) {
        buffer.append(if (index < 4 || index >= cLength - 3) cardNo[index] else "*")
    }
    return buffer.toString()
}
/**
 * Reads from the application's manifest meta-data through the app-wide context held by
 * AppLocalData; any error, a missing key or a non-string value gives "".
 */
fun getMeta(metaKey: String): String {
    var data: String? = null
    try {
        val mContext: Application =
            AppLocalData.getInstance().mContext
        mContext.packageManager.getApplicationInfo(
            mContext.packageName,
            PackageManager.GET_META_DATA
        ).apply {
            data = metaData?.getString(metaKey)
        }
    } catch (e: Throwable) {

    }
    return data ?: ""
}

// Extension (and plain) forms of the helpers above, for the callers that call them that way.
@JvmName("checkPhoneNumOf")
fun String?.checkPhoneNum(): Boolean = checkPhoneNum(this)
@JvmName("formatPhoneOf")
fun String.formatPhone(): String = formatPhone(this)
@JvmName("stringToDateByRemoveSecondsOf")
fun String?.stringToDateByRemoveSeconds(): String = stringToDateByRemoveSeconds(this)
@JvmName("formatMOf")
fun Date.formatM(): String = formatM(this)
@JvmName("copyContentToClipboardOf")
fun String.copyContentToClipboard(context: Context) = copyContentToClipboard(this, context)
@JvmName("getScreenDOf")
fun getScreenD(context: Context): Float = context.getScreenD()
