/*
 * Shows the about page with rows for an update check, the service agreement, the privacy policy
 * and a call button. Taps reach notFastClick, which either observes a CommonViewModel LiveData or
 * starts a permission flow. On the update path, getVersion stores mVersionInfo, and a newer
 * latestVersion opens the update dialog. Its button asks for storage permission under code 1001,
 * and every outcome ends in updateAPK. On the call path, CALL_PHONE is requested under code 888
 * while a TopDialog banner is shown; a grant opens CallDialog, and a permanent denial offers the
 * app settings page.
 */
package com.allara.logistics.ui.about

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.privora.base.constant.Constant
import com.privora.base.dialog.CallDialog
import com.privora.base.dialog.TopDialog
import com.privora.base.http.BaseException
import com.privora.base.http.UserAgreementVO
import com.privora.base.http.VersionInfo
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.ui.BaseWebViewActivity
import com.privora.base.utils.AppUtils
import com.privora.base.utils.CheckVersionUtil
import com.privora.base.utils.startWithParam
import com.privora.base.utils.toast
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.R

import pub.devrel.easypermissions.EasyPermissions

/**
 *
 * func :关于我们
 **/

class AboutUsActivity : BaseViewModelActivity<CommonViewModel>(), EasyPermissions.PermissionCallbacks {
    /**
     * Set by checkNewVersion and read by updateDialogShow and updateAPK; while it is null those
     * reads turn into the string "null".
     */
    private var mVersionInfo: VersionInfo? = null
    /**
     * Built by showPermissionDialog on its first call and reused on later calls.
     */
    private lateinit var mPermissionDialog: AlertDialog
    /**
     * Banner shown while the CALL_PHONE request is pending; it is created once and dismissed in
     * onPermissionsDenied.
     */
    private var topDialog: TopDialog? = null

