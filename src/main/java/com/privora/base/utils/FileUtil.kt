/*
 * Builds the app's cache folders and provides helpers to read, write, copy, measure, list and
 * delete files. Folder paths come from getInnerBasePath or getExternalBasePath, which choose among
 * internal app storage, the app's external cache and the storage card root. The choice depends on
 * whether a card is mounted and whether write permission is granted. The get*CacheDir methods add
 * a subfolder to that base and create it before returning. Every path lookup reads the context
 * held by AppLocalData, so that context must be set before any of these methods runs.
 */
package com.privora.base.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import com.privora.base.AppLocalData
import com.privora.base.widget.getExternalFileCachePath
import com.privora.base.widget.getInnerFilePath
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.RandomAccessFile
import java.nio.charset.Charset

class FileUtil {

    /**
     * Byte counts in powers of 1024, used by formatFileSize: KB = 1024, MB = 1,048,576, GB =
     * 1,073,741,824.
     */
    val B: Long = 1
    val KB = this.B * 1024
    val MB = this.KB * 1024
    val GB = this.MB * 1024

    // 程序的基础目录名字
    private val BASE_DIR = "ghoilsupply_sv"

    // 日志缓存目录
    private val LOG_DIR = "Logs/"
    // 文件缓存目录
    private val FILE_DIR = "File/"
    // 图片缓存目录
    private val IMAGE_CACHE_DIR = "ImageCache/"

    /**
     * 初始化创建所需的目录
     */
    fun initPath() {
        // Only the inner base gets its three subfolders here. External subfolders are created on
        // demand when a get*CacheDir call passes foreverCache = true.
        val basePath = this.getInnerBasePath()
        this.makeSureFolderExist(basePath + File.separator + this.LOG_DIR)
        this.makeSureFolderExist(basePath + File.separator + this.FILE_DIR)
        this.makeSureFolderExist(basePath + File.separator + this.IMAGE_CACHE_DIR)
    }

    /**
     * 获取存放日志的目录
     * @param foreverCache true：放到永久缓存目录；false:放到可以被系统自由删除的目录
     */
    fun getLogCacheDir(foreverCache: Boolean = false): String {
        val base: String? = if (foreverCache) this.getExternalBasePath() else this.getInnerBasePath()
        // LOG_DIR already ends with a slash, so the returned path ends with a separator, e.g. base
        // + "/" + "Logs/".
        val logDir = base + File.separator + this.LOG_DIR
        this.makeSureFolderExist(logDir)
        return logDir
    }

    /**
     * 获取存放文件的目录
     * @param foreverCache true：放到永久缓存目录；false:放到可以被系统自由删除的目录
     */
    fun getFileCacheDir(foreverCache: Boolean = false): String {
        val base: String? = if (foreverCache) this.getExternalBasePath() else this.getInnerBasePath()
        val fileDir = base + File.separator + this.FILE_DIR
        this.makeSureFolderExist(fileDir)
        return fileDir
    }

    /**
     * 获取存放加载出来图片的目录
     * @param foreverCache true：放到永久缓存目录；false:放到可以被系统自由删除的目录
     */
    fun getImageCacheDir(foreverCache: Boolean = false): String {
        val base: String? = if (foreverCache) this.getExternalBasePath() else this.getInnerBasePath()
        val imageDir = base + File.separator + this.IMAGE_CACHE_DIR
        this.makeSureFolderExist(imageDir)
        return imageDir
    }

    /**
     *
     * 检测所创建的文件夹是否存在，不存在则递归创建所有的文件夹
     */
    fun makeSureFolderExist(path: String) {
        val sdDirFile = File(path)
        // A regular file at the target path is removed first, so mkdirs can create a directory
        // with that name.
        if (sdDirFile.isFile) {
            sdDirFile.delete()
        }
        // The media-scanner broadcast is sent only when the folder did not exist yet. The !! on
        // the context throws if AppLocalData has no context.
        if (!sdDirFile.exists()) {
            sdDirFile.mkdirs()
            val uri = Uri.fromFile(sdDirFile)
            val sendIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
            var context = AppLocalData.getInstance().mContext
            context!!.sendBroadcast(sendIntent)
        }
    }

