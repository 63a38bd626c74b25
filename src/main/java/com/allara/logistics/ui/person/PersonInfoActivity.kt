/*
 * Shows the signed-in user's company profile and sends each row tap to an edit screen. All
 * displayed values are read from UserUtil.get() in setInfo. onResume fills the fields at once,
 * then observes the view model's getUserInfo and refills them from UserUtil whenever it emits, so
 * edits made on other screens show up on return. Clicks arrive in notFastClick, which matches the
 * clicked view against each row. The delete-account row builds a confirmation dialog whose confirm
 * button calls deleteAccount, then toasts, logs out and finishes.
 */
package com.allara.logistics.ui.person

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.privora.base.dialog.BaseCommonDialog
import com.privora.base.http.BaseException
import com.privora.base.http.LoginUserVO
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.ResourceUtil
import com.privora.base.utils.toast
import com.privora.base.utils.UserUtil
import com.privora.base.widget.formatPhone
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.allara.logistics.R
import com.allara.logistics.ui.company.CompanyEditActivity
import com.allara.logistics.ui.setting.transport.TransportAreaEditActivity
import com.allara.logistics.util.CommonUtil
import com.allara.logistics.util.RegionUtil
import com.allara.logistics.viewmodel.MineViewModel

class PersonInfoActivity : BaseViewModelActivity<MineViewModel>() {

