/*
 * Restricts String values marked with LocationPermissionType to the four constants below, so lint
 * flags any other literal.
 */
package com.allara.logistics.type

import androidx.annotation.StringDef

/**
 *
 * func :定位相关
 **/
@StringDef(
        LocationPermissionType.FIRST_TYPE,
        LocationPermissionType.PERMISSIONS_TYPE,
        LocationPermissionType.NOT_GPS_TYPE,
        LocationPermissionType.REQUEST_RECORD_CODE
)
/**
 * SOURCE retention keeps this annotation out of compiled classes, so it has no runtime effect.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class LocationPermissionType {
    companion object {
        //第一次进入APP弹的权限
        const val FIRST_TYPE = "first"
        //定位权限type
        const val PERMISSIONS_TYPE = "permissions_type"
        //未打开GPS type
        const val NOT_GPS_TYPE = "gps_type"
        //定位权限拒绝标识
        const val REQUEST_RECORD_CODE = "request_fail_code"
    }
}
