/*
 * Toggles any View between VISIBLE and GONE, so a hidden view also gives up its layout space.
 */
package com.privora.base.utils

import android.view.View

/**
 * 是否显示
 */
fun View.isShow(isShow: Boolean){
    this.visibility = if(isShow){
        View.VISIBLE
    }else{
        View.GONE
    }
}
