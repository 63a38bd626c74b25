/*
 * Extends the tag fragment with a ViewModel of the class from providerVMClass, created before the
 * base onViewCreated and registered as a lifecycle observer until onDestroy. In onActivityCreated
 * it subscribes to the ViewModel's error and finally streams, then calls startHttp; errors close
 * the loading dialog before reaching requestError.
 */
package com.privora.base.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.privora.base.http.BaseException
import com.privora.base.viewmodel.CommonViewModel

abstract class BaseTagViewModelFragment<VM : CommonViewModel> : BaseTagFragment() {

    protected lateinit var viewModel: VM
    private val fragmentName = javaClass.simpleName


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before super so viewModel is ready when initView and initData execute.
        initVM()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initVM() {
        val vm = providerVMClass()
        // When providerVMClass returns null nothing is created and isModelInitialized reports
        // false.
        vm?.let {
            viewModel = ViewModelProvider(this).get(it)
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
        startObserve()
        startHttp()
    }

    abstract fun providerVMClass(): Class<VM>?
    open fun requestError(error: BaseException?) {

    }

    private fun startObserve(){
        // These observers follow this fragment's view, so they end with it.
        viewModel.getError().observe(viewLifecycleOwner, Observer {
            hideLoading()
            requestError(it)
        })
        viewModel.getFinally().observe(viewLifecycleOwner, Observer {
            requestFinally(it)
        })
    }

    open fun requestFinally(tag: Int?) {

    }
}
