/*
 * Data access for recorded HTTP exchanges. insert returns the new row id, and update rewrites the
 * row with the same id. Two LiveData queries give the newest records or one record, and there is
 * also a row count and a full delete.
 */
package com.privora.base.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/** Implemented by the hand-written MonitorHttpInformationDao_Impl (no annotation processor runs). */
@Dao
interface MonitorHttpInformationDao {
    @Insert
    fun insert(model: HttpInformation): Long

    @Update
    fun update(model: HttpInformation)

    @Query("SELECT * FROM monitor_httpInformation ORDER BY id DESC LIMIT :limit")
    fun queryAllRecordObservable(limit: Int): LiveData<List<HttpInformation>>

    @Query("SELECT * FROM monitor_httpInformation WHERE id = :id")
    fun queryRecordObservable(id: Long): LiveData<HttpInformation>

    @Query("SELECT COUNT(*) FROM monitor_httpInformation")
    fun queryDataCount(): Long

    @Query("DELETE FROM monitor_httpInformation")
    fun deleteAll()
}
