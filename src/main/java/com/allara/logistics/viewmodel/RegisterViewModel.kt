/*
 * Submits a RegisterParam through RegisterRepository and exposes the response's data to observers
 * as read-only LiveData.
 */
package com.allara.logistics.viewmodel

import androidx.lifecycle.LiveData
import com.privora.base.http.RegisterParam
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.RegisterRepository

class RegisterViewModel : CommonViewModel() {

    private val repository = RegisterRepository()

    private var registerData = SingleLiveEvent<Any?>()

    /**
     * Returns the same event on every call, so callers see the result only by observing it.
     */
    fun register(param: RegisterParam): LiveData<Any?> {
        launchUI(102) {
            val data = repository.register(param)
            registerData.value = data.data
        }
        return registerData
    }
}
