package com.privora.base.utils

fun <T> joinToString(
    collection: Collection<T>,
    separator: String = ",",
    prefix: String = "",
    postfix: String = ""
): String {
    val result = StringBuilder(prefix)
    // The separator goes only between elements, so an empty collection yields just prefix plus
    // postfix.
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
        // A zero or negative padCount gives an empty result.
        repeat(padCount) {
            result += pad
        }
        result
    }


/**
 * 返回字符串前3位
 */
@JvmName("firstTwoOf") fun String.firstTwo(): String = firstTwo(this)
fun firstTwo(str: String): String {
    return if (str.length >= 3) {
        str.substring(0, 3)
    } else {
        str
    }
}
