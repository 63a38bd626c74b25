/*
 * Lists the logged-in user's drivers in a recycler list and lets the user add, edit or delete
 * them. Adding and editing both go through one DriverAddDialog held in a field and reused across
 * opens, and that dialog also receives this activity's onActivityResult calls. Deleting goes
 * through a confirmation dialog whose confirm button calls the view model's deleteDriver and then
 * refreshes the list. fetchListItems loads pages for the user's number through the view model. A
 * String event on the driver add/edit key also triggers onRefresh.
 */
package com.allara.logistics.ui.setting.driver

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.privora.base.dialog.BaseCommonDialog
import com.privora.base.http.BaseException
import com.privora.base.http.DriverInfo
import com.privora.base.http.DriverResData
import com.privora.base.ui.BaseViewModelListActivity
import com.privora.base.utils.ResourceUtil
import com.privora.base.utils.toast
import com.privora.base.utils.UserUtil
import com.privora.recycleview.adapter.MultiItemTypeAdapter
import com.privora.recycleview.adapter.base.ItemViewDelegate
import com.privora.recycleview.adapter.base.ViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.allara.logistics.R
import com.allara.logistics.viewmodel.DriverManagerViewModel
import com.allara.logistics.widget.dialog.DriverAddDialog
import kotlinx.android.synthetic.main.activity_driver_manager.*

class DriverManagerActivity : BaseViewModelListActivity<DriverManagerViewModel, DriverInfo>() {

    override fun getRefreshLayoutId(): Int {
        return R.layout.activity_driver_manager
    }

    override fun isRecycleViewType() = true

    override fun providerVMClass(): Class<DriverManagerViewModel> = DriverManagerViewModel::class.java

    // Reassigned on every showDialog call, and the dialog's listeners read this field when
    // clicked, so they act on the most recently built dialog.
    private lateinit var baseCommonDialog: BaseCommonDialog

    // Created on the first add or edit tap and reused after that, so it is null until then.
    private var driverAddDialog: DriverAddDialog? =null

    companion object {
        fun openSelf(activity: Context) {
            val intent = Intent(activity, DriverManagerActivity::class.java)
            activity.startActivity(intent)
        }
    }


    override fun initView() {
        super.initView()
        buildTitleBar().setTitleBar("司机管理")
        btn_add.setOnClickListener(this)
    }

    override fun initData() {
        // Any String posted on this key reloads the list, and the observer is bound to this
        // activity's lifecycle.
        LiveEventBus.get("driver_add_or_edit_event", String::class.java).observe(this, Observer {
            onRefresh()
        })
    }

    override fun notFastClick(v: View?) {
        if (v == btn_add){
            // Passes null, where the row's edit button passes that row's DriverInfo.
            showDriverAddDialog(null)
        }
    }

    fun showDriverAddDialog(driver: DriverInfo?) {
        // A reused dialog gets emptyData before showWithData, while a newly created one goes
        // straight to showWithData.
        if (driverAddDialog == null) {
            driverAddDialog = DriverAddDialog(this, viewModel)
        }else{
            driverAddDialog?.emptyData()
        }
        driverAddDialog?.showWithData(driver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results reach the dialog before the base class, and nothing is forwarded until the
        // dialog has been created.
        driverAddDialog?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun fetchListItems(params: Map<String, Any>) {
        // The page size is set to 100 before every request.
        setPageSizeNumber(100)

        val userNo = UserUtil.get().userNo
        // Without a user number no request is made, so loadSuccessComplete is not called for this
        // fetch.
        if(userNo != null) {
            viewModel.getAllDrivers(userNo,pageNumber,pageSizeNumber).observe(this, Observer<DriverResData> {
                // The empty view is hidden on every successful response, even when records is
                // empty.
                loadSuccessComplete(it.records)
                setEmptyViewGone()
            })
        }
    }
    override fun requestError(error: BaseException?) {
        super.requestError(error)
        // After the base handling, the message of the wrapped exception e is shown, and a null
        // error shows nothing.
        error?.let { toast(it.e.message.toString()) }
    }

    override fun createAdapter(): MultiItemTypeAdapter<DriverInfo> {
      return MultiItemTypeAdapter<DriverInfo>(this,datas).apply {
              addItemViewDelegate(object :ItemViewDelegate<DriverInfo>{
                  override fun getItemViewLayoutId(): Int = R.layout.item_driver_manager

                  // This is the only delegate and it accepts every item, so every row uses
                  // item_driver_manager.
                  override fun isForViewType(item: DriverInfo, position: Int): Boolean {
                      return true
                  }

                  override fun convert(holder: ViewHolder?, driverInfo: DriverInfo, position: Int) {
                      val tvName = holder?.getView<TextView>(R.id.tvtext)
                      val tv_phone = holder?.getView<TextView>(R.id.tv_phone)
                      val iv_delete = holder?.getView<ImageView>(R.id.iv_delete)
                      val tv_edit = holder?.getView<TextView>(R.id.tv_edit)
                      tvName?.text = driverInfo.name
                      tv_phone?.text = driverInfo.phone
                      // Each bind sets new listeners that capture this row's driverInfo, so a
                      // recycled view acts on the item currently bound to it.
                      iv_delete?.setOnClickListener(object : OnClickListener{
                          override fun onClick(v: View?) {
                              // The driver id is turned into a String here because deleteDriver
                              // takes the id in that form.
                              showDialog(driverInfo.id.toString())
                          }

                      })
                      tv_edit?.setOnClickListener(object : OnClickListener{
                          override fun onClick(v: View?) {
                              showDriverAddDialog(driverInfo)
                          }
                      })
                  }

              })
      }
    }

    private fun showDialog(driverId: String) {
        baseCommonDialog = BaseCommonDialog.Builder(this)
            .setCancelText(getString(R.string.cancel))
            .setCancelTextColor(ResourceUtil.getColor(this, R.color.color_888888))
            .setCancelTextSize(14).addCancelListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // Inside apply the receiver is the dialog itself.
                    baseCommonDialog?.apply {
                        if(baseCommonDialog!=null&&baseCommonDialog.isShowing){
                            baseCommonDialog?.dismiss()
                        }
                    }
                }
            }).setConfirmText("删除")
            .setConfirmTextSize(14).setConfirmColor(ResourceUtil.getColor(this, R.color.bw_color_FF6600))
            .addConfirmListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    baseCommonDialog?.apply {
                        if (baseCommonDialog!=null){
                            if (baseCommonDialog.isShowing) {
                                baseCommonDialog?.dismiss()
                            }
                            // Inside apply, this is the dialog, so the activity is named
                            // explicitly as the lifecycle owner. The dialog is dismissed before
                            // the request, so it closes whatever the outcome, and the toast and
                            // refresh run only when the LiveData emits.
                            viewModel.deleteDriver(driverId).observe(this@DriverManagerActivity, Observer {
                                toast("删除成功")
                                onRefresh()
                            })
                        }

                    }
                }
            }).setTitleText(resources.getString(R.string.tip))
            .setTitleTextColor(ResourceUtil.getColor(this, R.color.color_131313)).setTitleTextSize(18)
            .setContentText("确定删除当前司机吗").setContentTextColor(ResourceUtil.getColor(this, R.color.color_131313))
            .setContentTextSize(14).setBackground(ResourceUtil.getDrawable(this, R.drawable.two_dialog_btn_bg))
            .setHideContainerView(false).setHideCloseView(true).setPadding(0, 10, 0, 60).build()
    }


}
