/*
 * Mutable version record with a download link and the latest and lowest versions, all kept as
 * unparsed, nullable strings.
 */
package com.privora.base.http

data class VersionInfo(
    var androidDownloadLink: String? = null,
    var createTime: String? = null,
    var latestVersion: String? = null,
    var lowestVersion: String? = null,
    var versionDescribe: String? = null
)
