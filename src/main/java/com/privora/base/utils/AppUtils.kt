/*
 * Reads the app's version data, compares dotted version strings, finds out whether code is running
 * in the main process and checks the device maker or OS brand. The version name and code come from
 * PackageManager through getPackageInfo. checkProcess gets the current process name from
 * Application.getProcessName on Android P and later, or from ActivityManager's process list on
 * older versions, and compares it with the package name. The device checks read Build fields or,
 * for HarmonyOS, a class found by reflection. Most of them turn any thrown error into false.
 */
package com.privora.base.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process

object AppUtils {
    fun getVersionName(context: Context?): String? {
        // getPackageInfo returns null when the lookup fails, and the !! then throws, as it also
        // does for a null context.
        return (if (context != null) getPackageInfo(context) else null)!!.versionName
    }

    fun getVersionCode(context: Context?): Int {
        return (if (context != null) getPackageInfo(context) else null)!!.versionCode
    }

    private fun getPackageInfo(context: Context): PackageInfo? {
        var pi: PackageInfo? = null
        return try {
            val pm = context.packageManager
            pi = pm.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
            pi
        } catch (e: Exception) {
            e.printStackTrace()
            pi
        }
    }


    /**
     * 比较当前版本
     * @param newVersion 最新版本号
     * @param nowVersion 当前版本号
     * @return true 说明最新版本号版本高于当前本版本号 false说明不是高版本号
     */
    fun compareVersions(newVersion: String, nowVersion: String): Boolean {
        if (Utils().isEmpty(newVersion)) {
            return false
        }
        if (Utils().isEmpty(nowVersion)) {
            return false
        }
        // Each dot-separated segment is compared as an integer, left to right. A non-numeric
        // segment makes toInt throw NumberFormatException.
        val newVersionCodes = newVersion.split(".").toTypedArray()
        val nowVersionCodes = nowVersion.split(".").toTypedArray()
        // With equal lengths, the first differing segment decides: "1.2.3" against "1.2.10"
        // returns false at 3 < 10.
        if (newVersionCodes.size == nowVersionCodes.size) {
            for (i in newVersionCodes.indices) {
                if (newVersionCodes[i].toInt() > nowVersionCodes[i].toInt()) {
                    return true
                } else if (newVersionCodes[i].toInt() < nowVersionCodes[i].toInt()) {
                    return false
                } else if (newVersionCodes[i].toInt() == nowVersionCodes[i].toInt()) {
                    continue
                }
            }
        } else if (newVersionCodes.size > nowVersionCodes.size) {
            for (i in nowVersionCodes.indices) {
                if (newVersionCodes[i].toInt() > nowVersionCodes[i].toInt()) {
                    return true
                } else if (newVersionCodes[i].toInt() < nowVersionCodes[i].toInt()) {
                    return false
                } else if (newVersionCodes[i].toInt() == nowVersionCodes[i].toInt()) {
                    if (nowVersionCodes.size != 1) {
                        if (i == nowVersionCodes.size - 1) {
                            for (j in i + 1 until newVersionCodes.size) {
                                if (newVersionCodes[j].toInt() != 0) {
                                    return true
                                } else if (j == newVersionCodes.size - 1) {
                                    return false
                                }
                            }
                        }
                    }
                    continue
                }
            }
        } else {
            // When the new version is shorter and its segments all match, it is not newer: "1.2"
            // against "1.2.5" returns false, while "1.3" against "1.2.5" returns true at the
            // second segment.
            for (i in newVersionCodes.indices) {
                if (newVersionCodes[i].toInt() > nowVersionCodes[i].toInt()) {
                    return true
                } else if (newVersionCodes[i].toInt() < nowVersionCodes[i].toInt()) {
                    return false
                } else if (newVersionCodes[i].toInt() == nowVersionCodes[i].toInt()) {
                    if (newVersionCodes.size != 1) {
                        if (i == newVersionCodes.size - 1) {
                            return false
                        }
                    }
                    continue
                }
            }
        }
        // Identical versions finish the loops without returning and end up here as false.
        return false
    }

    fun getUmengChannel(c: Context): String? {
        var umengChannel: String? = ""
        try {
            val packageManager = c.packageManager
            val appInfo = packageManager.getApplicationInfo(
                c.packageName,
                PackageManager.GET_META_DATA
            )
            // Returns an empty string if the package lookup fails, and null if the manifest has no
            // UMENG_CHANNEL entry.
            umengChannel = appInfo.metaData.getString("UMENG_CHANNEL")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return umengChannel
    }


    /**
     * True only in the process whose name equals the package name. A secondary process named like
     * "package:worker" returns false.
     */
    fun checkProcess(app: Context): Boolean {
        val name = getCurrentProcessName(app)
        val app_name = app.packageName
        return app_name == name
    }

    private fun getCurrentProcessName(context: Context): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            getProcessNameByPid(context)
        }
    }

    fun isHuaWei(): Boolean {
        return try {
            "HUAWEI".equals(Build.MANUFACTURER, ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }

    fun isHonor(): Boolean {
        return try {
            "HONOR".equals(Build.BRAND, ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }

    fun isVIVO(): Boolean {
        return try {
            "vivo".equals(if (!android.text.TextUtils.isEmpty(Build.BRAND)) Build.BRAND else Build.MANUFACTURER, ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }
    fun isHONOR(): Boolean {
        return try {
            "HONOR".equals(Build.MANUFACTURER, ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }

    fun isHarmonyOs(): Boolean {
        try {
            // On devices without this class, forName throws and the method returns false.
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
            return "Harmony".equals(osBrand.toString(), ignoreCase = true)
        } catch (e: Throwable) {
            return false
        }
    }
    /**
     * Unlike the checks above, these three are not wrapped in try and compare only the
     * manufacturer.
     */
    fun isXiaomiDevice(): Boolean {
        return "Xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)
    }
    fun isOppoDevice(): Boolean {
        return "OPPO".equals(Build.MANUFACTURER, ignoreCase = true)
    }
    fun isSamsungDevice(): Boolean {
        return "samsung".equals(Build.MANUFACTURER, ignoreCase = true)
    }
    private fun getProcessNameByPid(context: Context): String? {
        val pid = Process.myPid()
        var processName = ""
        try {
            val manager = context.applicationContext
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Every running process is scanned without stopping early, so the last one with a
            // matching pid wins. If nothing matches, or the lookup throws, an empty string is
            // returned.
            for (process in manager.runningAppProcesses) {
                if (process.pid == pid) {
                    processName = process.processName
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return processName
    }

}
