/*
 * Wraps each response body so that reading it reports download progress as a whole percent to a
 * listener, passed through an executor. The interceptor only swaps the body. Counting happens as
 * the caller consumes the source, so progress is reported only while the body is actually read.
 * ProgressResponseBody builds one counting source on the first source() call and hands back that
 * same source afterwards.
 */
package com.privora.base.http.interceptor

import android.util.Log
import com.privora.base.utils.MainThreadExecutor
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class DownloadInterceptor(private val executor: Executor, private val listener: DownloadListener) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // original.body is asserted non-null, so a response without a body throws here.
        val original: Response = chain.proceed(chain.request())
        return original.newBuilder()
                .body(ProgressResponseBody(original.body!!,executor, listener))
                .build()
    }

    /**
     * 分装一个具有回调的ResponseBody
     */
    class ProgressResponseBody(internal val responseBody: ResponseBody, internal val executor: Executor = MainThreadExecutor(), internal val downloadListener: DownloadListener?) : ResponseBody() {
        private var bufferedSource: BufferedSource? = null

        override fun contentType(): MediaType? {
            return responseBody.contentType()
        }

        override fun contentLength(): Long {
            return responseBody.contentLength()
        }

        /**
         * The underlying source can be consumed only once, and each new wrapper would start its
         * count at zero, so the first wrapped source is kept and reused.
         */
        override fun source(): BufferedSource {
            if (bufferedSource == null) {
                bufferedSource = source(responseBody.source()).buffer()
            }
            return bufferedSource!!
        }

        /**
         * 监听下载进度
         */
        private fun source(source: Source): Source {
            return object : ForwardingSource(source) {
                /**
                 * Running byte total across read calls; it belongs to this single wrapper, so each
                 * body counts from zero.
                 */
                internal var totalBytesRead = 0L

                /**
                 * @param sink
                 * @param byteCount 读取的字节数
                 */
                @Throws(IOException::class)
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val bytesRead = super.read(sink, byteCount)
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    // Progress is a share of a known length, so an empty body (0) or an unknown
                    // length (-1, chunked) reports none.
                    if (downloadListener != null && responseBody.contentLength() > 0) {//回调进度值到接口
                        // At end of stream, read returns -1, which adds nothing. The final
                        // callback therefore repeats the last percent, which is 100 once the full
                        // length has arrived.
                        totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                        Log.d("DownloadUtil", "已经下载的：" + totalBytesRead + "共有：" + responseBody.contentLength())
                        // Percent of contentLength, e.g. 512 of 2048 bytes read gives 25.
                        val currentProgress =( totalBytesRead * 100 / responseBody.contentLength()).toInt()
                        if (executor != null) {
                            // currentProgress is a val captured by the task, so each posted task
                            // reports the percent of its own read, even if it runs later.
                            executor.execute(object :Runnable{
                                override fun run() {
                                    downloadListener.onProgress(currentProgress)
                                }
                            })
                        } else {
                            downloadListener.onProgress(currentProgress)
                        }
                    }
                    return bytesRead
                }
            }
        }
    }

     /**
      * Callback contract for a download; the counting source above calls onProgress with the
      * integer percent of contentLength read so far.
      */
     interface DownloadListener {

        fun onStart()

        fun onProgress(progress: Int)

        fun onFinish(file: File)

        fun onFailed(errMsg: String)
    }
}
