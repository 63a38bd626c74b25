/*
 * Holds the callbacks the consent dialog raises for its two agreement links and its two buttons.
 */
package com.allara.logistics.ui.loading

interface OnPrivacyDialogListener {
    /**
     * 用户协议
     */
    fun onUserAgClick()

    /**
     * 隐私协议
     */
    fun onPrivacyAgClick()

    /**
     * 同意按钮
     */
    fun onConfirmClick()

    /**
     * 取消按钮
     */
    fun onCancelClick()
}
