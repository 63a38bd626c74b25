/*
 * Collects stateless helpers for number and date formatting, phone and ID string checks, MD5
 * hashing, device identifiers, dp/px conversion and JSON parsing. The methods read only their
 * arguments or platform globals such as Build, Environment, Calendar and the package manager, so
 * they can be called in any order on any instance. Date helpers chain together: isLeapYear(Long)
 * and datesOfTheMonth reduce a timestamp to a year and month through a default-zone Calendar, then
 * pass it to isLeapYear(Int) and daysOfTheMonth.
 */
package com.privora.base.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Field
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject

class Utils {

    /**
     * 浮点型数据保留指定位数小数
     */
    fun <T> formatDecimal(data: T, len: Int): String {
        // The pattern is built at run time, so len 2 with 3.14159 gives "3.14" using the default
        // locale's decimal separator; a T that is not a floating-point type makes String.format
        // throw IllegalFormatConversionException.
        return String.format("%." + len + "f", data)
    }

    /**
     * 浮点型数据保留两位小数, 使用DecimalFormat
     */
    fun formatDecimal(data: Float): String {
        // Zero returns early because the "#.00" pattern would render it as ".00".
        if (data == 0f) {
            return "0"
        }

        // "#.00" always yields exactly two decimals and may drop a zero integer part, so 0.5f
        // becomes ".50".
        var decimal = DecimalFormat("#.00").format(data)

        // A leading dot means the integer part was dropped, so ".50" becomes "0.50".
        if (decimal.indexOf(".") == 0) {
            decimal = "0$decimal"
        }

        if (decimal.indexOf(".") > 0) {
            // The anchored pattern strips every trailing zero ("0.50" to "0.5", "3.00" to "3."),
            // and the next line removes a dangling dot, giving "3".
            decimal = decimal.replace("0+?$".toRegex(), "") //去掉多余的0
            decimal = decimal.replace("[.]$".toRegex(), "") //如最后一位是.则去掉
        }

        return decimal
    }

    /**
     * 判断SDCard是否存在[当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     *
     * @return
     */
    val isSdCardMounted: Boolean
        get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * 获取SD卡的路径
     *
     * @return
     */
    val sdCardPath: String
        get() {
            // Returns the path without checking mount state; isSdCardMounted is a separate call.
            val sdCardDir = Environment.getExternalStorageDirectory()
            return sdCardDir.absolutePath
        }

    /**
     * 是否是手机号码（以1开头的11位号码）
     *
     * @param number
     * @return
     */
    fun isCellPhone(number: String): Boolean {
        // Accepts any 11-character string starting with "1", so "13800000000" is true and
        // "2380000000" is false.
        return number.startsWith("1") && number.length == 11
    }

    /**
     * 是否是固定电话
     *
     * @param fixedPhone
     * @return
     */
    fun isFixedPhone(fixedPhone: String?): Boolean {
        // An optional area code (010, 02x, or 0 followed by 3-9 and two digits) is followed by 6
        // to 8 digits; "01012345678" and "1234567" both match, and a null argument makes the
        // matcher throw.
        val fixedPhoneRegex = "^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$"
        val p = Pattern.compile(fixedPhoneRegex)
        val m = p.matcher(fixedPhone)
        return m.matches()
    }

    /**
     * 判断是否为合法身份证
     *
     * @param number
     * @return
     */
    fun isIDCardNum(number: String): Boolean {
        // Checks format only: 15 digits, or 17 digits followed by a digit or X/x, with no checksum
        // or date validation.
        val pattern = Pattern.compile("(^\\d{15}$)|(^\\d{17}([0-9]|X|x)$)")
        val matcher = pattern.matcher(number)
        return matcher.matches()
    }

    /**
     * MD5加密
     *
     * @param password String
     * @return String
     */
    @Throws(NoSuchAlgorithmException::class)
    fun md5Encode(password: String): String {
        val messageDigest = MessageDigest.getInstance("MD5")
        val byteArray = messageDigest.digest(password.toByteArray(charset("UTF-8")))
        val md5StrBuff = StringBuffer()
        for (aByte in byteArray) {
            // Masking with 0xFF turns negative bytes into 0-255, and single hex digits get a
            // leading zero, so -1 becomes "ff" and 5 becomes "05"; the result is always 32
            // lowercase hex characters.
            var hexValue = Integer.toHexString(aByte.toInt() and 0xFF)
            if (hexValue.length < 2)
                hexValue = "0$hexValue"
            md5StrBuff.append(hexValue)
        }

        return md5StrBuff.toString()
    }

