package com.privora.base.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.privora.base.http.BaseException
import com.privora.base.viewmodel.CommonViewModel

abstract class BaseViewModelFragment<VM : CommonViewModel> : BaseFragment() {

    protected lateinit var viewModel: VM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base onViewCreated runs initView and initData, so viewModel must exist before it is
        // called.
        initVM()
        super.onViewCreated(view, savedInstanceState)
    }

    @Suppress("UNCHECKED_CAST")
    private fun initVM() {
        // A null class leaves viewModel unset.
        providerVMClass()?.let {
            viewModel = ViewModelProvider(this).get(it as Class<VM>)
            lifecycle.addObserver(viewModel)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::viewModel.isInitialized)
            lifecycle.removeObserver(viewModel)
    }

    fun isModelInitialized() = ::viewModel.isInitialized

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are registered before the first startHttp, so its errors and completion are
        // delivered.
        startObserve()
        startHttp()
    }

    abstract fun providerVMClass(): Class<out VM?>?

    open fun requestError(exception: BaseException?) {}

    open fun requestFinally(id: Int?) {}

    private fun startObserve() {
        if (!::viewModel.isInitialized) return
        viewModel.getError().observe(viewLifecycleOwner, Observer {
            hideLoading()
            requestError(it)
        })
        viewModel.getFinally().observe(viewLifecycleOwner, Observer {
            requestFinally(it)
        })
    }
}
