/*
 * Holds one Application; call init before getContext, else the lateinit access throws.
 */
package com.privora.base.holder

import android.app.Application

object ContextHolder {
    private lateinit var context: Application
    fun getContext() = context
    fun init(context: Application) {
        ContextHolder.context = context
    }
}
