/*
 * Finds which of three map apps are installed and starts driving route planning in one of them
 * through its own URI scheme. mapList asks PackageManager about each package and returns display
 * labels in a fixed order. Each open method builds that app's URI, with the origin left out or set
 * to the current location when both start coordinates are zero, and passes it to open, which
 * restricts the intent to that app's package.
 */
package com.privora.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/** Installed map apps and their driving navigation (coordinates are GCJ-02, as AMap gives them). */
object HasInstallMapUtil {
    /**
     * Each package name serves both for the install check and as the intent's target package.
     */
    private const val GAODE_PACKAGE = "com.autonavi.minimap"
    private const val BAIDU_PACKAGE = "com.baidu.BaiduMap"
    private const val TENCENT_PACKAGE = "com.tencent.map"

    /** Labels of the installed map apps, as MapDialog matches them. */
    fun mapList(context: Context): List<String> {
        val list = ArrayList<String>()
        if (isInstalled(context, GAODE_PACKAGE)) list.add("高德地图")
        if (isInstalled(context, BAIDU_PACKAGE)) list.add("百度地图")
        if (isInstalled(context, TENCENT_PACKAGE)) list.add("腾讯地图")
        return list
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not present; catching it
     * is how "not installed" is reported.
     */
    private fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** An origin of 0.0, 0.0 means the current location. */
    fun openGaoDeNavi(context: Context, sLat: Double, sLon: Double, sName: String, dLat: Double, dLon: Double, dName: String) {
        // Leaving out slat, slon and sname lets the app start from the device position; dev and t
        // are sent as fixed values.
        val origin = if (sLat == 0.0 && sLon == 0.0) "" else "&slat=$sLat&slon=$sLon&sname=${Uri.encode(sName)}"
        open(context, GAODE_PACKAGE, "amapuri://route/plan/?sourceApplication=${Uri.encode(context.packageName)}$origin" +
                "&dlat=$dLat&dlon=$dLon&dname=${Uri.encode(dName)}&dev=0&t=0")
    }

    fun openBaiDuNavi(context: Context, sLat: Double, sLon: Double, sName: String, dLat: Double, dLon: Double, dName: String) {
        // The origin is one encoded "latlng:lat,lon|name:..." value followed by "&"; without it
        // the query starts directly with destination.
        val origin = if (sLat == 0.0 && sLon == 0.0) "" else "origin=${Uri.encode("latlng:$sLat,$sLon|name:$sName")}&"
        open(context, BAIDU_PACKAGE, "baidumap://map/direction?${origin}destination=${Uri.encode("latlng:$dLat,$dLon|name:$dName")}" +
                "&coord_type=gcj02&mode=driving&src=${Uri.encode(context.packageName)}")
    }

    fun openTencentMap(context: Context, sLat: Double, sLon: Double, sName: String, dLat: Double, dLon: Double, dName: String) {
        // When both start coordinates are zero, CurrentLocation replaces them, but sName is still
        // sent as the from label.
        val fromCoord = if (sLat == 0.0 && sLon == 0.0) "CurrentLocation" else "$sLat,$sLon"
        open(context, TENCENT_PACKAGE, "qqmap://map/routeplan?type=drive&from=${Uri.encode(sName)}&fromcoord=$fromCoord" +
                "&to=${Uri.encode(dName)}&tocoord=$dLat,$dLon&referer=${Uri.encode(context.packageName)}")
    }

    /**
     * startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; with no app able to
     * handle the URI the call throws ActivityNotFoundException.
     */
    private fun open(context: Context, packageName: String, uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