    /***
     * 获取手机的唯一特征
     *
     * @return
     */
    @Throws(Exception::class)
    fun getMobileInfo(): String {
        val sb = StringBuffer()
        // Every declared field of Build is listed as one "name=value" line, and setAccessible lets
        // non-public fields be read too.
        val fields = Build::class.java.getDeclaredFields()
        for (field: Field in fields) {
            field.setAccessible(true)
            val name = field.getName()
            val value = field.get(null).toString()
            sb.append(name + "=" + value)
            sb.append("\n")
        }

        return sb.toString()
    }

    /**
     * 是否是闰年
     *
     * @param year int
     * @return boolean
     */
    fun isLeapYear(year: Int): Boolean {
        // && binds tighter than ||, giving the Gregorian rule: 2000 is true, 1900 false, 2024
        // true.
        return year % 400 == 0 || year % 4 == 0 && year % 100 != 0
    }

    fun isLeapYear(timeMills: Long): Boolean {
        // The timestamp's year is taken in the default time zone.
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(timeMills)
        return isLeapYear(calendar.get(Calendar.YEAR))
    }

    /**
     * 根据生日Date对象得到当前对应的年龄
     *
     * @param birthDay Date 生日
     * @return int
     */
    @Throws(Exception::class, Throwable::class)
    fun getAge(birthDay: Date): Int {
        val cal = Calendar.getInstance()
        // Throws when birthDay lies in the future.
        if (cal.time.before(birthDay)) {
            throw IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!")
        } else {
            // The current fields must be read before setTime below overwrites the same Calendar
            // with the birthday.
            val yearNow = cal[Calendar.YEAR]
            val monthNow = cal[Calendar.MONTH]
            val dayOfMonthNow = cal[Calendar.DAY_OF_MONTH]
            cal.setTime(birthDay)

            val yearBirth = cal[Calendar.YEAR]
            val monthBirth = cal[Calendar.MONTH]
            val dayOfMonthBirth = cal[Calendar.DAY_OF_MONTH]
            // The year difference is reduced by one if this year's birthday is still ahead; for
            // years 24 apart, now month 3 day 10 and birth month 3 day 15 give 23.
            var age = yearNow - yearBirth
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) age-- else {
                    }
                } else {
                    age--
                }
            } else {
            }
            return age
        }
    }

    /**
     * month is 1-based; any value outside 1-12 falls back to 31, and February depends on
     * isLeapYear(year).
     */
    fun daysOfTheMonth(year:Int,month: Int): Int {
        return when (month) {
            1 -> 31
            2 -> {
                if(isLeapYear(year)){
                    29
                }else{
                    28
                }
            }
            3 -> 31
            4 -> 30
            5 -> 31
            6 -> 30
            7 -> 31
            8 -> 31
            9 -> 30
            10 ->31
            11 ->30
            12 -> 31
            else -> 31
        }
    }

     fun datesOfTheMonth(time:Long):Int{
         val calendar = Calendar.getInstance()
         calendar.timeInMillis = time
        // Calendar.MONTH is 0-based, so +1 converts it to the 1-based month daysOfTheMonth
        // expects.
        return daysOfTheMonth(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1)
    }

    /**
     * 时间戳格式化
     */

    fun formatTime(format: String = "yyyy-MM-dd HH:mm:ss", time: Long? = null): String {
        // Locale.CHINESE affects locale-sensitive pattern letters such as month or weekday names,
        // and a null time formats the current moment in the default zone.
        val sdf = SimpleDateFormat(format, Locale.CHINESE)
        return if (time == null) {
            sdf.format(Date())
        } else {
            sdf.format(Date(time))
        }
    }

    fun formatNum(num: Int): String {
        // Pads single digits to two characters: 5 gives "05", 12 gives "12".
        return if (num > 9) {
            num.toString()
        } else {
            "0$num"
        }
    }

    fun formatFloat(data: Float, format: String = ".00"): String {
        val decimal = DecimalFormat(format).format(data)
        // The default ".00" pattern drops a zero integer part, so 0.5f gives ".50" and then
        // "0.50", while 3.5f gives "3.50".
        return if (decimal.startsWith(".")) {
            "0$decimal"
        } else {
            decimal
        }
    }

    @Throws(ParseException::class)
    fun parseDate(format: String, date: String): Long {
        // Uses the default locale and time zone and returns epoch milliseconds; unparseable text
        // throws ParseException.
        return SimpleDateFormat(format).parse(date).time
    }

    fun diffTimeFormat(format: String, diffTime: Long): String {
        // Integer division gives total hours (not wrapped at 24) and minutes within the hour,
        // dropping seconds: 5,430,000 ms with "%d:%02d" gives "1:30".
        val hour = diffTime / 1000 / 3600
        val minu = diffTime / 1000 / 60 % 60
        return String.format(format, hour, minu)
    }

    /**
     * 比较两个时间是否是同一天
     */
    fun isSameDate(date1: Date, date2: Date): Boolean {
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.time = date1
        cal2.time = date2
        // The fields come from default-zone calendars, so two instants may share a date in one
        // zone but not in another.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)
    }

    fun dip2px(ctx: Context, dip: Float): Int {
        val scale = ctx.getResources().getDisplayMetrics().density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, which is 28.
        return (dip * scale + 0.5f).toInt()
    }

    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.getResources().getDisplayMetrics().density
        // This is the inverse of dip2px: 28px at density 2.75 gives 10.18 + 0.5, which truncates
        // to 10.
        return (pxValue / scale + 0.5f).toInt()
    }

    fun formatSmallInt(data: Int): String {
        // Produces the same output as formatNum for every Int.
        return if (data <= 9) {
            "0$data"
        } else {
            "$data"
        }
    }

    fun getStandardInt(count: Int): String {
        var counttemp = "" + count
        // Groups digits in threes by reversing the string, chunking and reversing again: 1234567
        // becomes "7654321", then "765,432,1", then "1,234,567".
        counttemp = StringBuilder(counttemp).reverse().toString()

        var newStr = ""
        for (i in 0 until counttemp.length) {
            if (i * 3 + 3 <= counttemp.length) {
                newStr += counttemp.substring(i * 3, i * 3 + 3) + ","
            } else {
                newStr += counttemp.substring(i * 3, counttemp.length)
                break
            }
        }

        // When the length is a multiple of three, the loop ends with an empty chunk after a comma,
        // so that trailing comma is removed.
        if (newStr.endsWith(",")) {
            newStr = newStr.substring(0, newStr.length - 1)
        }

        newStr = StringBuilder(newStr).reverse().toString()
        if (newStr.endsWith(".0")) {
            newStr = newStr.substring(0, newStr.length - 2)
        }
        return newStr
    }

    /**
     * 获取唯一标识符
     * @returns {*}
     */
    fun getPesudoUniqueID(): String {
        // Appends 13 single digits to "35", each the length of a Build string modulo 10, giving 15
        // characters that depend only on field lengths, not contents.
        return "35" +
                Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 +
                Build.DISPLAY.length % 10 + Build.HOST.length % 10 +
                Build.ID.length % 10 + Build.MANUFACTURER.length % 10 +
                Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                Build.TAGS.length % 10 + Build.TYPE.length % 10 +
                Build.USER.length % 10
    }


    /**
     * 获取唯一标识符
     * @returns {*}
     */
    fun getUUID(): String? {
        // Produces a random UUID with its hyphens removed, which is always 32 hex characters.
        var uuid = UUID.randomUUID().toString()
        uuid = uuid.replace("-", "")
        return uuid
    }

    fun isEmpty(str: String?): Boolean {
        // Returns true for null, for blank or whitespace-only text, and for the word "null" in any
        // letter case.
        return "null".equals(str, true) || null == str || str.trim().length == 0
    }

    /**
     * json转javabean
     * @param <T> 泛型类型
     * @param json 字符串
     * @param clazz 需要转成的对象
     * @return 特定的对象
    </T> */
    fun <T> jsonToBean(json: String, clazz: Class<T>): T {
        return Gson().fromJson(json, clazz)
    }

    /**
     * json转JavaBeanList
     * @param <T> 泛型类型
     * @param json 字符串
     * @return 特定的对象组成的列表
    </T> */
    inline fun <reified T> jsonToBeanList(json: String): List<T> {
        // The reified T and the anonymous TypeToken subclass keep the element type at run time, so
        // Gson builds a List of T rather than generic maps.
        return Gson().fromJson(json, object : TypeToken<List<T>>() {}.type)
    }

    @Throws(JSONException::class)
    fun parseJson(json: String, tag: String): String {
        // getString throws JSONException when tag is absent and coerces non-string values to text.
        return JSONObject(json).getString(tag)
    }

    /**
     * 判断微信是否安装
     * 根据包名检查
     */
    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager = context.packageManager// 获取packagemanager
        // Looks for an exact match of a fixed package name; on Android 11 and later this list
        // holds only packages visible to the app under package-visibility rules.
        val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (i in pinfo.indices) {
                if (pinfo[i].packageName == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }
}