    /**
     * Picks the largest unit the size reaches and divides by it, formatting to two decimals with
     * Utils().formatDecimal. For example, 1536 is at least KB but below MB, so 1536 / 1024 = 1.5
     * is formatted and "KB" is appended. Sizes below 1024 keep the raw count plus "B". modeSize is
     * always 1; it only turns the division into a Double division so the fraction is kept.
     */
    fun formatFileSize(size: Long): String {
        val modeSize: Long
        val stringBuffer = StringBuffer()
        if (size < this.KB) {
            stringBuffer.append(size).append("B")
            return stringBuffer.toString()
        } else {
            if (size < this.MB) {
                modeSize = 1
                stringBuffer.append(Utils().formatDecimal(
                    modeSize.toDouble() * size / this.KB,
                    2
                )).append(
                    "KB"
                )
                return stringBuffer.toString()
            } else if (size < this.GB) {
                modeSize = 1
                stringBuffer.append(Utils().formatDecimal(
                    modeSize.toDouble() * size / this.MB,
                    2
                )).append(
                    "MB"
                )
                return stringBuffer.toString()
            } else {
                modeSize = 1
                stringBuffer.append(
                    Utils().formatDecimal(modeSize.toDouble() * size / this.GB, 2)
                ).append("GB")
                return stringBuffer.toString()
            }
        }
    }

