/*
 * Renders the account tab, and its look depends on whether a user is logged in and on their
 * userType: "driver_user", "corp_user" or anything else. initView picks the driver or non-driver
 * set of views once and makes this fragment the click listener for every tappable row;
 * notFastClick then routes each click. startHttp, run on resume, on pull-to-refresh and through
 * setInfo on the "refresh_user" bus event, loads user info and two account balances through
 * MineViewModel, and each result updates the text views. setInfo reads the cached user from
 * UserUtil on every call, so it can run at any time after the view exists. Logout goes through a
 * confirmation dialog, then the view model, then CommonUtil.logout.
 */
package com.allara.logistics.ui.home

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.privora.base.dialog.BaseCommonDialog
import com.privora.base.http.BaseException
import com.privora.base.ui.BaseViewModelFragment
import com.privora.base.utils.LogUtils
import com.privora.base.utils.NumbersUtils
import com.privora.base.utils.ResourceUtil
import com.privora.base.utils.StringUtil
import com.privora.base.utils.UserUtil
import com.privora.base.widget.formatPhone
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.allara.logistics.R
import com.allara.logistics.ui.MainActivity
import com.allara.logistics.ui.about.AboutUsActivity
import com.allara.logistics.ui.env.EvnActivity
import com.allara.logistics.ui.login.LoginActivity
import com.allara.logistics.ui.person.AlterPwdActivity
import com.allara.logistics.ui.person.PersonInfoActivity
import com.allara.logistics.ui.person.account.MyAccountActivity
import com.allara.logistics.ui.person.account.MyIncentiveActivity
import com.allara.logistics.ui.record.GrabRecordActivity
import com.allara.logistics.ui.screen.ScreenOrderListActivity
import com.allara.logistics.ui.setting.TransportSettingActivity
import com.allara.logistics.util.CommonUtil
import com.allara.logistics.viewmodel.MineViewModel

class MineFragment : BaseViewModelFragment<MineViewModel>() {

    /**
     * Assigned in showDialog; the dialog's own cancel and confirm listeners read it back to
     * dismiss the dialog.
     */
    private lateinit var baseCommonDialog: BaseCommonDialog

    companion object {
        fun newInstance(): MineFragment = MineFragment()
    }

