/*
 * Shows logistics orders as swipeable tabs, and which tabs appear depends on the logged-in user's
 * type: a driver gets four DriverOrderListFragment tabs and any other user gets five
 * OrderListFragment tabs. initView places the title bar, then initTab fills the title and fragment
 * lists side by side, builds the pager adapter, links the indicator and starts loading on the
 * opening tab. For drivers, initData checks account info at start and again on each "refresh"
 * event, which may show a password dialog. startHttp loads region data only while RegionUtil is
 * empty.
 */
package com.allara.logistics.ui.home

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.privora.base.http.BaseException
import com.privora.base.ui.BaseFragment
import com.privora.base.ui.BaseViewModelFragment
import com.privora.base.utils.LogUtils
import com.privora.base.utils.QMUIStatusBarHelper
import com.privora.base.utils.toast
import com.privora.base.utils.UserUtil
import com.privora.base.widget.getScreenD
import com.privora.base.widget.SimpleViewpagerIndicator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.allara.logistics.R
import com.allara.logistics.ui.dialog.CheckUpdatePasswordDialog
import com.allara.logistics.ui.order.DriverOrderListFragment
import com.allara.logistics.ui.order.OrderListFragment
import com.allara.logistics.ui.record.GrabRecordActivity
import com.allara.logistics.util.CommonUtil
import com.allara.logistics.util.RegionUtil
import com.allara.logistics.viewmodel.LogisticOrderViewModel

// 物流订单
class LogisticOrderFragment : BaseViewModelFragment<LogisticOrderViewModel> {
    /**
     * Stays null until initTab builds it, and initTab sets up the pager and indicator only while
     * it is still null.
     */
    var pagerAdapter: FragmentPagerAdapter? = null
    /**
     * Titles and fragments must stay the same length and order: getCount uses the title count
     * while getItem indexes fragments.
     */
    var mutableListTitle: ArrayList<String> = ArrayList()
    var fragments: MutableList<BaseFragment> = arrayListOf()

    /**
     * Holds 0 to 3 from the constructor, or the value restored from arguments by initArgumentData.
     */
    private var pageTab = 0

    companion object {
        fun newInstance(pageTab: Int) = LogisticOrderFragment(pageTab)
    }

    constructor() : super()

    /**
     * Only tab values 1, 2 and 3 are kept. Any other value leaves pageTab at 0, so the first tab
     * opens. The tab is also kept in the arguments, so a recreated fragment opens it again.
     */
    constructor(tabTag: Int) : this() {
        if (tabTag == 1) {
            pageTab = tabTag
        } else if (tabTag == 2) {
            pageTab = tabTag
        } else if (tabTag == 3) {
            pageTab = tabTag
        }
        arguments = Bundle().apply { putInt("pageTab", pageTab) }
    }

    override fun initArgumentData(data: Bundle) {
        // getInt gives 0 when the key is absent, so a fragment made with the no-argument
        // constructor opens the first tab.
        pageTab = data.getInt("pageTab")
    }

    override fun providerVMClass() = LogisticOrderViewModel::class.java

    override fun getLayoutId(): Int {
        return R.layout.fragment_logistic_order
    }

    override fun isFramentTitleBarVisible(): Boolean = true