    /**
     * 获取"储存卡的缓存目录"
     */
    fun getExternalBasePath(): String {
        var base: String
        // With no card mounted, this returns the same path getInnerBasePath gives in that case.
        if (!Utils().isSdCardMounted) {
            // 获取app保存图片的路经
            base = (AppLocalData.getInstance().mContext as Context).getInnerFilePath() + File.separator + BASE_DIR
        } else {
            // On API 23 and above, a missing WRITE_EXTERNAL_STORAGE grant falls back to the app's
            // external cache. Below API 23 the permission is not checked, and the card root is
            // used.
            base = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                    AppLocalData.getInstance().mContext as Context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // 如果没有写储存卡权限，则使用app自身的缓存目录
                (AppLocalData.getInstance().mContext as Context).getExternalFileCachePath(BASE_DIR)
            } else {
                // 如果有权限，则使用储存卡根目录下的目录
                Utils().sdCardPath + File.separator + BASE_DIR
            }
        }
        return base
    }

    /**
     * 获取“手机机身缓存目录”
     */
    fun getInnerBasePath(): String {
        // With a card mounted, the "inner" base is the app's external cache path. That is the same
        // path getExternalBasePath returns when permission is missing.
        var base: String
        if (!Utils().isSdCardMounted) {
            base = (AppLocalData.getInstance().mContext as Context).getInnerFilePath() + File.separator + BASE_DIR
        } else {
            base = (AppLocalData.getInstance().mContext as Context).getExternalFileCachePath(BASE_DIR)
        }
        return base
    }

    /**
     * 读取文本文件
     * @throws IOException
     */
    @Throws(IOException::class)
    fun readTextInputStream(`is`: InputStream): String {
        val strBuffer = StringBuffer()
        // The reader uses the platform default charset. use closes the reader and, through it, the
        // caller's stream.
        val reader = BufferedReader(InputStreamReader(`is`))
        reader.use {
            var line: String? = it.readLine()
            while (line != null) {
                // Every line, including the last, is followed by "\r\n". The result therefore
                // always ends with a line break, and the input's own line endings are not kept.
                strBuffer.append(line).append("\r\n")
                line = it.readLine()
            }
        }

        return strBuffer.toString()
    }

    /**
     * 读取部分大文本文件
     */
    fun openBigTxtFile(file: File, page: Int, pageSize: Int): String? {
        var rf: RandomAccessFile? = null
        try {
            rf = RandomAccessFile(file, "r")
            // The offset is a byte position: page 3 with pageSize 1024 seeks to 3072.
            rf.seek((page * pageSize).toLong())
            val buf = ByteArray(pageSize)
            val read = rf.read(buf)
            val decode = Charset.forName("utf-8")
            // read returns -1 at or past end of file, and maxOf turns that into 0, so an empty
            // string comes back instead of an exception.
            return String(buf, 0, maxOf(read, 0), decode)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                rf?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        // Reached only when opening or reading failed. The error is printed and the caller gets
        // null.
        return null
    }

    /**
     * 写入新的文本文件
     * @throws IOException
     */
    @Throws(IOException::class)
    fun writeTextFile(file: File, str: String) {
        // Overwrites any existing content. Kotlin's toByteArray encodes as UTF-8 by default.
        DataOutputStream(FileOutputStream(file)).use { dos ->
            dos.write(str.toByteArray())
        }
    }

    /**
     * 插入文本文件
     */
    @Throws(IOException::class)
    fun writeTextFile(file: File, str: String, addMode: Boolean) {
        // addMode true appends to the end of the file, and false truncates it first. The text is
        // always written as UTF-8.
        OutputStreamWriter(FileOutputStream(file, addMode), "utf-8").use { writer ->
            writer.append(str)
        }
    }

    /**
     * 获取文件夹大小
     * @param f file对象
     */
    fun getFileSize(f: File): Long {
        // Adds up file lengths, recursing into subfolders. If f is a plain file or cannot be
        // listed, listFiles returns null and the result is 0.
        var size: Long = 0
        val flist = f.listFiles()
        if (flist != null && flist.isNotEmpty()) {
            for (ff in flist) {
                size = size + if (ff.isDirectory)
                    this.getFileSize(ff)
                else
                    ff.length()
            }
        }

        return size
    }

    /**
     * 获取指定目录内所有文件路径
     *
     * @param strPath 要获取文件名的目录
     */
    fun getFileList(strPath: String, tag: String): ArrayList<File>? {
        val filelist = ArrayList<File>()
        val dir = File(strPath)
        // Returns null when strPath is not a readable directory. Unreadable subdirectories return
        // null too, and the let below skips them.
        val files = dir.listFiles() ?: return null // 不是目录或无法读取
        for (i in files.indices) {
            val file = files[i]
            if (file.isDirectory) { // 判断是文件还是文件夹
                this.getFileList(file.absolutePath, tag)?.let { filelist.addAll(it) } // 递归获取子目录中的文件
            } else {
                val fileName = file.name
                // Only the file name is lowercased, not tag. So "A.JPG" matches ".jpg", but a tag
                // of ".JPG" matches nothing.
                if (fileName.toLowerCase().endsWith(tag)) {// 判断文件名是否以tag结尾
                    filelist.add(file)
                }
            }
        }
        return filelist
    }

    /**
     * 移动文件
     */
    fun moveFile(`is`: InputStream?, filePath: String): File? {
        val f = File(filePath)
        return this.moveFile(`is`, f)
    }

    /**
     * Copies the stream into file and overwrites it; nothing is removed at the source. use closes
     * both streams on success and on failure. The loop stops when read returns -1.
     */
    fun moveFile(input: InputStream?, file: File): File? {
        if (input == null) {
            return null
        }
        try {
            FileOutputStream(file).use { fos ->
                input.use { `in` ->
                    val buffer = ByteArray(1024)
                    var ch: Int = `in`.read(buffer)
                    while (ch != -1) {
                        fos.write(buffer, 0, ch)
                        ch = `in`.read(buffer)
                    }
                    fos.flush()
                }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            // On failure the caller gets null, and any bytes already written stay in the file.
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return file
    }

    /**
     * 删除文件
     */
    fun deleteFile(file: File) {
        // Acts only on directories; a plain file passed in directly is left in place. Children are
        // deleted depth-first, and the folder itself is deleted last.
        if (file.exists() && file.isDirectory) {
            val fs = file.listFiles()
            if (fs != null && fs.isNotEmpty()) {
                for (f in fs) {
                    if (f.isFile) {
                        f.delete()
                    } else {
                        this.deleteFile(f)
                    }
                }
            }
            file.delete()
        }
    }

    /**
     * 清除SDCard不需要的缓存
     */
    fun clearSDCardCache() {
        // Deletes both base folders completely, including the forever-cache one. With no card
        // mounted, both paths are the same, so the second call finds nothing to remove.
        var dir = File(this.getInnerBasePath())
        deleteFile(dir)
        dir = File(this.getExternalBasePath())
        deleteFile(dir)
    }

}
