package com.privora.base.repository

import com.privora.base.bean.CustomCityData
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CityDataReponsitory {
    /** The bundled province/city/area list, read off the main thread; null when it is empty. */
    suspend fun getAllAddressData(): List<CustomCityData>? = withContext(Dispatchers.IO) {
        GetAllAddressDataBlock().invoke()
    }

    fun readStreamToString(inputStream: InputStream): String =
        inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
}