    companion object {
        /**
         * Starts the screen with no extras, since every value shown is read from UserUtil and none
         * comes from the intent.
         */
        fun openSelf(activity: Context) {
            val intent = Intent(activity, PersonInfoActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Reassigned on every showDialog call; the dialog's listeners read this field only when
     * clicked, after build has returned and the assignment is done.
     */
    private lateinit var baseCommonDialog: BaseCommonDialog

    override fun providerVMClass(): Class<MineViewModel> {
        return MineViewModel::class.java
    }

    override fun getLayoutId(): Int = R.layout.activity_person_info

    override fun initData() {

    }

    /**
     * Nine views share this activity as their click listener, and notFastClick tells them apart by
     * comparing the clicked view with each one.
     */
    override fun initView() {
        buildTitleBar().setTitleBar("企业信息")
        findViewById<ConstraintLayout>(R.id.cl_account_name).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_company).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_withdraw_account).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_bank).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_area).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_phone).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_email).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_unit_price).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete_account).setOnClickListener(this)
    }

    /**
     * setInfo runs before the observer is attached so the cached user appears at once. The
     * observer ignores the emitted value and rereads UserUtil, so it shows whatever UserUtil holds
     * when the emission arrives.
     */
    override fun onResume() {
        super.onResume()
        setInfo()
        viewModel.getUserInfo().observe(this, object : Observer<LoginUserVO> {
            override fun onChanged(t: LoginUserVO?) {
                setInfo()
            }
        })
    }

    override fun notFastClick(v: View) {
        // Each branch compares the clicked view with a fresh findViewById result, and the first
        // match wins. The account name, company, withdraw account and bank rows all open the same
        // CompanyEditActivity.
        when(v) {
            findViewById<ConstraintLayout>(R.id.cl_account_name) -> {
                CompanyEditActivity.openSelf(this)
            }
            findViewById<ConstraintLayout>(R.id.cl_company) -> {
                CompanyEditActivity.openSelf(this)
            }
            findViewById<ConstraintLayout>(R.id.cl_withdraw_account) -> {
                CompanyEditActivity.openSelf(this)
            }
            findViewById<ConstraintLayout>(R.id.cl_bank) -> {
                CompanyEditActivity.openSelf(this)
            }
            findViewById<ConstraintLayout>(R.id.cl_area) -> {
                TransportAreaEditActivity.openSelf(this)
            }
            findViewById<ConstraintLayout>(R.id.cl_phone) -> {
                AlterPhoneActivity.openSelf(this)
            }

            findViewById<ConstraintLayout>(R.id.cl_email) -> {
                AlterEmailActivity.openSelf(this)
            }
            findViewById<ConstraintLayout>(R.id.cl_unit_price) -> {
                AlterUniPriceActivity.openSelf(this)
            }
            findViewById<TextView>(R.id.tv_delete_account) -> {
                showDialog()
            }
        }
    }

    /**
     * The cancel button only dismisses the dialog. The confirm button dismisses it and then starts
     * the delete request, so the dialog is gone before any result comes back.
     */
    private fun showDialog() {
        baseCommonDialog = BaseCommonDialog.Builder(this)
            .setCancelText(getString(R.string.cancel))
            .setCancelTextColor(ResourceUtil.getColor(this, R.color.color_888888))
            .setCancelTextSize(14)
            .addCancelListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (null != baseCommonDialog && baseCommonDialog.isShowing) {
                        baseCommonDialog.dismiss()
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
            .setConfirmText("确认注销")
            .setConfirmTextSize(14)
            .setConfirmColor(ResourceUtil.getColor(this, R.color.bw_color_FF6600))
            .addConfirmListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (null != baseCommonDialog) {
                        if (baseCommonDialog.isShowing) {
                            baseCommonDialog.dismiss()
                        }
                        // Any emitted value, including null, is treated as success. The user is
                        // logged out through CommonUtil before finish closes this screen.
                        viewModel.deleteAccount().observe(this@PersonInfoActivity, object :
                            Observer<Any?> {
                            override fun onChanged(t: Any?) {
                                toast("注销成功")
                                CommonUtil.logout(this@PersonInfoActivity)
                                finish()
                            }

                        })
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
            .setTitleText(resources.getString(R.string.tip))
            .setTitleTextColor(ResourceUtil.getColor(this, R.color.color_131313))
            .setTitleTextSize(18)
            .setContentText("是否确认注销账户")
            .setContentTextColor(ResourceUtil.getColor(this, R.color.color_131313))
            .setContentTextSize(14)
            .setBackground(ResourceUtil.getDrawable(this, R.drawable.two_dialog_btn_bg))
            .setHideContainerView(false)
            .setHideCloseView(true)
            .setPadding(0, 10, 0, 60)
            .build()
    }

    override fun startHttp() {

    }

    /**
     * A null exception is ignored. If the exception's message is null, toString turns it into the
     * text "null", which is what the toast shows.
     */
    override fun requestError(baseException: BaseException?) {
        if (baseException != null) {
            toast(baseException.e.message.toString())
        }
    }

    private fun setInfo() {
        val userVO = UserUtil.get()

        findViewById<TextView>(R.id.tv_phone).text =
            "" + userVO.mobile?.formatPhone()
        // A null email is shown as an empty string.
        findViewById<TextView>(R.id.tv_email).text =
            "" + if (userVO.email == null) "" else userVO.email

        findViewById<TextView>(R.id.tv_company).text = userVO.companyName

        // Status codes 1 to 4 map to: awaiting application, awaiting review, certified, and
        // certification failed. Any other value leaves tv_status with whatever text it had before.
        when (userVO.status) {
            1 -> {
                findViewById<TextView>(R.id.tv_status).text = "待申请"
            }
            2 -> {
                findViewById<TextView>(R.id.tv_status).text = "待审核"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_status).text = "已认证"
            }
            4 -> {
                findViewById<TextView>(R.id.tv_status).text = "认证失败"
            }
        }

        findViewById<TextView>(R.id.tv_account_name).text =
            userVO.accountName
        findViewById<TextView>(R.id.tv_withdraw_account).text =
            userVO.withdrawAccount

        findViewById<TextView>(R.id.tv_bank_name).text =
            userVO.accountBank

        // deliveryAreaCode holds comma-separated codes. Each code is mapped through
        // RegionUtil.getCity and followed by a comma, so two codes produce two names with a comma
        // after each, and the last comma is then removed. A null field leaves cities empty.
        val areaCodes = UserUtil.get().deliveryAreaCode?.split(",")
        var cities = ""
        areaCodes?.let {
            for (itemCode in it) {
                cities += "${RegionUtil.getCity(itemCode)},"
            }
        }
        // drop the trailing comma
        if (!TextUtils.isEmpty(cities)) {
            // The emptiness check matters here: with no codes, cities is empty and substring(0,
            // -1) would throw.
            cities = cities.substring(0, cities.length - 1)
        }
        findViewById<TextView>(R.id.tv_city_list).text = cities

        // A null unit price is shown as empty. Otherwise the value is followed by the unit yuan
        // per tonne per kilometre, so a price of 2 reads "2元/吨/公里".
        findViewById<TextView>(R.id.tv_price).text =
            if (userVO.deliveryUnitPrice == null) "" else "${userVO.deliveryUnitPrice}元/吨/公里"
    }

}
