/*
 * Reads device identifiers and the system user agent through companion functions. getMacAddress
 * picks one of three MAC readers by API level. Each reader returns "" on failure instead of
 * throwing. getImei and getAndroidId use AppLocalData.instance.mContext, so that context must be
 * set before they are called. getDeviceIdAt6 hashes getPesudoUniqueID and getAndroidId together,
 * so a change to either one changes its result.
 */
package com.privora.base.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.webkit.WebSettings
import androidx.core.content.ContextCompat
import com.privora.base.AppLocalData
import java.io.BufferedReader
import java.io.FileReader
import java.net.NetworkInterface
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.Locale

/**
 * Android硬件
 */
class SystemUtil {
    companion object {
        /**
         * 获取mac地址
         */
        @SuppressLint("NewApi", "HardwareIds")
        fun getMacAddress(context: Context): String {
            // Below API 23 the Wi-Fi service is queried, on API 23 the wlan0 sysfs file is read,
            // and from API 24 on the network interfaces are scanned.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                getMacDefault(context)
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    getMacAddressM()
                } else {
                    getMacFromHardware()
                }
            }
        }

        fun getMacDefault(context: Context): String {
            var mac = ""
            val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // A null connection info and a thrown exception both take the elvis return and give
            // "".
            val info: WifiInfo? =
                try {
                    //有获取不到wifi服务的情况
                    wifi.connectionInfo
                } catch (ignore: Exception) {
                    null
                } ?: return mac
            mac = info!!.macAddress
            if (!TextUtils.isEmpty(mac)) {
                // Uses a fixed English locale so the hex letters do not depend on the device
                // locale.
                mac = mac.uppercase(Locale.ENGLISH)
            }
            return mac
        }

        fun getMacAddressM(): String {
            return try {
                // The first line of the file is returned as written, so its case comes from the
                // file; any read error gives "".
                BufferedReader(FileReader("/sys/class/net/wlan0/address")).readLine()
            } catch (e: Exception) {
                ""
            }
        }

        fun getMacFromHardware(): String {
            try {
                val all: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (nif in all) {
                    // Only the interface named wlan0 is used; if there is none, the loop ends and
                    // "" is returned.
                    if (!nif.name.equals("wlan0")) continue
                    val macBytes = nif.hardwareAddress
                    val mac = StringBuilder()
                    for (b in macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, so six bytes
                        // give "AA:BB:CC:DD:EE:FF:" before the last colon is removed. A null
                        // hardware address throws inside the try and also ends in "".
                        mac.append(String.format("%02X:", b))
                    }
                    //移除最后的：
                    if (!TextUtils.isEmpty(mac)) {
                        mac.deleteCharAt(mac.length - 1)
                    }
                    return mac.toString()
                }
            } catch (ex: Exception) {
            }
            return ""
        }

        /**
         * 获取系统userAgent
         */
        fun getUserAgent(context: Context): String {
            /*默认userAgent中含有非proper字符*/
            val userAgent: String =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // If the WebView default throws, the http.agent system property is used
                    // instead.
                    try {
                        WebSettings.getDefaultUserAgent(context)
                    } catch (e: Exception) {
                        System.getProperty("http.agent")
                    }
                } else {
                    System.getProperty("http.agent")
                }
            val sb = StringBuffer()
            val length = userAgent.length
            for (i in 0 until length) {
                val c = userAgent[i]
                if (c.code <= 0x1f || c.code >= 0x7f) {
                    sb.append(String.format("\\u%04x", c.code))
                } else {
                    sb.append(c)
                }
            }
            return sb.toString()
        }

        /**
         * 获取手机的IMEI号
         */
        fun getImei(): String {
            // Without READ_PHONE_STATE nothing is read and "" is returned; any failure while
            // reading also gives "". From API 26 imei is read, below that deviceId.
            val isAvailable =
                ContextCompat.checkSelfPermission(
                    AppLocalData.instance.mContext,
                    Manifest.permission.READ_PHONE_STATE
                ) ==
                        PackageManager.PERMISSION_GRANTED
            val imei =
                if (isAvailable) {
                    try {
                        val telephonyManager =
                            (AppLocalData.instance.mContext).getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        //Android 8.0 以上获取IMEI需要做额外处理
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            telephonyManager.imei
                        } else {
                            telephonyManager.deviceId
                        }
                    } catch (e: Exception) {
                        ""
                    }
                } else {
                    ""
                }
            return imei
        }

        /**
         * 获取androidId
         */

        @get:JvmName("androidIdValue") val androidId: String get() = getAndroidId()
        /**
         * The androidId property above calls this on every read; its JvmName keeps its getter from
         * clashing with this function's JVM name.
         */
        fun getAndroidId(): String {
            return try {
                Settings.System.getString(AppLocalData.instance.mContext.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * 获取硬件唯一id号 6.0以后使用以下方法
         */
        fun getDeviceIdAt6(): String {
            var bytes: ByteArray? = null
            var result = ""
            val s = getPesudoUniqueID() + getAndroidId()

            try {
                val md: MessageDigest? = MessageDigest.getInstance("MD5")
                md!!.update(s.toByteArray(), 0, s.length)
                bytes = md.digest()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

            for (aByte in bytes!!) {
                // Masking with 0xFF turns a byte such as -1 into 255, so toHexString gives "ff";
                // values up to 15 get a leading zero, e.g. 10 gives "0a". The 16 digest bytes
                // therefore give 32 hex characters.
                val b = 0xFF and aByte.toInt()
                // if it is a single digit, make sure it have 0 in front
                // 只有一位数，前面添0
                if (b <= 0xF) {
                    result += "0"
                }
                result += Integer.toHexString(b)
            }
            return result.uppercase()
        }

        fun getPesudoUniqueID(): String {
            // Concatenation runs left to right from the string "35", so each length mod 10 is
            // appended as one digit, not added. A BOARD of length 12 adds "2", and 13 fields give
            // 15 characters.
            return "35" +
                    Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.CPU_ABI.length % 10 +
                    Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 +
                    Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                    Build.TAGS.length % 10 + Build.TYPE.length % 10 + Build.USER.length % 10 //13 digits
        }
    }
}
