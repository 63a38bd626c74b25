/*
 * Exposes stored HTTP records as one LiveData list from the shared monitor database, queried
 * lazily on first read with LIMIT as the argument.
 */
package com.privora.base.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.privora.base.db.HttpInformation
import com.privora.base.db.MonitorHttpInformationDatabase

class MonitorViewModel : ViewModel() {

    companion object {
        private const val LIMIT = 300
    }

    val allRecordLiveData: LiveData<List<HttpInformation>> by lazy {
        MonitorHttpInformationDatabase.INSTANCE.getHttpInformationDao().queryAllRecordObservable(LIMIT)
    }

    fun init() {
    }

}
