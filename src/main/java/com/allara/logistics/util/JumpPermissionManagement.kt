package com.allara.logistics.util

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.privora.base.utils.AppUtils

/**
 * Opens the permission page of this app: the vendor's permission manager where one is known,
 * otherwise (or when that page cannot be started) the system app-details settings.
 */
object JumpPermissionManagement {

    @JvmStatic
    fun GoToSetting(activity: Activity) {
        val pkg = activity.packageName
        val vendor: Intent? = when {
            AppUtils.isHuaWei() || AppUtils.isHONOR() -> Intent().setComponent(
                ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"))
            AppUtils.isXiaomiDevice() -> Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", pkg)
            AppUtils.isOppoDevice() -> Intent().setComponent(
                ComponentName("com.coloros.securitypermission", "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity"))
                .putExtra("packageName", pkg)
            AppUtils.isVIVO() -> Intent().setComponent(
                ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"))
                .putExtra("packagename", pkg)
            else -> null
        }
        if (vendor != null) {
            try {
                activity.startActivity(vendor.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                return
            } catch (e: Exception) {
                // the vendor page is missing on this ROM version: fall through to the system page
            }
        }
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
