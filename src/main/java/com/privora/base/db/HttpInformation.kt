package com.privora.base.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One HTTP exchange recorded by MonitorInterceptor (table monitor_httpInformation, schema version 1
 * of MonitorHttpInformationDatabase_Impl). Dates are epoch millis, headers are "name: value" lines.
 */
@Entity(tableName = "monitor_httpInformation")
class HttpInformation {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var url: String = ""
    var host: String = ""
    var path: String = ""
    var scheme: String = ""
    var protocol: String = ""
    var method: String = ""
    var requestHeaders: String = ""
    var responseHeaders: String = ""
    var requestBody: String = ""
    var requestContentType: String = ""
    var requestContentLength: Long = 0
    var responseBody: String = ""
    var responseContentType: String = ""
    var responseContentLength: Long = 0
    var requestDate: Long = 0
    var responseDate: Long = 0
    var responseTlsVersion: String = ""
    var responseCipherSuite: String = ""
    var responseCode: Int = 0
    var responseMessage: String = ""
    var error: String? = null
}
