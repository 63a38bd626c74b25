/*
 * Adds a bosign header to an OkHttp request, computed by EncryptionHelper from a canonical string
 * built from its query and JSON body. Query parameters are sorted by name and joined as name=value
 * with &. A non-empty JSON body is appended after them as an object with sorted keys, and
 * backslashes are stripped from the whole string. Any exception returns the request as it came in,
 * without the header.
 */
package com.privora.base.utils;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONObject;

public class SignUtil {

    /**
     * 将request的body和参数按照首字母升序排序 并拼接成字符串，加密后放入bosign请求头
     */
    public static Request sign(Request request) {
        try {
            RequestBody requestBody;
            HttpUrl httpUrl = request.url().newBuilder().build();
            requestBody = request.body();
            StringBuilder builder = new StringBuilder();
            if (httpUrl.queryParameterNames().size() > 0) {
                // Natural String order compares UTF-16 code units, so uppercase names sort before
                // lowercase; a repeated name appears once with its first value. Example: ?b=2&a=1
                // gives a=1&b=2.
                Set<String> keys = new TreeSet<>((o1, o2) -> o1.compareTo(o2));
                keys.addAll(httpUrl.queryParameterNames());
                for (String k : keys) {
                    builder.append(k).append("=").append(httpUrl.queryParameter(k)).append("&");
                }
                // Removes the trailing &; with no parameters this is skipped and builder stays
                // empty.
                builder.deleteCharAt(builder.length() - 1);
            }
            LogUtils.logAll("Sign====1", builder.toString());

            if (requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                // The body must parse as a JSON object; other text throws, and the request is
                // returned without the header.
                String bodyStr = buffer.readUtf8();
                if (!TextUtils.isEmpty(bodyStr)) {
                    JSONObject object = new JSONObject(bodyStr);
                    Iterator<String> iterator = object.keys();
                    Set<String> keys = new TreeSet<>((o1, o2) -> o1.compareTo(o2));
                    while (iterator.hasNext()) {
                        String k = iterator.next();
                        keys.add(k);
                    }
                    builder.append("{");
                    for (String k : keys) {
                        builder.append("\"").append(k).append("\"").append(":");
                        Object value = object.get(k);
                        // Strings are quoted without escaping; other values, including nested
                        // objects and arrays, use their toString. Example: body {"y":1,"x":"s"}
                        // after a=1 gives a=1{"x":"s","y":1}.
                        if (value instanceof String) {
                            builder.append("\"").append(value).append("\"");
                        } else {
                            builder.append(value);
                        }
                        builder.append(",");
                    }
                    builder.deleteCharAt(builder.length() - 1);
                    builder.append("}");
                    // The removal covers both the query part and the body text, including
                    // backslashes inside string values.
                    String bodyValue = builder.toString().replace("\\", "");
                    LogUtils.logAll("Sign====2", bodyValue.toString());
                    // The body is passed back as it was; only the header is added.
                    request = request.newBuilder().method(request.method(), requestBody)
                            .addHeader("bosign", EncryptionHelper.encryptRequestBody(bodyValue.toString())).build();
                } else {
                    // An empty body is signed from the query string alone, the same way as a
                    // request with no body.
                    request = request.newBuilder()
                            .addHeader("bosign", EncryptionHelper.encryptRequestBody(builder.toString())).url(httpUrl)
                            .build();
                }
            } else {
                request = request.newBuilder()
                        .addHeader("bosign", EncryptionHelper.encryptRequestBody(builder.toString())).url(httpUrl)
                        .build();
            }
        } catch (Exception e) {
        }
        return request;
    }

}
