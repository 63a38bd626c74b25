/*
 * Measures and clears the app's internal and external cache directories. getCacheSize totals file
 * lengths recursively through getFolderSize and formats the sum with getFormatSize. clearCache
 * walks the same directories through deleteFile. The external cache counts only while external
 * storage reports MEDIA_MOUNTED.
 */
package com.privora.base.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

class AppCacheUtil {
    companion object {

        /**
         * 获取缓存
         */
        fun getCacheSize(context: Context): String {
            val cacheDir = context.cacheDir
            val size = getFolderSize(cacheDir)
            // The external cache size is added only while external storage is mounted; otherwise
            // only the internal cache is counted.
            return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                "" + getFormatSize((size + getFolderSize(context.externalCacheDir)).toDouble())
            } else "" + getFormatSize(size.toDouble())
        }


        /**
         * Adds the lengths of every file below the given directory, recursing into subdirectories.
         * A null file or an unlistable directory adds 0, and any exception ends the walk with
         * whatever sum was reached.
         */
        fun getFolderSize(file: File?): Long {
            var size: Long = 0
            try {
                val fileList: Array<File>? = file?.listFiles()
                if (fileList != null) {
                    for (i in fileList.indices) {
                        // 如果下面还有文件
                        size = if (fileList[i].isDirectory) {
                            size + getFolderSize(fileList[i])
                        } else {
                            size + fileList[i].length()
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return size
        }

        /**
         * 格式化单位
         */
        fun getFormatSize(size: Double): String? {
            // Sizes under 1024 bytes return "0.0M". Sizes below 1 GB are shown in megabytes:
            // 524288 bytes gives 0.5, shown as "0.50M", and 3145728 bytes gives "3.00M". Above
            // that, gigabytes are used, then terabytes, each rounded half-up to two decimals.
            val kiloByte = size / 1024
            if (kiloByte < 1) {
                return "0.0M"
            }
            val megaByte = kiloByte / 1024
            if (megaByte < 1) {
                val result1 = BigDecimal(megaByte.toString())
                return result1.setScale(2, RoundingMode.HALF_UP).toPlainString() + "M"
            }
            val gigaByte = megaByte / 1024
            if (gigaByte < 1) {
                val result2 = BigDecimal(megaByte.toString())
                return result2.setScale(2, RoundingMode.HALF_UP).toPlainString() + "M"
            }
            val teraBytes = gigaByte / 1024
            if (teraBytes < 1) {
                val result3 = BigDecimal(gigaByte.toString())
                return result3.setScale(2, RoundingMode.HALF_UP).toPlainString() + "G"
            }
            val result4 = BigDecimal(teraBytes)
            return result4.setScale(2, RoundingMode.HALF_UP).toPlainString() + "T"
        }


        /**
         * 清除缓存
         */
        fun clearCache(context: Context) {
            deleteFile(context.cacheDir)
            if (Environment.getExternalStorageState() ==
                Environment.MEDIA_MOUNTED
            ) {
                deleteFile(context.externalCacheDir)
            }
        }

        /**
         * 删除文件
         */
        fun deleteFile(file: File?) {
            // Only plain files are deleted, so the directories themselves are left in place,
            // empty. If a directory cannot be listed, the !! throws and the catch silently ends
            // that branch.
            try {
                if (null != file) {
                    if (file.isDirectory) {
                        for (childFile in file.listFiles()!!) {
                            deleteFile(childFile.absoluteFile)
                        }
                    } else {
                        file.delete()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}
