/*
 * Maps any Throwable to one ResultException type carrying a string code and a message. An existing
 * ResultException passes through unchanged, HTTP errors are split by status code, and parse and
 * number-format failures give code 1001. Network failures give 1002, or 408 for a SocketException,
 * and anything unrecognised gives 1000.
 */
package com.privora.base.http.exception

import android.net.ParseException
import com.google.gson.JsonParseException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException
import retrofit2.HttpException

object DealException {
    /**
     * Example: a SocketException yields code "408" from SC_TIMEOUT, while an HTTP 408 response
     * yields "1002".
     */
    fun handlerException(t: Throwable): ResultException {
        return when (t) {
            is ResultException -> t
            is HttpException -> when (t.code()) {
                // Auth and not-found statuses return an empty message, unlike every other branch.
                403, 401, 404 -> ResultException("1002", "")
                SC_TIMEOUT -> ResultException("1002", "当前网络不通，请稍后重试")
                // Server errors get 1003, the only branch using that code.
                500, 502, 503 -> ResultException("1003", "当前网络不通，请稍后重试")
                else -> ResultException("1002", "当前网络不通，请稍后重试")
            }
            is JsonParseException, is JSONException, is ParseException ->
                ResultException("1001", "解析错误")
            //网络连接异常
            is SocketException -> ResultException(SC_TIMEOUT.toString(), "当前网络不通，请稍后重试")

            //连接超时
            is SocketTimeoutException -> ResultException("1002", "当前网络不通，请稍后重试")

            //证书验证失败
            is SSLHandshakeException -> ResultException("1002", "证书验证失败")

            //主机地址无法解析到IP
            is UnknownHostException -> ResultException("1002", "当前网络不通，请稍后重试")

            is UnknownServiceException -> ResultException("1002", "当前网络不通，请稍后重试")

            //数字格式化异常
            is NumberFormatException -> ResultException("1001", "数字格式化异常")
            else -> ResultException("1000", "当前网络不通，请稍后重试")
        }
    }

    /**
     * 请求超时
     */
    private const val SC_TIMEOUT = 408
}
