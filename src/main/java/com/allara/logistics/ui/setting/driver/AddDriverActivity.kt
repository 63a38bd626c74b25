/*
 * Shows a form for creating a driver or editing an existing one, with the mode chosen by whether a
 * DriverInfo arrives in the intent. initView reads that extra into driverInfo and fills the name,
 * phone and ID card fields from it. notFastClick checks the fields, builds a new DriverInfo from
 * them and passes it to the view model's add or edit call. The screen closes when the returned
 * LiveData emits.
 */
package com.allara.logistics.ui.setting.driver

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.privora.base.http.DriverInfo
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.IDCardVertifyUtil
import com.privora.base.utils.toast
import com.privora.base.widget.checkPhoneNum
import com.allara.logistics.R
import com.allara.logistics.viewmodel.DriverManagerViewModel
import kotlinx.android.synthetic.main.activity_add_driver.*

class AddDriverActivity: BaseViewModelActivity<DriverManagerViewModel>() {

    // Stays null in add mode. In edit mode it holds the passed driver, whose id is the only value
    // copied onto the submitted object.
    var driverInfo: DriverInfo? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_add_driver
    }

    companion object {
        /**
         * @param activity
         * @param driver   为null表示新增，否则编辑
         */
        fun openSelf(activity: Context,driver: DriverInfo?) {
            var intent = Intent(activity, AddDriverActivity::class.java)
            // initView reads the same key back, and a null driver leaves the screen in add mode.
            intent.putExtra("is_add_or_edit_driver",driver)
            activity.startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        if (intent.hasExtra("is_add_or_edit_driver")){
            driverInfo = intent.getParcelableExtra("is_add_or_edit_driver")
        }
        if (driverInfo == null){
            buildTitleBar().setTitleBar("新增司机")
        }else{
            buildTitleBar().setTitleBar("司机编辑")
            et_name.setText(driverInfo?.name)
            et_phone.setText(driverInfo?.phone)
            et_id_card.setText(driverInfo?.idCard)
        }
        btn_add.setOnClickListener(this)
    }

    override fun notFastClick(v: View?) {
        // Each check shows a toast and returns, so only the first failing field is reported and
        // nothing is sent.
        if (v == btn_add) {
            if (TextUtils.isEmpty(et_name.text.toString())) {
                toast("姓名不能为空")
                return
            }
            if (!checkPhoneNum(et_phone.text.toString())) {
                toast("请输入正确的手机号码")
                return
            }
            if (!IDCardVertifyUtil.validate_effective(et_id_card.text.toString())){
                toast("请输入正确的身份证")
                return
            }
            // A fresh object is built instead of changing driverInfo, so only name, phone, idCard
            // and, when editing, id are sent.
            val driver = DriverInfo()
            driver.name = et_name.text.toString()
            driver.phone = et_phone.text.toString()
            driver.idCard = et_id_card.text.toString()
            if (driverInfo == null){
                // finish runs on the first emission of the returned LiveData, and observing with
                // this ties the observer to this activity's lifecycle.
                viewModel.addDriver(driver).observe(this, Observer {
                    toast("新增成功")
                    finish()
                })
            }else{
                // Only the edit path copies the id across; the add path leaves it unset.
                driver.id = driverInfo?.id
                viewModel.editDriver(driver).observe(this, Observer {
                    toast("修改成功")
                    finish()
                })
            }
        }
    }

    override fun providerVMClass(): Class<DriverManagerViewModel> = DriverManagerViewModel::class.java
}
