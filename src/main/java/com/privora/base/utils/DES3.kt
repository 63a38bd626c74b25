package com.privora.base.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 3DES (DESede/ECB/PKCS5Padding) of UTF-8 text, as standard Base64 without line breaks; used for
 * the login password and the SMS token. The server decodes with the same key and mode.
 */
object DES3 {
    private const val SECRET_KEY = "AllaraLogisticsDes3Key24"
    private const val TRANSFORMATION = "DESede/ECB/PKCS5Padding"

    fun encode(plainText: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(SECRET_KEY.toByteArray(Charsets.UTF_8), "DESede"))
        return Base64.encodeToString(cipher.doFinal(plainText.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
