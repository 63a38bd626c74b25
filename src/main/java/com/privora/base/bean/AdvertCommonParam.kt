/*
 * Device identifiers, OS and user agent, each optional.
 */
package com.privora.base.bean

class AdvertCommonParam {
    var deviceIdfaImei: String? = null
    var androidId: String? = null
    var mac: String? = null
    var os: String? = null
    var ua: String? = null
}
