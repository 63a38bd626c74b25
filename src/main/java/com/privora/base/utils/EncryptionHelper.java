/*
 * Turns a string into a signature by appending KEY, Base64-encoding the UTF-8 bytes, then hashing
 * that Base64 text with SHA-256. The hash comes back as a 64-character lowercase hex string for
 * any input.
 */
package com.privora.base.utils;

import android.os.Build;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.xml.bind.DatatypeConverter;

public class EncryptionHelper {

    private final static String KEY = "YOUR_SIGN_KEY";

    /**
     * 使用 BASE64 编码(API 26 以下使用 android.util.Base64)
     *
     * @param url 请求地址和参数
     * @return 编码后的字符串
     */
    public static String encodeWithBase64(String url) {
        String s;
        // Both branches give standard Base64 with no line breaks, so the output does not depend on
        // the API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            s = Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8));
        } else {
            s = android.util.Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        }
        return s;
    }

    /**
     * 使用 SHA-256 算法加密编码过的带有key的字符串
     *
     * @param url 编码后的字符串
     * @return SHA-256 加密字符串
     */
    public static String sha256(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(url.getBytes(StandardCharsets.UTF_8));
            String result = DatatypeConverter.printHexBinary(hash);
            // printHexBinary yields uppercase digits; lowering gives the lowercase form that is
            // returned.
            result = result.toLowerCase();
            Log.v("===================", "sha256后的参数= " + result);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 拼接key后进行base64 和 sha256加密
     *
     * @param url 要加密的字符串
     * @return 加密过的字符串
     */
    public static String encryptRequestBody(String url) {
        String s = encodeWithBase64(url + KEY);
        return sha256(s);
    }
}
