/*
 * Exposes the stored HTTP record with the constructor's id as LiveData from the shared monitor
 * database, built lazily when first read.
 */
package com.privora.base.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.privora.base.db.HttpInformation
import com.privora.base.db.MonitorHttpInformationDatabase

class MonitorDetailViewModel(
    id: Long
) : ViewModel() {

    val recordLiveData: LiveData<HttpInformation> by lazy {
        MonitorHttpInformationDatabase.INSTANCE.getHttpInformationDao().queryRecordObservable(id)
    }

    fun init() {
    }

    fun queryRecordById() {
    }

}
