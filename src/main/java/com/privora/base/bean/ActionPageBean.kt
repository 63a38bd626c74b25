package com.privora.base.bean

/** One page visit of the action log (kept as a Gson list in MMKV "log_action"). */
class ActionPageBean {
    var memberId: String? = null
    var os: String? = null
    var osVersion: String? = null
    var channel: String? = null
    var imei: String? = null
    var androidId: String? = null
    var province: String? = null
    var city: String? = null
    var address: String? = null
    var lat: String? = null
    var lon: String? = null
    var view: String? = null
    var inTimestamp: String? = null
    var outTimestamp: String? = null
    var appVersion: String? = null
    var phoneModel: String? = null
    var phoneBrand: String? = null
}
