/*
 * Shared model base that reports request failures and timeouts to a screen-level status listener
 * held weakly, and tracks a loading flag for subclasses. Callbacks built by createCallback or
 * prepared by setupCallback route fail and timeout events to handleFail and handleTimeout. Those
 * dismiss the current status, dispatch an error status and clear loading. The coroutine scope must
 * be injected through setScope before getScope is used.
 */
package com.lorsavio.lib.tool.mvvm.model

import android.text.TextUtils
import com.lorsavio.lib.tool.mvvm.support.ActivityStatus
import com.lorsavio.lib.tool.mvvm.support.ActivityStatusListener
import com.lorsavio.lib.tool.mvvm.support.BaseLiveDataActivity
import com.lorsavio.net.handle.FailCallback
import com.lorsavio.net.handle.TimeoutCallback
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

/**
 * Model基类
 */
open class BaseModel {

    /**
     * Renames the property accessors on the JVM so they do not clash with the explicit getScope
     * and setScope functions.
     */
    @get:JvmName("scopeProperty") @set:JvmName("scopeProperty")
    protected lateinit var scope: CoroutineScope
    private var loading = false
    private var statusListener: WeakReference<ActivityStatusListener>? = null

    protected fun notifyStatusChanged(){
        val listener = statusListener?.get()
        listener?.onDismiss()
    }
    fun isLoading() = loading

    /**
     * Throws if setScope has not been called yet, because scope is lateinit.
     */
    protected fun getScope(): CoroutineScope {
        return scope
    }

    /**
     * Same listeners as setupCallback, but on a new instance and without calling setConfigured.
     */
    protected fun createCallback(): BaseLiveDataActivity {
        val callback = BaseLiveDataActivity()
        callback.setFailListener(object : FailCallback {
            override fun doWhenFail(code: String?, message: String?) {
                handleFail(message)
            }
        })
        callback.setTimeoutListener(object : TimeoutCallback {
            override fun doWhenTimeout() {
                handleTimeout()
            }
        })
        return callback
    }

    protected fun setupCallback(callback: BaseLiveDataActivity) {
        callback.setConfigured(true)
        callback.setFailListener(object : FailCallback {
            override fun doWhenFail(code: String?, message: String?) {
                handleFail(message)
            }
        })
        callback.setTimeoutListener(object : TimeoutCallback {
            override fun doWhenTimeout() {
                handleTimeout()
            }
        })
    }

    /**
     * 同 setupCallback：查询回调的失败、超时由本Model处理
     */
    protected fun attachParser(callback: BaseLiveDataActivity) {
        setupCallback(callback)
    }

    /**
     * 外部注入协程作用域
     */
    fun setScope(scope: CoroutineScope) {
        this.scope = scope
    }

    protected fun handleFail(message: String?) {
        // onDismiss runs before the error status is dispatched.
        notifyStatusChanged()
        val status = ActivityStatus(ActivityStatus.TYPE_ERROR)
        // Null or empty messages are replaced by a fixed default text.
        status.message = if (TextUtils.isEmpty(message)) "系统异常，请重新登录后再尝试操作！" else message
        dispatchStatus(status)
        loading = false
    }

    protected fun handleTimeout() {
        notifyStatusChanged()
        val status = ActivityStatus(ActivityStatus.TYPE_NETWORK_ERROR)
        dispatchStatus(status)
        loading = false
    }

    protected fun dispatchStatus(status: ActivityStatus) {
        val listener = statusListener?.get()
        listener?.handleStatus(status)
    }

    open fun onCleared() {
    }

    fun setStatusListener(listener: ActivityStatusListener?) {
        // A null listener is ignored, so the previous one cannot be cleared this way.
        if (listener != null) {
            statusListener = WeakReference(listener)
        }
    }

    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }
}
