/*
 * Turns views, windows and Base64 strings into Bitmaps, and crops, scales, recentres,
 * JPEG-compresses and saves them to app storage or the system gallery. Each method works alone on
 * the Bitmap it is given. The only shared state is an in-memory LRU cache that base64ToBitmap
 * creates on its first call and reuses on later calls.
 */
package com.privora.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.util.LruCache
import android.view.View
import com.privora.base.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.SoftReference

object BitmapUtil {

    /**
     * 保存Bitmap
     *
     * @param bm
     *            要保存的bitmap
     */
    fun saveBitmap(bm: Bitmap?, mContext: Context): File {
        Log.d("Save Bitmap", "Ready to save picture")
        val path = mContext.filesDir.toString() + "/images/"
        Log.d("Save Bitmap", "Save Path=$path")
        fileIsExist(path)
        val mFile = File(path, "share.png")
        try {
            val out = FileOutputStream(mFile)
            bm?.compress(Bitmap.CompressFormat.PNG, 80, out)
            out.flush()
            out.close()
            Log.d("Save Bitmap", "The picture is save to your phone!")
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return mFile
    }

    /**
     * Returns true when the path already existed and was passed to delete, or false when it was
     * missing and mkdirs was asked to create it.
     */
    private fun fileIsExist(fileName: String): Boolean {

        val file = File(fileName)

        if (file.exists()) {
            //如果文件存在就删除掉
            file.delete()
            return true
        } else {
            file.mkdirs()
            return false
        }

    }

    /**
     * 将view转换为Bitmap
     *
     * @param view
     *            要转换的view
     * @return bitmap
     */
    fun getBitmap(view: View, name: String): Bitmap {
        view.buildDrawingCache()
        // 创建位图
        return Bitmap.createBitmap(view.drawingCache)
    }


    /**
     * Cuts a band that starts dp_66 (in pixels) from the top and spans the full width, with a
     * height of 0.67 of that width; for example, a 1000 px wide bitmap gives a 1000 x 670 crop.
     */
    fun cropBitmap(bitmap: Bitmap, ctx: Context): Bitmap {

        val w = bitmap.width
        val h = bitmap.height
        val yHeight = ctx.resources.getDimension(R.dimen.dp_66)

        return Bitmap.createBitmap(bitmap, 0, yHeight.toInt(), w,
                (w * 0.67).toInt(), null, false)
    }

    /**
     * 绘制微信分享小程序
     *
     * @param bitmap
     * @param width
     * @param height
     */
    fun drawWXMiniBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val mBitmap = Bitmap.createBitmap(width, width * 4 / 5, Bitmap.Config.ARGB_8888) //新建一个bitmap

        val canvas = Canvas(mBitmap) //在上面这个bitmap上画图
        canvas.drawRGB(255, 255, 255) //填充颜色
        val paint = Paint() //新建一个画笔
        canvas.drawBitmap(mBitmap, 0f, 0f, paint) //画入背景

        val bmpWidth = bitmap.width
        val bmpHeight = bitmap.height
        val left = (width - bmpWidth).toFloat() / 2
        val top = (width * 4 / 5 - bmpHeight).toFloat() / 2

        try {
            canvas.drawBitmap(bitmap, left, top, paint) //居中画入传入的bitmap
            canvas.save()
            canvas.restore()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return mBitmap

    }

    /**
     * 调整图片大小
     *
     * @param bitmap 源
     * @param w  输出宽度
     * @param h  输出高度
     */
    fun resizeBitmap(bitmap: Bitmap, w: Int, h: Int): Bitmap {
        val src_w = bitmap.width
        val src_h = bitmap.height
        val scaleW = w.toFloat() / src_w
        val scaleH = h.toFloat() / src_h
        if (w < src_w) {
            return bitmap
        }
        val matrix = Matrix()
        matrix.postScale(scaleW, scaleH)
        return Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true)
    }


