/*
 * Default repository whose suspend functions run each RetrofitClient.service call inside
 * withContext(Dispatchers.IO), so callers can await results from any coroutine, including one on
 * the main thread. Network errors from the service calls reach the caller unchanged. Only the
 * Base64 image helper catches exceptions itself.
 */
package com.privora.base.repository

import android.content.Context
import android.graphics.Bitmap
import com.privora.base.http.GetOilParam
import com.privora.base.http.LogisticsCompeteOrder
import com.privora.base.http.OilArriveParam
import com.privora.base.http.ResponseData
import com.privora.base.http.RetrofitClient
import com.privora.base.utils.BitmapUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 描述：　默认数据仓库
 */
object PublicRepository {
    suspend fun getOil(param: GetOilParam?): ResponseData<Any?> {
        // The result is returned as is, so the caller must check the ResponseData.
        return withContext(Dispatchers.IO) { RetrofitClient.service.getOil(param) }
    }

    suspend fun transportVouchers(
        deliveryNo: String?,
        transportNo: String?,
        transportVouchers: String?
    ): ResponseData<Any?> {
        return withContext(Dispatchers.IO) {
            RetrofitClient.service.transportVouchers(deliveryNo, transportNo, transportVouchers)
        }
    }

    suspend fun getDrvierOrderById(deliveryNo: String?): ResponseData<LogisticsCompeteOrder?> {
        return withContext(Dispatchers.IO) {
            RetrofitClient.service.getDrvierOrderById(deliveryNo)
        }
    }

    suspend fun base64ToBitmapNotCrop(context: Context?, imageUrl: String?): Bitmap? {
        // Any Exception thrown while decoding is caught here and turned into null, so callers get
        // null for both a missing and an undecodable image.
        return try {
            withContext(Dispatchers.IO) {
                // A null string skips decoding and returns null.
                if (imageUrl != null) BitmapUtil.base642Bmp(imageUrl) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 稍后修改密码
     */
    suspend fun laterChangePwd(): ResponseData<Any?> {
        return withContext(Dispatchers.IO) {
            RetrofitClient.service.laterChangePwd()
        }
    }

    /**
     *  发送提货码到货
     */
    suspend fun oilArrive(param: OilArriveParam?): ResponseData<Any?> {
        return withContext(Dispatchers.IO) { RetrofitClient.service.oilArrive(param) }
    }

}
