package com.allara.logistics.bean

/**
 * Both strings default to empty and check to false until assigned.
 */
class ENVBean {
    var envName : String = ""
    var envUrl : String = ""
    var check : Boolean = false
}
