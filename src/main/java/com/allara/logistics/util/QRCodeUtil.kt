/*
 * Decodes barcodes and QR codes from a Bitmap or from an image fetched over HTTP, using ZXing with
 * a shared set of hints built once when the object is initialised. The path overload downloads the
 * image and passes it to the Bitmap overload. That overload first tries a HybridBinarizer and, if
 * decoding fails, retries on the same luminance source with a GlobalHistogramBinarizer. Both
 * overloads return null when nothing can be read.
 */
package com.allara.logistics.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.EnumMap

object QRCodeUtil {
    private const val TAG = "QRCodeUtil"

    /**
     * An EnumMap keyed by hint type, filled once in init and passed unchanged to every decode
     * call.
     */
    private val HINTS: MutableMap<DecodeHintType, Any> = EnumMap(
        DecodeHintType::class.java
    )

    init {
        val decodeFormats: MutableList<BarcodeFormat> = ArrayList()
        decodeFormats.add(BarcodeFormat.AZTEC)
        decodeFormats.add(BarcodeFormat.CODABAR)
        decodeFormats.add(BarcodeFormat.CODE_39)
        decodeFormats.add(BarcodeFormat.CODE_93)
        decodeFormats.add(BarcodeFormat.CODE_128)
        decodeFormats.add(BarcodeFormat.DATA_MATRIX)
        decodeFormats.add(BarcodeFormat.EAN_8)
        decodeFormats.add(BarcodeFormat.EAN_13)
        decodeFormats.add(BarcodeFormat.ITF)
        decodeFormats.add(BarcodeFormat.MAXICODE)
        decodeFormats.add(BarcodeFormat.PDF_417)
        decodeFormats.add(BarcodeFormat.QR_CODE)
        decodeFormats.add(BarcodeFormat.RSS_14)
        decodeFormats.add(BarcodeFormat.RSS_EXPANDED)
        decodeFormats.add(BarcodeFormat.UPC_A)
        decodeFormats.add(BarcodeFormat.UPC_E)
        decodeFormats.add(BarcodeFormat.UPC_EAN_EXTENSION)
        HINTS[DecodeHintType.TRY_HARDER] = BarcodeFormat.QR_CODE
        // Restricts the reader to these 17 formats.
        HINTS[DecodeHintType.POSSIBLE_FORMATS] = decodeFormats
        HINTS[DecodeHintType.CHARACTER_SET] = "utf-8"
    }

    suspend fun syncDecodeQRCode(picturePath: String): String? {
        // The path is opened as a URL, not as a local file; a failed download gives null, which
        // the Bitmap overload turns into a null result.
        return syncDecodeQRCode(loadImageFromUrl(picturePath))
    }


    suspend fun syncDecodeQRCode(bitmap: Bitmap?): String? {
        var result: Result? = null
        var source: RGBLuminanceSource? = null
        try {
            // A null bitmap throws at the !! below before source is set, so the catch runs and the
            // retry is skipped, giving null.
            return withContext(Dispatchers.IO) {
                val width = bitmap!!.width
                val height = bitmap.height
                // One ARGB int per pixel, filled row by row because the stride equals the width.
                val pixels = IntArray(width * height)
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

                source = RGBLuminanceSource(width, height, pixels)
                // decode throws when no barcode is found; by then source is already set, which is
                // what allows the retry below.
                result = MultiFormatReader().decode(
                    BinaryBitmap(HybridBinarizer(source)),
                    HINTS
                )
                result!!.text
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Retry with the global histogram binarizer on the same luminance source
        if (source != null) {
            try {
                // GlobalHistogramBinarizer picks one threshold for the whole image, where
                // HybridBinarizer uses local blocks, so it can succeed on images the first pass
                // missed.
                result = MultiFormatReader().decode(BinaryBitmap(GlobalHistogramBinarizer(source)), HINTS)
                return result!!.text
            } catch (re: Throwable) {
                re.printStackTrace()
            }
        }
        return null
    }




    suspend fun loadImageFromUrl(urlString: String): Bitmap? {
        var bitmap: Bitmap? = null
        withContext(Dispatchers.IO) {
            // Only IOException is caught here, which includes a malformed URL; on that path bitmap
            // stays null.
            try {
                val url = URL(urlString)
                val connection = url.openConnection() as HttpURLConnection

                // 设置请求参数
                connection.doInput = true
                connection.connect()

                val inputStream = connection.inputStream
                // decodeStream returns null when the bytes are not a decodable image.
                bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return bitmap
    }

    private fun getDecodeAbleBitmap(picturePath: String): Bitmap? {
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // With inJustDecodeBounds set, this call only fills in the image size and returns no
            // pixels.
            BitmapFactory.decodeFile(picturePath, options)
            // Example: an outHeight of 1200 gives a sample size of 3, while 300 gives 0, which the
            // next line raises to 1.
            var inSampleSize: Int = options.outHeight / 400 // 降低分辨率
            if (inSampleSize <= 0) inSampleSize = 1
            options.inSampleSize = inSampleSize

            options.inJustDecodeBounds = false
            BitmapFactory.decodeFile(picturePath, options)
        } catch (e: Exception) {
            null
        }
    }
}
