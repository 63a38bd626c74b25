/*
 * Keeps a page-visit log as a JSON list stored in MMKV under the key "log_action". saveInPageLog
 * builds an entry from user, device, channel and location data plus an entry time, then appends it
 * to the list. saveOutPageLog writes the exit time onto the last entry, so it pairs with the
 * saveInPageLog call made just before it. showActionLog prints the stored entries to the log and
 * then resets the stored value.
 */
package com.privora.base.utils

import android.os.Build
import android.util.Log
import com.privora.base.AppLocalData
import com.privora.base.bean.ActionPageBean
import com.privora.base.location.LocationSDKManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class ActionLogAgent {
    companion object {

        fun saveInPageLog(pageName: String) {
            val bean = ActionPageBean()
            bean.memberId = UserUtil.get().userNo
            bean.os = "android"
            bean.osVersion = Build.VERSION.RELEASE
            bean.channel =
                CountUtil.getChannelName(AppLocalData.instance.mContext)
            bean.imei = SystemUtil.getImei()
            bean.androidId = SystemUtil.getAndroidId()
            // With no current location, the text fields stay null, while lat and lon become the
            // string "null" because toString is called on a nullable value.
            bean.province =
                LocationSDKManager.getInstance(AppLocalData.instance.mContext).bLocation?.province
            bean.city =
                LocationSDKManager.getInstance(AppLocalData.instance.mContext).bLocation?.city
            // The address field is filled from the location's country value.
            bean.address =
                LocationSDKManager.getInstance(AppLocalData.instance.mContext).bLocation?.country
            bean.lat =
                LocationSDKManager.getInstance(AppLocalData.instance.mContext).bLocation?.latitude.toString()
            bean.lon =
                LocationSDKManager.getInstance(AppLocalData.instance.mContext).bLocation?.longitude.toString()
            bean.view = pageName
            bean.inTimestamp = System.currentTimeMillis().toString()
            bean.appVersion = AppUtils.getVersionName(AppLocalData.instance.mContext)
            bean.phoneModel = Build.MODEL
            bean.phoneBrand = Build.BRAND

            // A TypeToken carries the full generic list type to Gson, so the JSON comes back as a
            // list of ActionPageBean objects.
            val listType = object : TypeToken<MutableList<ActionPageBean>>() {}.type
            // Gson returns null for an empty string, so the first call starts from a new list.
            val logs = Gson().fromJson<MutableList<ActionPageBean>>(
                MyMMKV.mmkv.decodeString("log_action", ""),
                listType
            ) ?: ArrayList()
            logs.add(bean)
            val json = Gson().toJson(logs)
            MyMMKV.mmkv.encode("log_action", json)
        }

        fun saveOutPageLog() {
            val listType = object : TypeToken<MutableList<ActionPageBean>>() {}.type
            val logs = Gson().fromJson<MutableList<ActionPageBean>>(
                MyMMKV.mmkv.decodeString("log_action", ""),
                listType
            )
            if (logs != null && logs.size > 0) {
                // Only the newest entry is stamped; after entering pages A and then B, this sets
                // B's exit time and leaves A's unchanged.
                logs[logs.size - 1].outTimestamp = System.currentTimeMillis().toString()
                //保存Log
                val json = Gson().toJson(logs)
                MyMMKV.mmkv.encode("log_action", json)
            }
        }

        fun showActionLog() {
            val string = MyMMKV.mmkv.decodeString("log_action", "")
            Log.v("jiazaizhong", string)

            val listType = object : TypeToken<MutableList<ActionPageBean>>() {}.type
            val logs = Gson().fromJson<MutableList<ActionPageBean>>(
                string,
                listType
            )

            logs?.forEach {
                Log.v("jiazaizhong", "${it.view}==${it.inTimestamp}===${it.outTimestamp}")
                // This runs once per entry, so the stored string is cleared only when the parsed
                // list has at least one entry.
                MyMMKV.mmkv.encode("log_action", "")
            }
        }

    }
}
