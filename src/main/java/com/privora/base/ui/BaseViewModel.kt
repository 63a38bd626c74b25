/*
 * Runs coroutine requests in the view model's scope and turns every Exception they throw into
 * events the UI can observe. Both launchUI and launchAsyncUI send a failure through dealException.
 * It logs the failure, converts it to a ResultException, and calls tokenInvalid or the httpError
 * hook depending on the error code. The launcher then publishes a BaseException carrying the
 * request id on the error event. Whether the request succeeds or fails, the finally step publishes
 * 200 on the finally event, which an activity reads through getError and getFinally.
 */
package com.privora.base.ui

import android.app.Activity
import android.util.Log

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.privora.base.http.BaseException
import com.privora.base.http.exception.DealException
import com.privora.base.http.exception.ResultException
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.utils.UserUtil
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

open class BaseViewModel : ViewModel(), LifecycleObserver {


    //请求失败事件
    private val errorEvent by lazy { SingleLiveEvent<BaseException>() }

    //请求结束事件
    private val finallyEvent by lazy { SingleLiveEvent<Int>() }


    /**
     * App请求的方法
     * 这里捕获了异常,所以外面的不需要捕获
     */
    fun launchUI(id: Int = 0, block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch {

            // The 30000 ms timeout throws TimeoutCancellationException, which is an Exception
            // subclass, so an overlong request is reported through the error event like any other
            // failure.
            try {
                //设置超时处理
                withTimeout(30000) {
                    block()
                }

            } catch (e: Exception) {
                val dealException = dealException(id, e)
                errorEvent.value = BaseException(dealException, id = id)
            }finally {
                // The value is always 200 and never the request id, so an observer of this event
                // cannot tell which request ended.
                finallyEvent.value = 200
            }
        }
    }

    /**
     * Empty hook called for every error code other than the two that go to tokenInvalid;
     * subclasses override it to react per request id.
     */
    open fun httpError(id: Int) {}

    /**
     * App请求的方法
     * 这里捕获了异常,所以外面的不需要捕获
     */
    fun launchAsyncUI(
        id: Int = 0,

        block: suspend CoroutineScope.() -> Unit,
        block1: suspend CoroutineScope.() -> Unit
    ): Job {
        return viewModelScope.launch {

            try {
                // Both blocks start at once and run concurrently, with no timeout. Awaiting the
                // first does not delay the second. The inner scope rethrows a block's failure
                // here instead of failing this launch.
                coroutineScope {
                    val deferredBlock = async { block() }
                    val deferredBlock1 = async { block1() }

                    deferredBlock.await()

                    deferredBlock1.await()
                }

            } catch (e: Exception) {
                val dealException = dealException(id, e)
                errorEvent.value = BaseException(dealException, id = id)
            } finally {
                finallyEvent.value = 200
            }
        }
    }


    /**
     * Signs the user out only when the first activity in the manager's list is not one of the
     * three login screens. It posts on login_out_key, clears the stored user, then posts on
     * refresh_user and main; an empty list does nothing.
     */
    open fun tokenInvalid(id: Int) {

        //判断是否为登录页面 是登录页面则不处理
        var activityList: List<Activity>? =
            ActivityLifeCycleManager.getInstance().getActivityList()
        if (activityList!!.isEmpty()) {
            activityList = null
        }
        if (activityList != null) {
            val activityName: String = activityList[0].javaClass.simpleName
            if (activityName != "LoginActivity" && activityName != "LoginByPwdActivity"
                && activityName != "LoginAuthActivity"
            ) {
                LiveEventBus.get<Any>("login_out_key").post("")
                UserUtil.clear()
                LiveEventBus.get<Any>("refresh_user").post("")
                LiveEventBus.get<Any>("main").post("")
            }
        }
    }

    private fun dealException(id: Int, e: Exception): ResultException {
        e.message?.apply { Log.v("jiazaizhong_error",""+this) }
        val resultException = DealException.handlerException(e)

        // Codes A0101 and A0107 both go to tokenInvalid and every other code goes to httpError; in
        // each case the converted exception is still returned for the error event.
        when (resultException.errCode) {
            "A0101" -> {
                tokenInvalid(id)
            }
            "A0107" -> {
                tokenInvalid(id)
            }
            else -> {
                httpError(id)
            }
        }


        return resultException
    }

    /**
     * Exposed as read-only LiveData so only this class can set the value.
     */
    fun getError(): LiveData<BaseException> {
        return errorEvent
    }

    fun getFinally(): LiveData<Int> {
        return finallyEvent
    }
}
