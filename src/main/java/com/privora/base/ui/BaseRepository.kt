package com.privora.base.ui

import com.privora.base.http.ResponseData
import com.privora.base.http.exception.ResultException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseRepository {
    /**
     * Runs the call and returns its response when errorCode is "00000"; any other code is thrown as
     * ResultException(errorCode, msg), which BaseViewModel.launchUI turns into an error event
     * (A0101/A0107 log the user out).
     */
    suspend fun <T> request(call: suspend () -> ResponseData<T>): ResponseData<T> {
        val response = withContext(Dispatchers.IO) { call.invoke() }
        if (response.errorCode != SUCCESS_CODE) {
            throw ResultException(response.errorCode, response.msg)
        }
        return response
    }

    companion object {
        const val SUCCESS_CODE = "00000"
    }
}
