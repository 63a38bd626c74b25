package com.privora.base.http.interceptor

import com.privora.base.utils.SignUtil
import okhttp3.Interceptor
import okhttp3.Response

/** Signs each request: SignUtil adds the "bosign" header over the sorted query and body. */
class QueryParameterInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(SignUtil.sign(chain.request()))
    }
}
