/*
 * Login screen that lets the user continue with a phone number only when the number is valid and
 * the agreement box is ticked. It also routes to registration, password reset, password login and
 * the two agreement pages. initView attaches a text watcher that copies the trimmed phone text
 * into account and enables the login button only when checkPhoneNum accepts it. Every clickable
 * view sends its clicks to this activity, and notFastClick picks a branch by comparing the clicked
 * view with each looked-up view. The account field is shared by the watcher and the login and
 * register branches, so those branches carry whatever was last typed.
 */
package com.allara.logistics.ui.login

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.privora.base.AppLocalData
import com.privora.base.http.UserAgreementVO
import com.privora.base.ui.BaseViewModelActivity
import com.privora.base.ui.BaseWebViewActivity
import com.privora.base.utils.startWithParam
import com.privora.base.utils.toast
import com.privora.base.widget.checkPhoneNum
import com.allara.logistics.R
import com.allara.logistics.ui.person.AlterPwdActivity
import com.allara.logistics.viewmodel.LoginViewModel

        class LoginActivity: BaseViewModelActivity<LoginViewModel>(){


            override fun providerVMClass(): Class<LoginViewModel>?  =LoginViewModel::class.java

            override fun getLayoutId(): Int  =R.layout.activity_login

            override fun initView() {
                buildTitleBar().setTitleBar("")


                findViewById<EditText>(R.id.phone_et).addTextChangedListener(object:TextWatcher{
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        if (s != null) {
                            account = s.toString().trim()
                            // isSelected and isEnabled both follow the same check, so clearing or
                            // mistyping the number turns the button off again.
                            findViewById<TextView>(R.id.login_button).isSelected = account.checkPhoneNum()
                            findViewById<TextView>(R.id.login_button).isEnabled = account.checkPhoneNum()
                        }
                    }
                })

                // The activity itself is the listener for each of these views, and the branches in
                // notFastClick match against these same ids.
                findViewById<TextView>(R.id.login_button).setOnClickListener(this)
                findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
                findViewById<TextView>(R.id.tv_alter_pwd).setOnClickListener(this)

                findViewById<TextView>(R.id.link_member_tv).setOnClickListener(this)
                findViewById<RelativeLayout>(R.id.agree_container).setOnClickListener(this)
                findViewById<TextView>(R.id.link_private_tv).setOnClickListener(this)
                findViewById<TextView>(R.id.tv_login_pwd).setOnClickListener(this)
                findViewById<TextView>(R.id.tv_register).text = Html.fromHtml("没有账号， <font color='#427cff'>立即注册 >></font>")
            }

            override fun initData() {

            }

            /**
             * Starts empty and only the phone watcher updates it, so the register branch passes an
             * empty string if nothing was typed.
             */
            private var account: String = ""

            override fun notFastClick(v: View?) {

                if(v == findViewById<TextView>(R.id.login_button)){

                    // Ticking the agreement box is a precondition for going on; otherwise the user
                    // gets a toast and the method returns without navigating.
                    if (!findViewById<CheckBox>(R.id.checkbox).isChecked) {
                        toast("请阅读并勾选同意服务&隐私协议")
                        return
                    }

                    Intent(this,LoginSendCodeActivity::class.java).run {
                        // Receiving screens must read the extra under this exact key, "mobil".
                        putExtra("mobil",account)
                        startActivity(this)
                    }
                }else if(v == findViewById<TextView>(R.id.tv_register)){

                    Intent(this,RegisterActivity::class.java).run {
                        putExtra("mobil",account)
                        startActivity(this)
                    }

                }else if(v == findViewById<TextView>(R.id.tv_alter_pwd)){
                    // Checks the raw field text rather than the trimmed account, so surrounding
                    // spaces can fail here even while the login button is enabled.
                    if(!findViewById<EditText>(R.id.phone_et).text.toString().checkPhoneNum()){
                        toast("请输入正确的手机号码")
                        return
                    }
                    AlterPwdActivity.openSelf(this,findViewById<EditText>(R.id.phone_et).text.toString())

                }else if(v == findViewById<TextView>(R.id.tv_login_pwd)){
                    LoginPwdActivity.openSelf(this)
                }else if(v == findViewById<RelativeLayout>(R.id.agree_container)){
                    // Tapping the surrounding container flips the checkbox, which gives the user a
                    // larger tap target.
                    findViewById<CheckBox>(R.id.checkbox).isChecked = !findViewById<CheckBox>(R.id.checkbox).isChecked
                }else if(v == findViewById<TextView>(R.id.link_member_tv)){
                    // The web page opens only once the view model emits the agreement data; its
                    // first entry supplies the type code, URL and title.
                    viewModel.getServiceAgreement().observe(this, Observer<UserAgreementVO> { vo ->
                        startWithParam(BaseWebViewActivity::class.java, this){
                            putExtra("type", vo!![0].code)
                            putExtra("url", vo[0].value)
                            putExtra("title", vo[0].name)
                            putExtra("showTitleOnly", true)
                        }
                    })
                }else if(v  == findViewById<TextView>(R.id.link_private_tv)){
                    startWithParam(BaseWebViewActivity::class.java, this){
                        // The URL is the configured H5 base string with a fixed agreement path
                        // appended directly, with no separator added.
                        putExtra("url", AppLocalData.getInstance().getH5Url() + "pages/agreement/agreement?type=logisticAgreement&hidden=1")
                        putExtra("title", "光汇物流隐私协议")
                    }
                }

            }

            companion object {
                /**
                 * Starts the login screen from any Context.
                 */
                fun openSelf(activity: Context){
                    activity.apply {
                        startActivity(Intent(this,LoginActivity::class.java))
                    }
                }
            }


        }