    companion object {
        /**
         * Starts this screen with no extras.
         */
        fun openSelf(activity: Context){
            activity.startActivity(Intent(activity,AboutUsActivity::class.java))
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }


    override fun initView() {
        buildTitleBar().setTitleBar("关于我们")


        findViewById<RelativeLayout>(R.id.rl_check_update).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_user_agree).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_privary).setOnClickListener(this)
        findViewById<TextView>(R.id.call_btn).setOnClickListener(this)

    }

    /**
     * Compares v by identity with the four views registered in initView; any other view falls
     * through and nothing happens.
     */
    override fun notFastClick(v: View?) {
        when (v) {
            findViewById<RelativeLayout>(R.id.rl_check_update) -> {
                checkNewVersion()
            }
            findViewById<RelativeLayout>(R.id.rl_user_agree) -> {
                // When the result arrives, the observer hides the loading indicator and then hands
                // the result to webPage.
                getViewModel().getServiceAgreement().observe(this) {
                    hideLoading()
                    webPage(it)
                }
            }
            findViewById<RelativeLayout>(R.id.rl_privary) -> {
                getViewModel().getPrivacyAgreement().observe(this) {
                    hideLoading()
                    webPage(it)
                }
            }
            findViewById<TextView>(R.id.call_btn) -> {
                checkPhonePermission()
            }
        }
    }

    /**
     * Reads only vo[0]: its code, value and name become the type, url and title extras for
     * BaseWebViewActivity.
     */
    private fun webPage(vo: UserAgreementVO) {
        startWithParam(BaseWebViewActivity::class.java, this@AboutUsActivity) {
            putExtra("type", vo[0].code)
            putExtra("url", vo[0].value)
            putExtra("title", vo[0].name)
            putExtra("showTitleOnly", true)
        }
    }

    private fun checkNewVersion() {
        getViewModel().getVersion().observe(this) {
            mVersionInfo = it
            // If latestVersion is null, the first argument is the string "null"; when
            // compareVersions returns false, nothing is shown.
            val update = AppUtils.compareVersions(mVersionInfo?.latestVersion.toString(), Constant.VERSION_CODE)
            if (update) updateDialogShow()
        }
    }

    /**
     * The toast shows the wrapped exception's message, or the text "null" when that message is
     * null.
     */
    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        if (baseException != null) {
            toast(baseException.e.message.toString())
        }
    }

    /**
     * Each call builds a new dialog that back and outside taps can't close; the update button
     * dismisses it before checking storage permission.
     */
    private fun updateDialogShow() {
        val dialog = Dialog(this, R.style.dialog_style)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.update_dialog)
        dialog.findViewById<TextView>(R.id.update).setOnClickListener {
            dialog.dismiss()
            checkFilePermission()
        }
        val desc = mVersionInfo?.versionDescribe
        // A missing versionDescribe shows up as the text "null".
        dialog.findViewById<TextView>(R.id.tv_desc).text = "$desc"
        // If lowestVersion is newer than the installed build, the close icon is hidden. The dialog
        // can't be cancelled, so the update is then the only way out. The close icon only skips the
        // update.
        val update = AppUtils.compareVersions(mVersionInfo?.lowestVersion.toString(), Constant.VERSION_CODE)
        if (update) {
            dialog.findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        }

        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * With read permission already held, this goes straight to updateAPK; otherwise the request
     * goes out under code 1001 and its answer returns through the EasyPermissions callbacks.
     */
    fun checkFilePermission() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Log.e(getTAG(), "读取文件获取成功11")
            updateAPK()

        } else {
            EasyPermissions.requestPermissions(this, "该应用需要读取您的文件，以便您更好的更新安装应用", 1001, Manifest.permission.READ_EXTERNAL_STORAGE)
            Log.e(getTAG(), "读取文件获取失败22")

        }
    }

    private fun updateAPK() {
        // A new CheckVersionUtil is made for each call; a package already stored for latestVersion
        // is installed, otherwise androidDownloadLink is downloaded for that version.
        if (CheckVersionUtil().hadDownload(this@AboutUsActivity, mVersionInfo?.latestVersion.toString())) {
            Log.d("123456", "本地有最新包")
            CheckVersionUtil().installAPK(this@AboutUsActivity, mVersionInfo?.latestVersion.toString())
        } else {
            Log.d("123456", "本地没有最新包")
            CheckVersionUtil().notificationDownLoad(this@AboutUsActivity, mVersionInfo?.androidDownloadLink.toString(), mVersionInfo?.latestVersion.toString())
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the system result into onPermissionsGranted or onPermissionsDenied
        // on this activity, keeping the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A storage denial still goes on to updateAPK. A permanent call denial offers a route to
        // the system settings page; a plain one is not asked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (requestCode == 1001) {
                updateAPK()
                Log.e(getTAG(), "您拒绝授权--$requestCode--")
            } else if (888 == requestCode) {
                showPermissionDialog()
            }
        } else {
            Log.i("555", "您拒绝授权")
            if (requestCode == 1001) updateAPK()
        }

        // The banner is closed after any denial, whichever request code it carries.
        if (topDialog != null) {
            topDialog!!.dismiss()
        }
    }

    /**
     * Code 1001 goes on to updateAPK and 888 opens CallDialog; any other code does nothing.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

        if (requestCode == 1001) {
            updateAPK()
        } else if (888 == requestCode) {
            CallDialog(this).show()
        }
    }

    /**
     * With CALL_PHONE held, CallDialog opens at once. Otherwise the banner text is set only when
     * the TopDialog is first created, the banner is shown again on later attempts, and the request
     * uses code 888.
     */
    private fun checkPhonePermission() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
            CallDialog(this).show()
        } else {
            if (topDialog == null) {
                topDialog = TopDialog(this)
                topDialog!!.showDialog("物流申请访问电话权限", "以便您能直接拨打电话，拒绝或取消授权不影响使用其他服务")
            }
            topDialog?.show()
            EasyPermissions.requestPermissions(this, "应用程序需要访问你的拨打电话权限", 888, Manifest.permission.CALL_PHONE)
        }
    }

    private fun showPermissionDialog() {
        // The isInitialized check ensures the lateinit dialog is built only once.
        if (!::mPermissionDialog.isInitialized) {
            mPermissionDialog = AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("以便您能直接拨打电话，拒绝或取消授权不影响使用其他服务")
                .setPositiveButton(
                    "去设置"
                ) { dialog, which ->
                    mPermissionDialog.dismiss()
                    // The URI names the package com.allara.logistics, so the settings screen
                    // opened is the details page for that package.
                    val packageURI = Uri.parse("package:" + "com.allara.logistics")
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                    // The settings page is launched with request code 108.
                    startActivityForResult(intent, 108)
                }
                .setNegativeButton(
                    "取消"
                ) { dialog, which ->
                    mPermissionDialog.dismiss()
                }
                .setCancelable(false)
                .create()
        }
        mPermissionDialog.show()
    }
    /**
     * Returns the CommonViewModel class, matching the type argument given to
     * BaseViewModelActivity.
     */
    override fun providerVMClass(): Class<CommonViewModel> {
        return  CommonViewModel::class.java
    }
}