    override fun initView(view: View) {
        (if (UserUtil.get().userType.equals("driver_user")) buildFramentTitleBar()
            ?.setTitleBar("物流订单") else buildFramentTitleBar()?.setTitleBar("物流订单"))!!.switchBackStyle(
            0
        )

        // The title bar is pushed down by a top margin equal to the status bar height; the cast
        // requires the bar's layout params to be LinearLayout.LayoutParams.
        val statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(requireActivity())
        val params = buildFramentTitleBar().layoutParams as LinearLayout.LayoutParams
        params.topMargin = statusbarHeight
        buildFramentTitleBar().layoutParams = params
        buildFramentTitleBar().ivBack.setOnClickListener {
            // The back button only records a tracking event here and does not navigate.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        requireView().findViewById<ImageView>(R.id.iv_grab_record).setOnClickListener(this)
        // Non-driver users always open at index 1, the "待分配" tab, whatever pageTab holds; drivers
        // open at pageTab, so 3 opens "全部".
        initTab(if ("driver_user" == UserUtil.get().userType) pageTab else 1)
    }

    override fun initData() {
        // Bound to this fragment's lifecycle; every "refresh" event reloads account info for any
        // user type, while the first load runs only for logged-in drivers.
        LiveEventBus.get("refresh", String::class.java).observe(this) {
            getAccountInfo()
        }
        if ("driver_user" == UserUtil.get().userType && UserUtil.isLogin()) {
            getAccountInfo()
        }
    }

    private fun getAccountInfo() {
        viewModel.myAccountInfo().observe(this) {
            if (it != null) {
                // A forced change (both flags 1) or a reset shows the dialog; a non-forced change
                // (changePasswordStatus 1, forceChangePasswordStatus 0, resetStatus 0) falls to
                // the second branch and shows the same dialog, and any other mix shows nothing.
                if ((it.changePasswordStatus == 1 && it.forceChangePasswordStatus == 1) || it.resetStatus == 1) {
                    // 弹出修改密码页面
                    CheckUpdatePasswordDialog(mContext, it).show()
                } else if (it.changePasswordStatus == 1 && it.forceChangePasswordStatus == 0) {
                    // 非强制修改密码
                    CheckUpdatePasswordDialog(mContext, it).show()
                }
            }
        }
    }

    private fun initTab(pageTab: Int) {
        LogUtils.logAll("jiazaizhong_user_type", "" + UserUtil.get().userType)
        if ("driver_user" == UserUtil.get().userType) {
            // The grab-record icon is hidden in both branches, so its click handler has no visible
            // target.
            requireView().findViewById<ImageView>(R.id.iv_grab_record).setVisibility(View.GONE)
            LogUtils.logAll("jiazaizhong_user_type", "1111111111")
            mutableListTitle.add("待提油")
            mutableListTitle.add("配送中")
            mutableListTitle.add("已送达")
            mutableListTitle.add("全部")
            // Driver tabs pass the filters "0", "1" and "2", and "" for the all-orders tab.
            fragments.add(DriverOrderListFragment.newInstance(0.toString()))
            fragments.add(DriverOrderListFragment.newInstance(1.toString()))
            fragments.add(DriverOrderListFragment.newInstance(2.toString()))
            fragments.add(DriverOrderListFragment.newInstance(""))
        } else {
            requireView().findViewById<ImageView>(R.id.iv_grab_record).setVisibility(View.GONE)
            LogUtils.logAll("jiazaizhong_user_type", "222222")
            mutableListTitle.add("全部")
            mutableListTitle.add("待分配")
            mutableListTitle.add("待提油")
            mutableListTitle.add("待确认")
            mutableListTitle.add("已完成")

            // Filters "", "6", "2", "4" and "5" line up in order with the five titles above.
            fragments.add(OrderListFragment.newInstance(""))
            fragments.add(OrderListFragment.newInstance(6.toString()))
            fragments.add(OrderListFragment.newInstance(2.toString()))
            fragments.add(OrderListFragment.newInstance(4.toString()))
            fragments.add(OrderListFragment.newInstance(5.toString()))
        }
        if (pagerAdapter == null) {
            requireView().findViewById<ViewPager>(R.id.viewpager)
                ?.setOffscreenPageLimit(fragments.size)
            pagerAdapter = object : FragmentPagerAdapter(childFragmentManager) {
                override fun getCount(): Int {
                    return mutableListTitle.size
                }

                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(obj as View)
                }

                override fun getPageTitle(position: Int): CharSequence {
                    return mutableListTitle[position]
                }
            }
            requireView().findViewById<ViewPager>(R.id.viewpager).setAdapter(pagerAdapter)
            requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(pageTab)
            initIndicator()
            requireView().findViewById<SimpleViewpagerIndicator>(R.id.indicator)
                .setViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
            // Only the opening tab is told to load here, at the same index given to
            // setCurrentItem, so for a non-driver it is fragments[1].
            fragments[pageTab].startHttp()
        }
    }

    /**
     * Text sizes divide the pixel dimension by getScreenD(mContext) and truncate to Int before
     * passing it to the indicator.
     */
    fun initIndicator() {
        requireView().findViewById<SimpleViewpagerIndicator>(R.id.indicator)
            .setIndicatorColor(ContextCompat.getColor(requireActivity(), R.color.color_FF6600))
            .setIndicatorHeight(4)
            .setTabTextSize((resources.getDimension(R.dimen.sp_14) / getScreenD(mContext)).toInt())
            .setTabTextColor(ContextCompat.getColor(requireActivity(), R.color.color_666666))
            .setSelectedTabTextSize(
                (resources.getDimension(R.dimen.sp_16) / getScreenD(
                    mContext
                )).toInt()
            )
            .setSelectedTabTextColor(ContextCompat.getColor(requireActivity(), R.color.color_FF6600))
            .setTabPadding(12)
            .setExpand(true)
            .setSelectedTabTypefaceStyle(Typeface.BOLD)
    }

    override fun notFastClick(v: View?) {
        when (v) {
            requireView().findViewById<ImageView>(R.id.iv_grab_record) -> {
                // When toLogin returns true, the grab-record screen is not opened.
                if (CommonUtil.toLogin(requireActivity())) {
                    return
                }
                GrabRecordActivity.openSelf(requireActivity())
            }
        }
    }

    override fun startHttp() {
        // Region data is fetched only when RegionUtil holds no entries, and the result is saved
        // back into it.
        if (RegionUtil.get().size == 0) {
            viewModel.getRegion().observe(this) { regionBean ->
                RegionUtil.save(regionBean)
            }
        }

    }

    override fun requestError(baseException: BaseException?) {
        // A null exception is ignored; otherwise the wrapped exception's message is shown as a
        // toast.
        baseException?.let {
            it.e.message.toString().toast()
        }
    }
}
