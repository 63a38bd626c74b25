package com.privora.base.utils

/**
 * The privacy consent: saveShowHomeGuide(true) is written when the user agrees to the privacy
 * dialog, and isShowPrivacy() reads the same key, so the dialog shows only until then.
 */
object LocalDataHelper {
    private const val KEY_PRIVACY_AGREED = "show_home_guide"

    fun saveShowHomeGuide(agreed: Boolean) {
        MyMMKV.mmkv.encode(KEY_PRIVACY_AGREED, agreed)
    }

    fun isShowPrivacy(): Boolean = MyMMKV.mmkv.decodeBool(KEY_PRIVACY_AGREED, false)
}
