/*
 * Lets the user edit their delivery cities, kept in areaList, which the grid adapter shares with
 * the activity. The list starts from the user's comma-separated deliveryAreaCode and grows through
 * the view model's city picker. It shrinks when a "remove_area" event posts a city, and the commit
 * button saves it back as one comma-joined string. After each change to areaList,
 * notifyDataSetChanged redraws the grid.
 */
package com.allara.logistics.ui.setting.transport

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.privora.base.bean.CustomCityData
import com.privora.base.http.UserInfoParam
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.toast
import com.privora.base.utils.UserUtil
import com.privora.base.widget.RecyclerSpace
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.adapter.TransportAreaListAdapter
import com.allara.logistics.util.RegionUtil
import com.allara.logistics.viewmodel.TransportAreaViewModel
import kotlinx.android.synthetic.main.activity_transport_area.*

// 编辑配送区域
class TransportAreaEditActivity : BaseViewModelActivity<TransportAreaViewModel>() {
    override fun getLayoutId() = R.layout.activity_transport_area

    override fun initView() {
        buildTitleBar().setTitleBar("编辑配送区域")
        // Four cities per row in a vertical grid.
        val layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL,false)
        rv_list?.layoutManager = layoutManager
        rv_list?.addItemDecoration(RecyclerSpace(9))
        // The adapter is given the areaList instance itself, so later add and remove calls on
        // areaList appear once notifyDataSetChanged runs.
        rv_list?.adapter = TransportAreaListAdapter(this, areaList)
        //添加原始配送城市ID
        val deliveryAreaCode = UserUtil.get().deliveryAreaCode
        if (!TextUtils.isEmpty(deliveryAreaCode)){
            // For example, "A,B" adds two entries whose names come from RegionUtil.getCity; an
            // empty or null code adds nothing because of the check above.
            deliveryAreaCode?.split(",")?.forEach {
                areaList.add(CustomCityData(it, RegionUtil.getCity(it)))
            }
        }
        btn_commit.setOnClickListener(this)
        tv_add.setOnClickListener(this)
    }

    // The picker refuses a city already in this list, but codes loaded from the user are added as
    // they come.
    var areaList: MutableList<CustomCityData> =java.util.ArrayList()
    override fun notFastClick(v: View) {
        when (v) {
            btn_commit -> {
                addCity()
            }
            tv_add -> {
                showCityPick()
            }
        }
    }


    override fun initData() {
        // remove drops the first element equal to the posted city; the grid is then redrawn.
        LiveEventBus.get("remove_area", CustomCityData::class.java).observe(this, Observer {
            areaList.remove(it)
            rv_list?.adapter?.notifyDataSetChanged()

        })
    }

    /**
     * 保存配送区域
     */
    fun addCity() {
        var info = UserInfoParam()
        info.deliveryAreaCode = ""
        // Each id is followed by a comma, so ids "A" and "B" build "A,B,", which the next step
        // trims to "A,B"; an empty list stays "".
        for (item in areaList) {
            info.deliveryAreaCode = info.deliveryAreaCode + item.id + ","
        }
        //截取掉最后的","
        if (!TextUtils.isEmpty(info.deliveryAreaCode)) {
            info.deliveryAreaCode = info.deliveryAreaCode!!.substring(0,info.deliveryAreaCode!!.length-1)
        }
        info.userNo = UserUtil.get().userNo
        // The request is sent only when a userNo exists, and any value the returned LiveData emits
        // counts as success.
        UserUtil.get().userNo?.let {
            showLoadingDialog()
            getViewModel().editCity(it, info).observe(this@TransportAreaEditActivity, Observer {
                toast("添加成功")
                finish()
            })
        }
    }


    /**
     * 添加配送区域
     */
    private fun showCityPick() {
        getViewModel().showCityPick(this, RegionUtil.getCustomData() as ArrayList<CustomCityData>)
            .observe(this@TransportAreaEditActivity, Observer {
                // A picked cityCode already in the list shows a toast and returns from the
                // observer without adding it.
                for (item in areaList) {
                    if (item.id == it["cityCode"]) {
                        toast("当前已选中${item.name}")
                        return@Observer
                    }
                }
                areaList.add(CustomCityData(it["cityCode"], it["cityName"]))
                rv_list.adapter?.notifyDataSetChanged()
            })
    }

    override fun providerVMClass(): Class<TransportAreaViewModel>? {
        return TransportAreaViewModel::class.java
    }

    companion object {
        /**
         * Opens the editor from any Context.
         */
        fun openSelf(activity: Context) {
            activity.startActivity(Intent(activity, TransportAreaEditActivity::class.java))
        }
    }
}
