package com.privora.base.utils

import com.hjq.toast.ToastUtils

/** Shows msg as a toast (ToastUtils is initialised in BaseApplication). */
fun toast(msg: CharSequence?) {
    ToastUtils.show(msg)
}

@JvmName("toastSelf")
fun CharSequence?.toast() {
    ToastUtils.show(this)
}