    /**
     * 质量压缩，将图片限制到某个size一下
     *
     * @param sizeLimit kb
     */
    fun compressBitmap(bitmap: Bitmap, sizeLimit: Long): ByteArray {
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
        var options = 100
        // Size is measured in whole KB by integer division, so 1500 bytes counts as 1 KB and
        // passes a limit of 1. Each pass re-encodes the original bitmap, and the first pass
        // repeats quality 100 before it drops to 90, 80 and so on, down to 0 at most.
        while (output.toByteArray().size / 1024 > sizeLimit && options >= 0) { // 循环判断如果压缩后图片是否大于sizeImage,大于继续压缩
            output.reset() // 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, output)
            options -= 10 // 每次都减少10
        }
        // If even quality 0 stays above the limit, the loop stops once options falls below 0 and
        // this last quality-0 encoding is returned.
        return output.toByteArray()
    }

    /**
     * 只判断图片大小
     *
     * @param sizeLimit kb
     */
    fun isOverSize(bitmap: Bitmap, sizeLimit: Long): Boolean {
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
        return output.toByteArray().size / 1024 > sizeLimit
    }

    //base64转bitmap
    fun base642Bmp(data: String): Bitmap? {
        return try {
            val bytes = Base64.decode(data, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Throwable) {
            null
        }

    }


    /**
     * 保存图片到本地相册
     */
    fun saveImageToGallery(context: Context, bmp: Bitmap): File {
        val appDir = File(FileUtil().getFileCacheDir())
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        val fileName = "voucher_" + System.currentTimeMillis() + ".jpg"
        val file = File(appDir, fileName)
        try {
            val fos = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // 其次把文件插入到系统图库
        val path = file.absolutePath
        try {
            MediaStore.Images.Media.insertImage(context.contentResolver,
                    path, fileName, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        // 最后通知图库更新
        val updateIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        updateIntent.setData(Uri.fromFile(file))
        context.sendBroadcast(updateIntent)
        toast("保存成功")
        return file
    }


    /**
     * Enables the decor view's drawing cache and returns that cache, so the result reflects the
     * window's last drawn content.
     */
    fun capture(activity: Activity): Bitmap? {
        (activity.getWindow().decorView).isDrawingCacheEnabled = true
        return activity.window.decorView.drawingCache
    }

    // 初始化布局
    fun layout(targetView: View) {
        // The width spec is EXACTLY 0, so the view is laid out at zero width, while the
        // UNSPECIFIED height lets it pick its own height.
        val w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.EXACTLY)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        targetView.measure(w, h)
        targetView.layout(0, 0, targetView.measuredWidth, targetView.measuredHeight)
    }

    // 生成不显示的View的Bitmap
    private fun createUnShowBitmapFromLayout(view: View, bgWidth: Int): Bitmap {
        // 指定整个View的大小 参数是左上角 和右下角的坐标
        view.measure(View.MeasureSpec.makeMeasureSpec(bgWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view
                .width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }


    /**
     * Measured in KB, set once to one eighth of the maximum heap; for example, a 256 MB heap gives
     * 262144 KB / 8 = 32768 KB.
     */
    private var cacheSize = 0 // 缓存大小
    private var mMemoryCache: LruCache<String, Bitmap>? = null

    fun base64ToBitmap(base64Data: String): Bitmap? {
        var bitmap: Bitmap? = null
        var bais: InputStream? = null
        if (cacheSize == 0) {
            cacheSize = (Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()
        }
        if (mMemoryCache === null) {
            mMemoryCache = object : LruCache<String, Bitmap>(cacheSize) {
                // Reports each entry in KB, so it uses the same unit as cacheSize.
                override fun sizeOf(key: String?, value: Bitmap?): Int {
                    return value!!.byteCount / 1024
                }
            }
        }
        try {
            // The key is the full Base64 string, so an identical string returns the cached bitmap
            // without decoding it again.
            bitmap = mMemoryCache?.get(base64Data)
            if (bitmap === null) {
                val bytes = Base64.decode(base64Data, Base64.DEFAULT)
                val options = BitmapFactory.Options()
                // Halves each dimension, so an 800 x 600 image decodes to 400 x 300, a quarter of
                // the pixels.
                options.inSampleSize = 2 // 宽高设为原来的二分之一
                options.inTempStorage = ByteArray(5 * 1024 * 1024) //预留


                bais = ByteArrayInputStream(bytes)
                val mSoftRefBitmap = SoftReference(BitmapFactory.decodeStream(bais, null, options))
                bitmap = mSoftRefBitmap.get()
                mSoftRefBitmap.clear()
                mMemoryCache?.put(base64Data, bitmap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                bais?.close()
                System.gc()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return bitmap
    }

}
