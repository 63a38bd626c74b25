/*
 * A screen for picking the server environment the app talks to. initView lists each entry of
 * AppLocalData's url-domain map, ticking the one whose URL equals the saved URL. Tapping a row
 * sets currentEvn and currentUrl and redraws the list so only that row is ticked. The title bar's
 * right button opens a confirm dialog. Confirming saves the tapped URL, clears the user, posts
 * refresh events, finishes tracked activities and kills the process, so the new URL is read on the
 * next launch. A separate switch stores the "isOpenHttpFiddler" flag in SpUtil.
 */
package com.allara.logistics.ui.env

import android.content.Context
import android.content.Intent
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privora.base.AppLocalData
import com.privora.base.dialog.BaseCommonDialog
import com.privora.base.ui.ActivityLifeCycleManager
import com.privora.base.ui.BaseActivity
import com.privora.base.utils.ResourceUtil
import com.privora.base.utils.SpUtil
import com.privora.base.utils.UserUtil
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.adapter.base.ItemViewDelegate
import com.privora.recycleview.adapter.base.ViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.allara.logistics.R
import com.allara.logistics.bean.ENVBean
import kotlinx.android.synthetic.main.activity_evn_layout.*
import kotlin.system.exitProcess

class EvnActivity : BaseActivity() {
    /**
     * One ENVBean per map entry, filled in initView and handed by reference to the adapter as its
     * data list.
     */
    private val datas: MutableList<ENVBean> = ArrayList()
    private var baseCommonDialog: BaseCommonDialog? = null
    override fun initData() {
        buildTitleBar().setTitleBar("切换环境")
        buildTitleBar().setRightText("确定")
        buildTitleBar().isGoneRight()
        // The switch shows the stored flag, false by default, and each toggle writes it at once
        // without going through the confirm dialog.
        swichCompat.setChecked( SpUtil.getBoolean("isOpenHttpFiddler", false))
        swichCompat.setOnCheckedChangeListener { buttonView, isChecked ->
            SpUtil.saveBoolean("isOpenHttpFiddler", isChecked)
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        buildTitleBar().setRightOnClickListener { view: View? ->
            showDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun showDialog() {
        // Stored in the field so both button listeners can reach it; each checks for null and
        // isShowing before dismissing.
        baseCommonDialog = BaseCommonDialog.Builder(this)
            .setCancelText(resources.getString(R.string.cancel))
            .setCancelTextColor(ResourceUtil.getColor(this, R.color.color_888888))
            .setCancelTextSize(14)
            .addCancelListener { v: View? ->
                if (baseCommonDialog != null && baseCommonDialog!!.isShowing) {
                    baseCommonDialog!!.dismiss()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            .setConfirmText("确定")
            .setConfirmTextSize(14)
            .setConfirmColor(ResourceUtil.getColor(this, R.color.bw_color_FF6600))
            .addConfirmListener { v: View? ->
                if (baseCommonDialog != null && baseCommonDialog!!.isShowing) {
                    baseCommonDialog!!.dismiss()
                }
                // currentUrl is still null if no row was tapped, so the saved URL stays the same,
                // yet logout and the process kill still happen.
                if (!TextUtils.isEmpty(currentUrl)) {
                    AppLocalData.getInstance().saveURL(currentUrl!!)
                }
                logout()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            .setTitleText(resources.getString(R.string.tip))
            .setTitleTextColor(ResourceUtil.getColor(this, R.color.color_131313))
            .setTitleTextSize(18)
            .setContentText("修改环境需要重启APP生效，确定更换环境吗？")
            .setContentTextColor(ResourceUtil.getColor(this, R.color.color_131313))
            .setContentTextSize(14)
            .setBackground(ResourceUtil.getDrawable(this, R.drawable.two_dialog_btn_bg))
            .setHideContainerView(false)
            .setHideCloseView(true)
            .setPadding(0,10,0,60)
            .build()
    }

    /**
     * 登出操作
     */
    private fun logout() {
        // Steps run in this order: user data is cleared and events posted while activities are
        // alive, then every activity in the manager's list is finished before the process is
        // killed.
        UserUtil.clear()
        LiveEventBus.get<Any>("refresh_user").post("")
        LiveEventBus.get<Any>("main").post("")
        for (activity in ActivityLifeCycleManager.getInstance().activityList) {
            activity.finish()
        }
        Process.killProcess(Process.myPid())
        // Runs after killProcess as a second way to end the process with status 0.
        exitProcess(0)
    }

    /**
     * Keys are the environment names shown in the list; values are their base URLs.
     */
    private lateinit var urls: Map<String, String>
    override fun initView() {
        urls = AppLocalData.getInstance().urlDomain
        urls.forEach { (key, value) ->
            if (value == AppLocalData.getInstance().url) {
                tv_curent_env.text = "当前环境ENV：$key"
                currentEvn = key
                val envBean = ENVBean()
                // The check field is set here, but convert ticks rows by comparing names with
                // currentEvn, not by reading check.
                envBean.check = true
                envBean.envName = key
                envBean.envUrl = value
                datas.add(envBean)
            } else {
                val envBean = ENVBean()
                envBean.check = false
                envBean.envName = key
                envBean.envUrl = value
                datas.add(envBean)
            }
        }
        rv_env_list.layoutManager = LinearLayoutManager(this)
        rv_env_list.adapter=createAdapter()
    }
    /**
     * Starts as the name matched in initView; map keys are unique, so at most one row's name
     * equals it.
     */
    var currentEvn :String?=null
    /**
     * Stays null until a row is tapped, which is what the confirm listener tests before saving.
     */
    var currentUrl :String?=null
    private fun createAdapter(): MultiItemTypeAdapter<ENVBean>{
        val adapter: MultiItemTypeAdapter<ENVBean> =
            MultiItemTypeAdapter<ENVBean>(
                this@EvnActivity,
                datas
            )

        adapter.addItemViewDelegate(object : ItemViewDelegate<ENVBean> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_evn
            }

            // A single view type, so every row uses item_evn.
            override fun isForViewType(item: ENVBean, position: Int): Boolean {
                return true
            }

            override fun convert(holder: ViewHolder?, t: ENVBean, position: Int) {
                holder?.apply {
                    getView<TextView>(R.id.tv_env_name)!!.text = t.envName
                    // Ticked only when the row's name equals currentEvn, so each redraw clears
                    // every other row.
                    getView<CheckBox>(R.id.receipt_cb)!!.setChecked(
                        currentEvn==t.envName
                    )
                }
            }
        })
        adapter.setOnItemClickListener(object :
            MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(
                view: View,
                holder: RecyclerView.ViewHolder,
                position: Int
            ) {
                // Only the two fields change; notifyDataSetChanged then rebinds every row so the
                // previous tick is removed.
                adapter.datas?.get(position)?.apply {
                    currentEvn=envName
                    currentUrl=envUrl
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onItemLongClick(
                view: View,
                holder: RecyclerView.ViewHolder,
                position: Int
            ): Boolean {
                // Returning false leaves long presses unconsumed.
                return false
            }

        })
        return adapter
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_evn_layout
    }

    /**
     * Left empty, so this screen makes no network requests.
     */
    override fun startHttp() {
    }

    companion object {
        /**
         * Starts the screen from any Context with no extras; all its data comes from AppLocalData
         * and SpUtil.
         */
        fun openSelf(activity: Context) {
            activity.startActivity(Intent(activity, EvnActivity::class.java))
        }
    }
}
