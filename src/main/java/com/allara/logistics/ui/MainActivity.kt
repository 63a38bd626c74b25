/*
 * Main screen: a tab bar and a ViewPager show one page per tab, and which pages appear depends on
 * the signed-in user's type. On start it runs several flows: a version check that can lead to a
 * storage-permission request and an APK install or download, and a first-run location flow driven
 * by the MMKV keys "isFirst" and "request_fail_code". It also listens for logout,
 * return-to-first-tab and location events on LiveEventBus. Tab taps, page changes and bus events
 * all go through selectTab, which keeps mCurrentPosition, the tab bar and the pager on the same
 * index.
 */
package com.allara.logistics.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.AMapLocation
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.privora.base.constant.Constant
import com.privora.base.http.BaseException
import com.privora.base.http.VersionInfo
import com.privora.base.location.LocationSDKManager
import com.privora.base.ui.ActivityLifeCycleManager
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.AppUtils
import com.privora.base.utils.CheckVersionUtil
import com.privora.base.utils.LocalDataHelper
import com.privora.base.utils.MyMMKV
import com.privora.base.utils.QMUIStatusBarHelper
import com.privora.base.utils.UserUtil
import com.privora.base.utils.toast
import com.privora.base.widget.isLogin
import com.privora.base.widget.isNullOrEmpty
import com.privora.supply.receiver.NetworkChangeReceiver
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.ui.home.HomeFragment
import com.allara.logistics.ui.home.LogisticOrderFragment
import com.allara.logistics.ui.home.MineFragment
import com.allara.logistics.ui.login.LoginActivity
import com.allara.logistics.util.JumpPermissionManagement
import com.allara.logistics.viewmodel.MainViewModel
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.grant_permission.*
import kotlinx.android.synthetic.main.update_dialog.*
import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BaseViewModelActivity<MainViewModel>(), EasyPermissions.PermissionCallbacks {

    /**
     * Filled by setNavigation and passed to the tab layout in initView; entries are only appended,
     * never cleared.
     */
    private val tabEntities = ArrayList<CustomTabEntity>()
    private lateinit var mIconUnselectIds: IntArray
    private lateinit var mIconSelectIds: IntArray
    private lateinit var mTitles: Array<String>
    /**
     * Built once when the activity is created and reused by setNavigation for either user type.
     */
    private val homeFragment = HomeFragment.newInstance()
    private val mineFragment = MineFragment.newInstance()
    /**
     * Assigned only in setNavigation, in the same order as mTitles; initViewPager reads
     * fragments.size, so setNavigation must run first or the lateinit access throws.
     */
    private lateinit var fragments: ArrayList<Fragment>
    private var mNetworkChangeReceiver: NetworkChangeReceiver? = null
    /**
     * Index of the page shown now; selectTab writes it, and onPermissionsGranted reads it to
     * decide whether to restart location.
     */
    var mCurrentPosition = 0
    private var mVersionInfo: VersionInfo? = null
    /**
     * Read from the intent in initData; setNavigation passes it only to the driver user's order
     * fragment.
     */
    var tabTag = 0

    companion object {
        /**
         * A null page is stored as a null extra, and getIntExtra("position", 0) then returns 0, so
         * the activity opens on the first tab.
         */
        fun openSelf(activity: Context, page: Int? = null, tabTag: Int = 0) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("position", page)
            intent.putExtra("tabTag", tabTag)
            activity.startActivity(intent)
        }
    }

    /**
     * hasPermissions needs every entry granted, so granting only coarse location still counts as
     * missing.
     */
    private val LOCATION_ARR = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    override fun getLayoutId() = R.layout.activity_main

    override fun initData() {
        tabTag = intent.getIntExtra("tabTag", 0)
        initTokenInvalidEvent()
        checkNewVersion()
        // "isFirst" defaults to true and is set false only from permissionGrant's buttons, so this
        // block runs on every start until the user goes through one of those dialogs.
        if (MyMMKV.mmkv.decodeBool("isFirst", true)) {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            // With GPS off, both the GPS dialog and the dialog from checkLocationPermission can
            // open one after the other.
            if (!gps) {
                permissionGrant("gps_type")
            }
            checkLocationPermission(null)
        }
        // Any "main" event sends the user back to the first tab, whatever the payload.
        LiveEventBus.get("main", String::class.java).observe(this, Observer {
            selectTab(0)
        })

        initLocation()

    }

    override fun initView() {
        setStatusBar()
        setNavigation()
        initViewPager()
        common_tabLayout.setTabData(tabEntities)
        common_tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 3 && !isLogin()) {
                    selectTab(mCurrentPosition)
                } else {
                    selectTab(position)
                }

            }

            override fun onTabReselect(position: Int) {

            }
        })

        // Height 0 hides the tab indicator, so only icon and title mark the selected tab.
        common_tabLayout.setIndicatorHeight(0f)
        // Defaults to 0 when no "position" extra was given; see openSelf.
        mCurrentPosition = intent.getIntExtra("position", 0)
        selectTab(mCurrentPosition)
    }
    private var aMapLocation: AMapLocation? = null


    private var provinceId:Int=0
    private var cityId:Int=0
    private var districtId:Int=0
    fun initLocation(){
        // A fix is sent to the server only when both province and city are non-empty; other fixes
        // are still kept in aMapLocation.
        LiveEventBus.get("gd_location_key", AMapLocation::class.java).observe(this, Observer {
            if (it != null) {
                aMapLocation = it
                if(!isNullOrEmpty(it.province) && !isNullOrEmpty(it.city)){
                    Log.v("jiazaizhong_loc","===============1=4565"+it.province+"==="+it.city+"==="+it.latitude)
                    viewModel.sendLocToServer()
                }

            }

        })
        // initLocation also runs again after the location permission is granted, so location is
        // started again with the permission in place.
        LocationSDKManager.getInstance(this).startLocation()
    }
    private fun setStatusBar() {
        immerse()
        QMUIStatusBarHelper.setStatusBarLightMode(this)

    }

    private fun initViewPager() {
        viewPager.setCanSlide(false)
        viewPager.setAdapter(MainPagerAdapter())
        // The limit equals the page count, so every page stays loaded after the first layout.
        viewPager.setOffscreenPageLimit(fragments.size)
        /**
         * position : 当前页面，及你点击滑动的页面
         * positionOffset:当前页面偏移的百分比
         * positionOffsetPixels:当前页面偏移的像素位置
         */
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                mCurrentPosition = position
                selectTab(position)
            }
        })
    }

    /**
     * Single entry point for changing tabs: the tab bar and the pager both move to the same index,
     * with no scroll animation.
     */
    fun selectTab(position: Int) {
        mCurrentPosition = position
        common_tabLayout.setCurrentTab(mCurrentPosition)
        viewPager.setCurrentItem(mCurrentPosition, false)
    }

    private fun setNavigation() {
        // Driver users get two tabs (orders, profile); every other type gets three (order hall,
        // orders, company). Indices shift to match, so position 1 is the profile for drivers and
        // the order list for others.
        if ("driver_user" == UserUtil.get().userType) {
            mIconUnselectIds = intArrayOf(
                R.drawable.wl_tab_order_no,
                R.drawable.wl_tab_mine_no
            )

            mIconSelectIds = intArrayOf(
                R.drawable.wl_tab_order_yes,
                R.drawable.wl_tab_mine_yes
            )

            mTitles = arrayOf("物流订单", "个人中心")
            fragments = ArrayList()
            fragments.add(LogisticOrderFragment.newInstance(tabTag))
            fragments.add(mineFragment)
        } else {
            mIconUnselectIds = intArrayOf(
                R.drawable.wl_tab_rob_no,
                R.drawable.wl_tab_order_no,
                R.drawable.wl_tab_mine_no
            )

            mIconSelectIds = intArrayOf(
                R.drawable.wl_tab_rob_yes,
                R.drawable.wl_tab_order_yes,
                R.drawable.wl_tab_mine_yes
            )

            mTitles = arrayOf("接单大厅", "物流订单", "物流企业")
            fragments = ArrayList()
            fragments.add(homeFragment)
            fragments.add(LogisticOrderFragment())
            fragments.add(mineFragment)
        }
        // Each entity captures its own i, so mIconUnselectIds, mIconSelectIds and mTitles must all
        // have the same length.
        for (i in mTitles.indices) {
            val tabEntity = object : CustomTabEntity {
                override fun getTabUnselectedIcon(): Int {
                    return mIconUnselectIds[i]
                }

                override fun getTabSelectedIcon(): Int {
                    return mIconSelectIds[i]
                }

                override fun getTabTitle(): String {
                    return mTitles[i]
                }
            }
            tabEntities.add(tabEntity)
        }
    }

    override fun startHttp() {

    }

    override fun onResume() {

        // A new receiver is registered on each resume and removed on pause, so network changes are
        // only received while the screen is in front.
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        mNetworkChangeReceiver = NetworkChangeReceiver()
        registerReceiver(mNetworkChangeReceiver, intentFilter)
        super.onResume()
        LocalDataHelper.isShowPrivacy()


    }

    override fun onPause() {
        // The null check plus reset stop a second unregister, which would throw
        // IllegalArgumentException for a receiver that is not registered.
        mNetworkChangeReceiver?.let {
            unregisterReceiver(mNetworkChangeReceiver)
            mNetworkChangeReceiver = null
        }
        super.onPause()
        LocalDataHelper.isShowPrivacy()
    }

    fun initTokenInvalidEvent() {
        LiveEventBus.get("login_out_key", String::class.java).observe(this, Observer {
            // The login screen is opened from the last activity in the manager's list.
            val tasklist = ActivityLifeCycleManager.getInstance().getActivityList()
            val homeActivity: Activity? = tasklist.get(tasklist.size - 1)
            LoginActivity.openSelf(homeActivity!!)
        })

    }

    inner class MainPagerAdapter : FragmentPagerAdapter(supportFragmentManager) {

        /**
         * Indices 0 to 2 map straight to the list; any other index falls back to the first page.
         */
        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            return when (position) {
                0 -> fragments[0]
                1 -> fragments[1]
                2 -> fragments[2]
                else -> fragments[0]
            }
        }

        /**
         * The empty body keeps the FragmentPagerAdapter default from running, so pages are never
         * detached when they leave the offscreen range.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        }

        override fun getCount(): Int {
            return fragments.size
        }


    }

    override fun providerVMClass(): Class<MainViewModel>? {
        return MainViewModel::class.java
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity, keyed by request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Code 1000 is the location request; a permanent denial stores 1000 under
        // "request_fail_code", which checkLocationPermission later reads to show the settings
        // dialog.
        if (requestCode == 1000) {
            if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)){
                Log.e(TAG, "您拒绝授权,并勾选了不在提醒！--" + requestCode)
                MyMMKV.mmkv.encode("request_fail_code",requestCode)
            }else{
                Log.e(TAG, "您拒绝授权--" + requestCode)

            }

        } else if (requestCode == 1001) {
            // Code 1001 is the storage request made by checkFilePermission; a denial still goes on
            // to updateAPK, the same as a grant.
            updateAPK()

            Log.e(TAG, "您拒绝授权--" + requestCode + "--")
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 1000) {
            // Location is restarted only while the first tab is showing.
            if(mCurrentPosition==0){
                initLocation()
            }

        } else if (requestCode == 1001) {
            updateAPK()
        }
    }

    private fun checkNewVersion() {
        viewModel.getVersion().observe(this, Observer {
            mVersionInfo = it
            // If latestVersion is null, toString() gives the string "null", and that string is
            // passed to the comparison.
            if (AppUtils.compareVersions(mVersionInfo?.latestVersion.toString(), Constant.VERSION_CODE)) {
                updateDialogShow()
            }
        })
    }

    private fun updateDialogShow() {
        val dialog = Dialog(this, R.style.dialog_style)
        // The dialog can't be dismissed by back or outside taps, so only the update button or the
        // close icon closes it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.update_dialog)
        dialog.update.setOnClickListener {
            dialog.dismiss()
            checkFilePermission()
        }
        // Concatenating with "" turns a missing description into the text "null" rather than
        // failing.
        dialog.tv_desc.text = "" + mVersionInfo?.versionDescribe
        // When the comparison also passes for lowestVersion, the close icon is hidden, leaving
        // update as the only way out.
        if (AppUtils.compareVersions(mVersionInfo?.lowestVersion.toString(), Constant.VERSION_CODE)
        ) {
            dialog.iv_close.visibility = View.GONE

        }
        dialog.iv_close.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    internal fun checkFilePermission() {
        // With the permission already held, the update starts at once; otherwise it carries on
        // from the 1001 permission callbacks.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Log.e(TAG, "读取文件获取成功11")
            updateAPK()
        } else {
            EasyPermissions.requestPermissions(
                this, "该应用需要读取您的文件，以便您更好的更新安装应用",
                1001, Manifest.permission.READ_EXTERNAL_STORAGE
            )
            Log.e(TAG, "读取文件获取失败22")
        }
    }

    private fun updateAPK() {
        // A package already stored for the latest version is installed directly; otherwise a
        // notification download starts from androidDownloadLink.
        if (CheckVersionUtil().hadDownload(this, mVersionInfo?.latestVersion.toString())) {
            Log.d("123456", "本地有最新包")
            CheckVersionUtil().installAPK(this, mVersionInfo?.latestVersion.toString())
        } else {
            Log.d("123456", "本地没有最新包")
            CheckVersionUtil().notificationDownLoad(
                this, mVersionInfo?.androidDownloadLink.toString(),
                mVersionInfo?.latestVersion.toString()
            )
        }
    }

    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        baseException?.let {
            // A failed driver-location report gets no toast; super has already handled it.
            if (it.id == MainViewModel.ACCEPTDRIVERLOCATION_ID) return
            toast(it.e.message.toString())
        }
    }

    override fun isGoneTitleBar(): Boolean = true

    /**
     * The type picks both the message and what the confirm button does: "gps_type" opens the
     * system location settings, "permissions_type" opens the app permission settings, and any
     * other value starts the first runtime request.
     */
    private fun permissionGrant(type: String) {
        val dialog = Dialog(this, R.style.dialog_style)
        dialog.setContentView(R.layout.grant_permission)
        when (type) {
            "permissions_type" -> {
                dialog.tv_content.setText(R.string.location_tip)
            }
            "gps_type" -> {

                dialog.tv_content.setText(R.string.location_gps)
            }
            else -> {
                dialog.tv_content.setText(R.string.location_tip)
            }
        }
        dialog.cancel_action.setOnClickListener {
            // Cancelling the settings-permission dialog keeps "isFirst" true, so the flow runs
            // again on the next start.
            if (type != "permissions_type") {
                MyMMKV.mmkv.encode("isFirst",false)
            }
            dialog.dismiss()
        }
        dialog.finish_action.setOnClickListener {
            //直接进入手机中的设置界面
            if (type == "gps_type") {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivityForResult(intent, 0x11)
            } else if (type == "permissions_type") {
                JumpPermissionManagement.GoToSetting(this@MainActivity)
            } else {
                //第一次申请权限
                MyMMKV.mmkv.encode("isFirst",false)
                checkLocationPermission("first")
            }
            dialog.dismiss()
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * EasyPermissions.hasPermissions检查是否授权
     * 如果false，则检查requestCode为多少
     *          如果为0，则跳出dialog申请
     *          如果为1000，则跳出设置dialog并直接申请
     *
     */
    internal fun checkLocationPermission(install: String?) {
        // MMKV returns 0 for a missing "request_fail_code". The "first" call from the dialog
        // requests at once; a stored 1000 shows the settings dialog and requests again; a 0 shows
        // the intro dialog, whose confirm calls back here with "first". Any other stored value
        // does nothing.
        if (EasyPermissions.hasPermissions(this@MainActivity, *LOCATION_ARR)) {
            Log.e(TAG, "checkLocationPermission")
        } else {
            val requestCode_result = MyMMKV.mmkv.decodeInt("request_fail_code")
            if ("first" == install) {
                requestLocationPermission()
                return
            }
            when (requestCode_result) {
                1000 -> {
                    permissionGrant("permissions_type")
                    requestLocationPermission()
                }
                0 -> {
                    permissionGrant("")
                }
            }
        }
    }
    private fun requestLocationPermission(){
        // Uses request code 1000, so the outcome reaches the location branches of the permission
        // callbacks.
        EasyPermissions.requestPermissions(
            this,
            resources.getString(R.string.location_tip),
            1000,
            *LOCATION_ARR
        )
        Log.e(TAG, "reset")
    }
    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the view model's handler is cleared once the activity has
        // been torn down.
        viewModel.removeHandler()
    }
}
