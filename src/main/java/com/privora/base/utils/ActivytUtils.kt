/*
 * Top-level helpers that build an explicit Intent for an Activity class and start it from the
 * given Context, optionally filling extras through a lambda first.
 */
package com.privora.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * 打开新页面（不需要传参）
 */
fun start(clazz: Class<*>, context: Context) {
    val intent = Intent(context, clazz)
    context.startActivity(intent)
}

fun startWithParam(clazz: Class<*>, context: Context, block: Intent.() -> Unit) {
    val intent = Intent(context, clazz)
    intent.block()
    context.startActivity(intent)
}

/**
 * The reified type lets a caller write startWithParam<SomeActivity>(ctx) { putExtra(...) } without
 * passing the class object.
 */
inline fun <reified T : Activity> startWithParam(context: Context, noinline block: Intent.() -> Unit) =
    startWithParam(T::class.java, context, block)
