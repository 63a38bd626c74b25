/*
 * Fills an ad-request parameter object with device identifiers, a fixed os value and the user
 * agent. It reads them through SystemUtil, using the context held by AppLocalData.instance.
 */
package com.privora.base.advert

import android.text.TextUtils
import com.privora.base.AppLocalData
import com.privora.base.bean.AdvertCommonParam
import com.privora.base.utils.SystemUtil

class AdvertUtil {
    companion object {
        /**
         * Mutates and returns the same instance it was given. IMEI, Android ID and MAC overwrite
         * their fields only when non-empty, so values already set survive a blank read, while os
         * and ua are assigned on every call.
         */
        fun getAdvertCommonParam(advertCommonParam: AdvertCommonParam): AdvertCommonParam {
            val imei = SystemUtil.getImei()
            if (!TextUtils.isEmpty(imei)) {
                advertCommonParam.deviceIdfaImei = imei
            }
            val androidId = SystemUtil.getAndroidId()
            if (!TextUtils.isEmpty(androidId)) {
                advertCommonParam.androidId = androidId
            }
            val macAddress = SystemUtil.getMacAddress(AppLocalData.instance.mContext)
            if (!TextUtils.isEmpty(macAddress)) {
                advertCommonParam.mac = macAddress
            }
            advertCommonParam.os = "0"
            advertCommonParam.ua = SystemUtil.getUserAgent(AppLocalData.instance.mContext)
            return advertCommonParam
        }
    }
}
