package com.privora.base.utils

import android.content.Context
import android.content.Intent

/**
 * 打开新页面（不需要传参）
 */
fun Class<*>.start(context: Context) {
    val intent = Intent(context, this)
    context.startActivity(intent)
}

fun Class<*>.startWithParam(context: Context, block: Intent.() -> Unit) {
    val intent = Intent(context, this)
    // The block runs before startActivity, so extras set there reach the started Activity.
    intent.block()
    context.startActivity(intent)
}
