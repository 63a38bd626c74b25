/*
 * Shows the delivery settings screen, with one row each for cars, delivery area, unit price and
 * drivers. initView wires the four rows to the activity's click handling, and notFastClick opens
 * the matching management screen for the tapped row. On entry and on every resume, user info is
 * observed through the CommonViewModel and updateView redraws the area list and unit price from
 * UserUtil's current user. The activity starts no request of its own, so all data comes from that
 * observation.
 */
package com.allara.logistics.ui.setting

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.privora.base.http.LoginUserVO
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.UserUtil
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.R
import com.allara.logistics.ui.person.AlterUniPriceActivity
import com.allara.logistics.ui.setting.car.CarManagerActivity
import com.allara.logistics.ui.setting.driver.DriverManagerActivity
import com.allara.logistics.ui.setting.transport.TransportAreaEditActivity
import com.allara.logistics.util.RegionUtil
import kotlinx.android.synthetic.main.activity_transport_setting.*

/**
 * 配送设置
 */
class TransportSettingActivity :
    BaseViewModelActivity<CommonViewModel>() {
    override fun startHttp() {

    }

    override fun initView() {
        super.initView()
        buildTitleBar().setTitleBar("配送管理")
        rl_car_manager.setOnClickListener(this)
        rl_area.setOnClickListener(this)
        rl_unit_price.setOnClickListener(this)
        rl_driver.setOnClickListener(this)
    }

    override fun initData() {
        // When no user is logged in, the labels wait until getUserInfo emits; otherwise they are
        // filled straight away from the user UserUtil already holds.
        if (!UserUtil.isLogin()) {
            viewModel.getUserInfo().observe(this, Observer<LoginUserVO> {
                updateView()
            })
        } else {
            updateView()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so a change made in the area or price screens shows
        // once the user info emits again.
        viewModel.getUserInfo().observe(this, Observer<LoginUserVO> {
            updateView()
        })
    }

    override fun notFastClick(v: View) {
        // The row views are compared by identity, and a click on any other view is ignored.
        when (v) {
            rl_car_manager -> {
                //车辆管理
                CarManagerActivity.openSelf(this)
            }
            rl_area -> {
                // 设置配送区域
                TransportAreaEditActivity.openSelf(this)

            }
            rl_driver -> {
                //设置司机信息
                DriverManagerActivity.openSelf(this)
            }
            rl_unit_price -> {
                //配送单价
                AlterUniPriceActivity.openSelf(this)
            }
        }
    }

    /**
     * 更新视图
     */
    fun updateView() {
        // deliveryAreaCode holds area codes joined by commas; a null value gives a null list and
        // leaves the city text empty.
        val list = UserUtil.get().deliveryAreaCode?.split(",")
        var city = ""
        if (!list.isNullOrEmpty()) {
            // Each code becomes a city name followed by a comma, so codes "A,B" build
            // "CityA,CityB," and the trailing comma is cut below.
            list.forEach {
                city += RegionUtil.getCity(it) + ","
            }
        }

        // A missing price shows as blank rather than as the text "null" with the unit appended.
        iv_back_price.text = if (UserUtil.get().deliveryUnitPrice == null) {
            ""
        } else {
            UserUtil.get().deliveryUnitPrice + "元/吨/公里"
        }

        // Without this check, substring on an empty string would be called with an end index of
        // -1.
        if (!TextUtils.isEmpty(city)) {
            city = city.substring(0, city.length - 1)
        }
        tv_city_list.text = city
    }

    override fun providerVMClass(): Class<CommonViewModel> {
        return CommonViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_transport_setting
    }

    companion object {
        fun openSelf(activity: Context) {
            activity.startActivity(Intent(activity, TransportSettingActivity::class.java))
        }
    }
}
