/*
 * Logs each HTTP exchange to one database row in two steps. The request side is filled and
 * inserted before the call proceeds. The same object, now carrying the id that insert returned,
 * then gets the response data or the IOException text and is updated. Bodies are captured only for
 * text-like or untyped media. Every database write happens on the thread running the call, before
 * the response is returned.
 */
package com.privora.base

import android.content.Context
import com.privora.base.db.HttpInformation
import com.privora.base.db.MonitorHttpInformationDatabase
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okio.Buffer

/**
 * Records each request and its response (or failure) into the monitor database: the row is
 * inserted before the call goes out and updated when it returns. Runs on OkHttp's threads.
 */
class MonitorInterceptor(context: Context) : Interceptor {

    /**
     * Lazy, so the database is first touched by the first intercepted call rather than when the
     * interceptor is built.
     */
    private val dao by lazy { MonitorHttpInformationDatabase.INSTANCE.getHttpInformationDao() }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val info = HttpInformation().apply {
            requestDate = System.currentTimeMillis()
            url = request.url.toString()
            host = request.url.host
            path = request.url.encodedPath
            scheme = request.url.scheme
            method = request.method
            requestHeaders = request.headers.toString()
            request.body?.let { body ->
                requestContentType = body.contentType()?.toString() ?: ""
                requestContentLength = body.contentLength()
                // One-shot bodies are skipped because writing them here would use up the single
                // write the real call needs.
                if (isText(body.contentType()) && !body.isOneShot()) {
                    val buffer = Buffer()
                    body.writeTo(buffer)
                    requestBody = buffer.readString(charsetOf(body.contentType()))
                }
            }
        }
        // Keeping the returned row id makes the later update match this row. Left at 0, it would
        // match none.
        info.id = dao.insert(info)

        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            info.responseDate = System.currentTimeMillis()
            info.error = e.toString()
            dao.update(info)
            throw e
        }

        info.responseDate = System.currentTimeMillis()
        info.protocol = response.protocol.toString()
        info.responseCode = response.code
        info.responseMessage = response.message
        info.responseTlsVersion = response.handshake?.tlsVersion?.javaName ?: ""
        info.responseCipherSuite = response.handshake?.cipherSuite?.javaName ?: ""
        info.responseHeaders = response.headers.toString()
        response.body?.let { body ->
            info.responseContentType = body.contentType()?.toString() ?: ""
            info.responseContentLength = body.contentLength()
            if (isText(body.contentType())) {
                // Peek at the buffered copy so the caller can still read the whole body.
                val source = body.source()
                // Buffers the whole body. The recorded length then becomes the buffered byte
                // count, which also covers bodies whose declared length is -1.
                source.request(Long.MAX_VALUE)
                info.responseContentLength = source.buffer.size
                // Reading a clone leaves the source buffer unread for the caller.
                info.responseBody = source.buffer.clone().readString(charsetOf(body.contentType()))
            }
        }
        dao.update(info)
        return response
    }

    /**
     * A null type counts as text. For example, application/json, application/soap+xml and
     * text/html pass, while image/png does not.
     */
    private fun isText(type: MediaType?): Boolean = type == null || type.type == "text" ||
            type.subtype.contains("json") || type.subtype.contains("xml") || type.subtype.contains("x-www-form-urlencoded")

    /**
     * Uses the type's charset parameter, falling back to UTF-8 when there is none or no type.
     */
    private fun charsetOf(type: MediaType?): Charset = type?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
}
