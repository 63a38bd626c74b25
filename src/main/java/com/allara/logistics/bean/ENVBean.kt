package com.allara.logistics.bean

/**
 * Both strings default to empty and isCheck to false until assigned.
 */
class ENVBean {
    var envName : String = ""
    var envUrl : String = ""
    var isCheck : Boolean = false
}
