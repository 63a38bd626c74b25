/*
 * Base activity that obtains a BaseViewModel subclass and forwards its error and request-finished
 * events to overridable callbacks.
 */
package com.privora.base.ui

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.privora.base.http.BaseException

abstract class BaseViewModelActivity<VM : BaseViewModel> : BaseActivity() {
    /**
     * Renames the JVM getter so it does not clash with the explicit getViewModel function below.
     */
    @get:JvmName("viewModelValue")
    lateinit var viewModel: VM
        protected set
    fun getViewModel() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // initVM runs before super.onCreate and startObserve reads viewModel, so when
        // providerVMClass returns null an overriding initVM must assign viewModel or startObserve
        // throws.
        initVM()
        super.onCreate(savedInstanceState)
        startObserve()
        startHttp()
    }

    /**
     * 如果子类有自己的VM且需要自己初始化VM那么就重写该方法
     */
    open fun initVM() {
        val vmClass = providerVMClass() ?: return
        viewModel = ViewModelProvider(this).get(vmClass)
    }

    fun isModelInitialized(): Boolean {
        return ::viewModel.isInitialized
    }

    /**
     * 必须由子类提供valueModel的Class实例
     */
    abstract fun providerVMClass(): Class<VM>?

    private fun startObserve() {
        // An error hides the loading indicator before requestError runs; both callbacks are
        // delivered only while this activity is started.
        viewModel.getError().observe(this, Observer<BaseException> { exception ->
            hideLoading()
            requestError(exception)
        })
        viewModel.getFinally().observe(this, Observer<Int> { value ->
            requestFinally(value)
        })
    }

    /**
     * 错误回调，子类可根据实际情况重写此方法
     *
     * @param exception
     */
    open fun requestError(exception: BaseException?) {}

    /**
     * 请求结束回调，子类可根据实际情况重写此方法
     *
     * @param id
     */
    open fun requestFinally(id: Int?) {}


    override fun onDestroy() {
        super.onDestroy()
        //移除viewModel的事件回调
        lifecycle.removeObserver(viewModel)
    }
}
