/*
 * Thin wrapper over the singleton HTTP-information database's DAO, used to count stored records or
 * delete them all.
 */
package com.privora.base

import com.privora.base.db.MonitorHttpInformationDatabase

object Monitor {


    fun clearCache() {
        MonitorHttpInformationDatabase.INSTANCE.httpInformationDao.deleteAll()
    }

    fun queryCount(): Long {
        return MonitorHttpInformationDatabase.INSTANCE.httpInformationDao.queryDataCount()
    }

}