    /**
     * Both subscriptions are bound to this fragment and only re-render or reload; they change no
     * stored state.
     */
    override fun initData() {
        // Any String posted on the "refresh_user" channel redraws the header from the cached user;
        // the payload is ignored and no request is made.
        LiveEventBus.get("refresh_user", String::class.java).observe(this@MineFragment
        ) {
            setInfo()
            Log.d("---------------------", "refresh_user")
        }
        // A pull gesture reloads through startHttp, which ends the refresh animation itself, and
        // requestError also ends it on failure.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_mine).setOnRefreshListener {
            startHttp()
        }
    }

    /**
     * Drivers get the driver_type block and tv_driver_off_account; every other userType, including
     * no user, gets logistic_type, ll_container and tv_off_account. setInfo later shows or hides
     * the logout buttons again by login state.
     */
    override fun initView(view: View) {
        if ("driver_user" ==UserUtil.get().userType){
            requireView().findViewById<ConstraintLayout>(R.id.logistic_type).visibility =View.GONE
            requireView().findViewById<TextView>(R.id.tv_driver_off_account).visibility =View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_off_account).visibility =View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_container).visibility =View.GONE
            requireView().findViewById<View>(R.id.driver_type).visibility =View.VISIBLE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.logistic_type).visibility =View.VISIBLE
            requireView().findViewById<View>(R.id.driver_type).visibility =View.GONE
            requireView().findViewById<TextView>(R.id.tv_driver_off_account).visibility =View.GONE
            requireView().findViewById<TextView>(R.id.tv_off_account).visibility =View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_container).visibility =View.VISIBLE
        }
        // Every view registered here must have a matching branch in notFastClick, or clicks on it
        // do nothing.
        requireView().findViewById<TextView>(R.id.tv_off_account).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_driver_off_account).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_ConstrLayout).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_no_login).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_no_driver_login).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_alter_pwd).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_my_account).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_my_incentive).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_driver_incentive).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_alter_driver_pwd).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_environment_env).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_logistic_order)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_inquiry).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_oil_order).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.corp_info).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_driver_info).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_about_us).setOnClickListener(this)

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The when matches v against each view looked up again from the fragment's root; several
     * branches list two views, because the driver and non-driver layouts each have their own copy
     * of the same action.
     */
    override fun notFastClick(v: View) {
        when (v) {
            requireView().findViewById<TextView>(R.id.tv_off_account),requireView().findViewById<TextView>(R.id.tv_driver_off_account) -> {
                showDialog()
            }
            requireView().findViewById<ConstraintLayout>(R.id.cl_ConstrLayout) -> {//点击用户信息
                // Only corp users open the profile screen; tapping the header as a driver or any
                // other type does nothing.
                if("corp_user" == UserUtil.get().userType){
                    PersonInfoActivity.openSelf(this.requireActivity())
                }
            }
            requireView().findViewById<TextView>(R.id.tv_no_login), requireView().findViewById<TextView>(R.id.tv_no_driver_login) -> {//登录
                // When CommonUtil.toLogin returns true the handler stops here, so LoginActivity
                // opens only when it returns false; the same gate comes before most destinations
                // below.
                if (CommonUtil.toLogin(this.requireActivity())) return
                LoginActivity.openSelf(this.requireActivity())
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_alter_pwd),requireView().findViewById<RelativeLayout>(R.id.rl_alter_driver_pwd) -> {//修改密码
                if (CommonUtil.toLogin(this.requireActivity())) return
                // The password screen needs the mobile number; with no cached mobile the tap does
                // nothing.
                val mobile = UserUtil.get()?.mobile
                mobile?.let { AlterPwdActivity.openSelf(this.requireActivity(), it) }
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_my_account) -> {//我的账号
                if (CommonUtil.toLogin(this.requireActivity())) return
                MyAccountActivity.openSelf(this.requireActivity())
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_my_incentive),requireView().findViewById<RelativeLayout>(R.id.rl_driver_incentive) -> {//我的激励
                if (CommonUtil.toLogin(this.requireActivity())) return
                MyIncentiveActivity.openSelf(this.requireActivity())
            }
            // The environment and about screens open without the login gate.
            requireView().findViewById<RelativeLayout>(R.id.rl_environment_env) -> {
                EvnActivity.openSelf(this.requireActivity())
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_about_us) -> {//关于我们
                AboutUsActivity.openSelf(this.requireActivity())
            }
            requireView().findViewById<ConstraintLayout>(R.id.layout_logistic_order) -> {//物流订单 、订单大厅  物流
                if (CommonUtil.toLogin(this.requireActivity())) return
                // The same row goes to different screens: corp users open ScreenOrderListActivity,
                // and every other user type is sent to MainActivity.
                if ("corp_user" == UserUtil.get().userType) {
                    ScreenOrderListActivity.openSelf(this.requireActivity())
                } else {
                    MainActivity.openSelf(this.requireActivity())
                }
            }
            requireView().findViewById<ConstraintLayout>(R.id.layout_inquiry) -> {//询价订单
                if (CommonUtil.toLogin(this.requireActivity())) return
                GrabRecordActivity.openSelf(this.requireActivity())
            }
            requireView().findViewById<ConstraintLayout>(R.id.layout_oil_order) -> {//运输配置
                if (CommonUtil.toLogin(this.requireActivity())) return
                TransportSettingActivity.openSelf(this.requireActivity())
            }
            requireView().findViewById<ConstraintLayout>(R.id.corp_info) -> {//物流机构信息
                if (CommonUtil.toLogin(this.requireActivity())) return
                // After the login gate this opens the profile screen for corp users only, the same
                // as tapping the header.
                if ("corp_user" == UserUtil.get().userType) {
                    PersonInfoActivity.openSelf(this.requireActivity())
                }
            }
            requireView().findViewById<ConstraintLayout>(R.id.layout_driver_info) ->{//司机信息

            }
        }
    }

    override fun providerVMClass(): Class<MineViewModel>? = MineViewModel::class.java

    override fun getLayoutId(): Int = R.layout.me_fragment_layout

    /**
     * Issues the requests only when logged in; otherwise it blanks the balance fields and redraws
     * the logged-out header. Every call observes a new LiveData from the view model with this
     * fragment as owner.
     */
    override fun startHttp() {

        if (UserUtil.isLogin()) {
            // When the user-info request emits, setInfo redraws the header from UserUtil, so no
            // fields are read from the result here.
            viewModel.getUserInfo().observe(
                this
            ) {

                LogUtils.logAll("jiazaizhong_info", "111111111111111111")
                setInfo()
            }

            viewModel.getAvailableAccount(UserUtil.get()?.userNo).observe(this) {
                // A total whose string form equals exactly "0" shows an empty field; any other
                // value shows "¥" plus NumbersUtils.getRound2 of that value.
                if (StringUtil.getString(it.totalAmount.toString()) == "0") {
                    requireView().findViewById<TextView>(R.id.tv_purchase_circle).text = ""
                } else requireView().findViewById<TextView>(R.id.tv_purchase_circle).text =
                    "¥" + NumbersUtils.getRound2(it.totalAmount.toString())
            }

            // The incentive request takes 1 for corp users and 2 for every other type, so drivers
            // and any unknown type both send 2.
            val userType = if ("corp_user" == UserUtil.get().userType) 1  else 2

            viewModel.getIncentiveAccount(userType).observe(this) {
                // A null result writes "0" into both incentive fields; otherwise both get the same
                // rounded total, because only one of the two layouts is visible.
                if (it != null){
                    requireView().findViewById<TextView>(R.id.tv_incentive_circle).text = "" + NumbersUtils.getRound2(it.totalAmount.toString())
                    requireView().findViewById<TextView>(R.id.tv_driver_incentive_circle).text = "" + NumbersUtils.getRound2(it.totalAmount.toString())
                }else{
                    requireView().findViewById<TextView>(R.id.tv_incentive_circle).text = "0"
                    requireView().findViewById<TextView>(R.id.tv_driver_incentive_circle).text = "0"
                }
            }

        } else {
            // Logged out, the three balance fields are cleared to empty text, not to "0".
            requireView().findViewById<TextView>(R.id.tv_incentive_circle).text = ""
            requireView().findViewById<TextView>(R.id.tv_purchase_circle).text = ""
            requireView().findViewById<TextView>(R.id.tv_driver_incentive_circle).text = ""
            LogUtils.logAll("jiazaizhong_info", "22222222222222222222222")
            setInfo()
        }
        // Runs as soon as the requests are issued, not when they answer, so the pull animation
        // ends before new data arrives.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_mine)?.finishRefresh()
    }

    /**
     * Requests start only once the view model exists, because startHttp reads viewModel; before
     * that, resuming does nothing.
     */
    override fun onResume() {
        super.onResume()
        if (isModelInitialized())
            startHttp()
        else
            return
    }

    /**
     * Redraws the header and the rows for the user type from the cached UserUtil user, toggling
     * the login prompts and logout buttons so they always match the login state.
     */
    @Suppress("UNNECESSARY_SAFE_CALL")
    @SuppressLint("SetTextI18n")
    private fun setInfo() {
        val vo = UserUtil.get()
        if (UserUtil.isLogin()) {
            requireView().findViewById<TextView>(R.id.tv_no_login).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_no_driver_login).visibility = View.GONE
            Log.e("-------------------","一登录")
            requireView().findViewById<ConstraintLayout>(R.id.cl_ConstrLayout).visibility =
                View.VISIBLE
            // The logout button of the layout initView chose is shown again after a logout.
            requireView().findViewById<TextView>(R.id.tv_off_account).visibility =
                if ("driver_user" == vo.userType) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_driver_off_account).visibility =
                if ("driver_user" == vo.userType) View.VISIBLE else View.GONE
            // The driver and non-driver layouts each carry a phone field, and both are set, so the
            // one on screen is always current.
            requireView().findViewById<TextView>(R.id.tv_iphone).text = vo.mobile?.formatPhone()
            requireView().findViewById<TextView>(R.id.tv_driver_iphone).text = vo.mobile?.formatPhone()
            requireView().findViewById<TextView>(R.id.tv_name).text =
                StringUtil.getStringNotNull(vo.nickName)
            // Drivers get a fixed status label in both layouts; for other types the label follows
            // vo.status from 1 to 4, and any other status keeps the text already shown.
            if ("driver_user" == vo.userType) {
                requireView().findViewById<TextView>(R.id.tv_status).text = "司机"
                requireView().findViewById<TextView>(R.id.tv_driver_status).text = "司机"
            } else {
                if (vo.status == 1) {
                    requireView().findViewById<TextView>(R.id.tv_status).text = "待申请"
                } else if (vo.status == 2) {
                    requireView().findViewById<TextView>(R.id.tv_status).text = "待审核"
                } else if (vo.status == 3) {
                    requireView().findViewById<TextView>(R.id.tv_status).text = "已认证"
                } else if (vo.status == 4) {
                    requireView().findViewById<TextView>(R.id.tv_status).text = "认证失败"
                }
            }

            // Corp users see the inquiry, transport-setting and item rows and the company name as
            // signature; the else branch covers drivers and any other type and shows the driver
            // rows instead.
            if ("corp_user" == vo.userType) {//物流企业
                requireView().findViewById<TextView>(R.id.tv_mine_title).text = "物流企业"
                requireView().findViewById<LinearLayout>(R.id.ll_driver).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_signature).text =
                    StringUtil.getStringNotNull(vo.companyName)
                requireView().findViewById<TextView>(R.id.tv_driver_signature).text =
                    StringUtil.getStringNotNull(vo.companyName)
                requireView().findViewById<TextView>(R.id.tv_logistic).text = "物流订单"
                requireView().findViewById<ConstraintLayout>(R.id.layout_inquiry).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.layout_oil_order).visibility =
                    View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.ll_item).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.layout_driver_info).visibility =
                    View.GONE
            } else {
                // For non-corp users tv_signature shows the nickname, while tv_driver_signature
                // still shows the company name.
                requireView().findViewById<TextView>(R.id.tv_mine_title).text = "我的"
                requireView().findViewById<LinearLayout>(R.id.ll_driver).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.layout_inquiry).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.layout_oil_order).visibility =
                    View.GONE
                requireView().findViewById<FrameLayout>(R.id.ll_item).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.layout_driver_info).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_logistic).text = "配送订单"
                requireView().findViewById<TextView>(R.id.tv_signature).text =
                    StringUtil.getStringNotNull(vo.nickName)
                requireView().findViewById<TextView>(R.id.tv_driver_signature).text =
                    StringUtil.getStringNotNull(vo.companyName)
            }
        } else {
            // The logged-in branch above shows the logout button again.
            requireView().findViewById<TextView>(R.id.tv_off_account).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_driver_off_account).visibility = View.GONE
            // Hiding the header and showing both login prompts makes tapping either prompt lead to
            // the login branch of notFastClick.
            requireView().findViewById<ConstraintLayout>(R.id.cl_ConstrLayout).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tv_no_login).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_no_driver_login).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_driver).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_signature).text = ""
            requireView().findViewById<TextView>(R.id.tv_driver_signature).text = ""
            requireView().findViewById<TextView>(R.id.tv_name).text = ""
        }
    }

    /**
     * Builds the logout confirmation through BaseCommonDialog.Builder and keeps the result in
     * baseCommonDialog, which both listeners read back.
     */
    private fun showDialog() {
        val builder: BaseCommonDialog.Builder = BaseCommonDialog.Builder(this.requireActivity())
        baseCommonDialog = builder.setCancelText(getString(R.string.cancel))
            .setCancelTextColor(ResourceUtil.getColor(this.requireActivity(), R.color.color_888888))
            .setCancelTextSize(14)
            .addCancelListener { v ->
                baseCommonDialog?.run {
                    if (this.isShowing) this.dismiss()
                }
            }.setConfirmText("退出").setConfirmTextSize(14).setConfirmColor(
            ResourceUtil.getColor(this.requireActivity(), R.color.bw_color_FF6600)
        ).addConfirmListener { v ->
                baseCommonDialog?.run {
                    // The dialog is dismissed before the logout request starts, so its result
                    // arrives with the dialog already gone.
                    if (this.isShowing) this.dismiss()
                    logoutLogin()
                }
            }.setTitleText(resources.getString(R.string.tip)).setTitleTextColor(
            ResourceUtil.getColor(
                this.requireActivity(),
                R.color.color_131313
            )
        )
            .setTitleTextSize(18).setContentText("是否确认退出登录").setContentTextColor(
            ResourceUtil.getColor(this.requireActivity(), R.color.color_131313)
        )
            .setContentTextSize(14).setBackground(
                ResourceUtil.getDrawable(
                    this.requireActivity(),
                    R.drawable.two_dialog_btn_bg
                )
            ).setHideContainerView(false).setHideCloseView(true).setPadding(0, 10, 0, 60).build()
    }

    private fun logoutLogin() {
        // Any value emitted by the logout request triggers CommonUtil.logout; the emitted value
        // itself is not checked.
        viewModel.logoutLogin().observe(this) {
            CommonUtil.logout(this.requireActivity())
        }
    }

    /**
     * Stops the pull-to-refresh animation when a request fails, after the base class handles the
     * error.
     */
    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_mine)?.finishRefresh()
    }
}
