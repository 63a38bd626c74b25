/*
 * Loads the bundled city list from the raw resource through the app-wide context, reads it into a
 * string and parses it with Gson into a list of CustomCityData.
 */
package com.privora.base.repository

import android.text.TextUtils
import com.privora.base.AppLocalData
import com.privora.base.R
import com.privora.base.bean.CustomCityData
import com.privora.base.utils.GsonUtil
import java.io.InputStream

internal class GetAllAddressDataBlock {
    fun invoke(): List<CustomCityData>? {
        val inStream: InputStream = AppLocalData.instance.mContext.resources
            .openRawResource(R.raw.citys)
        val jsonStr: String = CityDataReponsitory.readStreamToString(inStream)
        // An empty resource yields null rather than an empty list.
        return if (!TextUtils.isEmpty(jsonStr)) {
            GsonUtil.jsonToArray(jsonStr, CustomCityData::class.java)
        } else null
    }
}
