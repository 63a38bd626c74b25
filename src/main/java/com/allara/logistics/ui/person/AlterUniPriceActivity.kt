/*
 * Lets the user edit their delivery unit price. The field is filled from the user stored by
 * UserUtil. Submitting sends the parsed price and the user's number through MineViewModel, then
 * closes the screen after a success toast. Request errors are shown as a toast with the exception
 * message.
 */
package com.allara.logistics.ui.person

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.privora.base.http.AlterUniPriceParam
import com.privora.base.http.BaseException
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.utils.NumbersUtils
import com.privora.base.utils.toast
import com.privora.base.utils.UserUtil
import com.allara.logistics.R
import com.allara.logistics.viewmodel.MineViewModel
import kotlinx.android.synthetic.main.activity_alter_unit_price.*

class AlterUniPriceActivity : BaseViewModelActivity<MineViewModel>() {

    override fun initView() {
        buildTitleBar().setTitleBar("编辑")
        btn_commit.setOnClickListener(this)
    }

    override fun initData() {
        val user = UserUtil.get()
        // Shows an empty field when no price is stored.
        this.et_unit_price.setText(user.deliveryUnitPrice ?: "")
    }

    override fun notFastClick(v: View?) {
        if (v == btn_commit) {
            if (TextUtils.isEmpty(et_unit_price.text.toString())) {
                toast("请输入价格")
                return
            }
            val param = AlterUniPriceParam()
            param.userNo = UserUtil.get().userNo
            // The input goes through NumbersUtils.parseDouble and back to a string, so the parsed
            // form is sent rather than the raw text.
            param.deliveryUnitPrice =
                NumbersUtils.parseDouble(et_unit_price.text.toString()).toString()
            // With no stored userNo, the tap sends nothing and shows no message.
            param.userNo?.let {
                getViewModel().alterUniPrice(it, param).observe(this) {
                    toast("修改成功")
                    finish()
                }
            }
        }
    }

    /**
     * 错误回调
     * @param baseException BaseException
     */
    override fun requestError(baseException: BaseException?) {
        super.requestError(baseException)
        baseException?.let {
            toast(it.e.message.toString())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alter_unit_price
    }

    override fun providerVMClass(): Class<MineViewModel> {
        return MineViewModel::class.java
    }

    companion object {
        /**
         * Takes no extras, because the price is read from the stored user.
         */
        fun openSelf(activity: Context) {
            val intent = Intent(activity, AlterUniPriceActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
