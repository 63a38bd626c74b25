package com.privora.base.address

/**
 * One address lookup: the field that is set (areaId, areaName, cityId, cityName or id) is looked up,
 * the result goes to callback and to the listener registered under pageId.
 */
class RequestAddress {
    var id: String? = null
    var cityId: String? = null
    var cityName: String? = null
    var areaId: String? = null
    var areaName: String? = null
    var pageId: String? = null
    var callback: AddressCallback? = null
}
