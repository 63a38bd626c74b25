/*
 * Lists the user's cars and lets them add or delete one. The base list activity calls
 * fetchListItems, which observes getAllCar and hands the whole result to loadSuccessComplete,
 * since paging is off. Adding happens in CarAddInfoActivity, and the "add_car" event on
 * LiveEventBus triggers onRefresh when it is posted. Each row's delete icon opens a confirm
 * dialog, and confirming calls deleteCar, then shows a toast and refreshes the list.
 */
package com.allara.logistics.ui.setting.car

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.privora.base.dialog.BaseCommonDialog
import com.privora.base.http.CarInfoData
import com.privora.base.ui.BaseViewModelListActivity
import com.privora.base.utils.ResourceUtil
import com.privora.base.utils.toast
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.adapter.base.ItemViewDelegate
import com.privora.recycleview.adapter.base.ViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.viewmodel.CarManagerViewModel
import com.allara.logistics.widget.dialog.CarAddDialog
import kotlinx.android.synthetic.main.activity_car_manager.*

/**
 * 车辆管理 页面
 */
class CarManagerActivity :
    BaseViewModelListActivity<CarManagerViewModel, CarInfoData>() {
    // onActivityResult forwards results to this dialog only when it is not null.
    var dialog: CarAddDialog? = null

    override fun providerVMClass(): Class<CarManagerViewModel> {
        return CarManagerViewModel::class.java
    }

    override fun getRefreshLayoutId(): Int {
        return R.layout.activity_car_manager
    }

    override fun initView() {
        super.initView()
        buildTitleBar().setTitleBar("车辆管理")
        btn_add.setOnClickListener(this)
    }

    override fun initData() {
        // The event's String payload is ignored; any post on "add_car" reloads the list through
        // onRefresh.
        LiveEventBus.get("add_car", String::class.java).observe(this, Observer {
            onRefresh()
        })

    }

    override fun notFastClick(v: View) {
        when (v) {
            btn_add -> {
                //添加车辆
                CarAddInfoActivity.openSelf(this)
            }
        }
    }

    override fun isRecycleViewType(): Boolean {
        return true
    }

    override fun fetchListItems(params: Map<String, Any>) {
        // Each call adds a new observer on the LiveData returned by getAllCar, and each emission
        // replaces the shown list.
        viewModel.getAllCar().observe(this, Observer {
            loadSuccessComplete(it)
            // The empty view is hidden after every load, even when the list comes back empty.
            setEmptyViewGone()
        })

    }

    /**
     * 分页暂时没有启用
     */
    override fun setCanLoadMore(): Boolean {
        // With load-more off, fetchListItems is reached only through the first load and onRefresh.
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The dialog gets the result before the base class handles it.
        dialog?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun createAdapter(): MultiItemTypeAdapter<CarInfoData> {
        // getDatas() is the list the base activity fills, and the adapter shows it directly.
        var adapter = MultiItemTypeAdapter(this, getDatas())
        adapter.addItemViewDelegate(object : ItemViewDelegate<CarInfoData> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_car_manager
            }

            // Always true, so this single delegate lays out every row with item_car_manager.
            override fun isForViewType(item: CarInfoData, position: Int): Boolean {
                return true
            }

            override fun convert(holder: ViewHolder?, carInfo: CarInfoData, position: Int) {
                holder?.apply {
                    val tv_car_number = getView<TextView>(R.id.tv_car_number)
                    val tv_tonnage = getView<TextView>(R.id.tv_tonnage)
                    val iv_delete = getView<ImageView>(R.id.iv_delete)
                    tv_car_number?.text = carInfo.plateNumber
                    tv_tonnage?.text = carInfo.tonnage
                    iv_delete?.setOnClickListener {
                        //删除车辆
                        carInfo.plateNumber?.let {
                            showDialog(it)
                        }
                    }
                }
            }
        })
        return adapter
    }

    // Kept so that the cancel and confirm listeners, built before the dialog exists, can close the
    // same instance.
    private var baseCommonDialog: BaseCommonDialog? = null

    private fun showDialog(plateNumber: String) {
        // A new dialog is built on each delete tap and replaces the previous reference.
        baseCommonDialog = BaseCommonDialog.Builder(this)
            .setCancelText(
                getString(R.string.cancel)
            )
            .setCancelTextColor(
                ResourceUtil.getColor(
                    this,
                    R.color.color_888888
                )
            )
            .setCancelTextSize(14)
            .addCancelListener(View.OnClickListener {
                baseCommonDialog?.let {
                    if (it.isShowing()) {
                        it.dismiss()
                    }
                }
            })
            .setConfirmText("删除")
            .setConfirmTextSize(14)
            .setConfirmColor(ResourceUtil.getColor(this, R.color.bw_color_FF6600))
            .addConfirmListener(View.OnClickListener {
                // If the reference is null when confirm fires, nothing happens and no delete is
                // sent.
                baseCommonDialog?.let {
                    if (it.isShowing()) {
                        it.dismiss()
                    }
                    // The delete request is sent after the dialog closes, and on each emission the
                    // success toast and reload follow.
                    viewModel.deleteCar(plateNumber).observe(this@CarManagerActivity,
                        Observer {
                            toast("删除成功")
                            onRefresh()
                        })
                }
            }).setTitleText(resources.getString(R.string.tip))
            .setTitleTextColor(ResourceUtil.getColor(this, R.color.color_131313))
            .setTitleTextSize(18)
            .setContentText("确认删除本车辆后，后续无法使用该车辆接单")
            .setContentTextColor(ResourceUtil.getColor(this, R.color.color_131313))
            .setContentTextSize(14).setBackground(
                ResourceUtil.getDrawable(
                    this,
                    R.drawable.two_dialog_btn_bg
                )
            )
            .setHideContainerView(false)
            .setHideCloseView(true).setPadding(0, 10, 0, 60).build()

    }

    companion object {
        fun openSelf(activity: Context) {
            activity.startActivity(Intent(activity, CarManagerActivity::class.java))
        }
    }
}
