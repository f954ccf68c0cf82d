/*
 * Turns the outcomes of a request (success, failure, break, timeout, offline) into ActivityStatus
 * values posted on an optional MutableLiveData. The class is a ResultListener, not an activity.
 * Each handler first runs its specific listener; if none is set and showMessage is true, it posts
 * a default prompt instead. Every path except success and break then runs unSuccCallback, every
 * path runs finishCallback, and unless keepAlive is set each path posts TYPE_FINISH last, so
 * observers see any prompt before the progress dialog closes. Because the handlers use
 * MutableLiveData.setValue, they must be called on the main thread, and the setters should be
 * called before the request starts.
 */
package com.lorsavio.lib.tool.mvvm.support

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.lorsavio.net.handle.FailCallback
import com.lorsavio.net.handle.ResultListener
import com.lorsavio.net.handle.SuccessCallback
import com.lorsavio.net.handle.TimeoutCallback

/**
 * 通过LiveData携带的ActivityStatus控制Activity的交互逻辑如提示信息的显示、进度框的关闭等等,此类实现了这些逻辑并提供
 * 给具体业务对接收到的数据做业务逻辑处理.
 */
open class BaseLiveDataActivity : ResultListener {

    //各回调相关的成员变量。
    private var successListener: SuccessCallback? = null
    private var failListener: FailCallback? = null
    private var timeoutListener: TimeoutCallback? = null
    private var offlineCallback: Runnable? = null
    private var unSuccCallback: Runnable? = null
    /**
     * Runs on every outcome, after the outcome-specific callbacks and before the finish status.
     */
    @JvmField
    protected var finishCallback: Runnable? = null

    /** 为true时回调结束后不发送关闭进度框的状态 */
    @JvmField
    protected var keepAlive = false
    /**
     * Gates only the default prompts; a specific fail or timeout listener suppresses the prompt
     * whatever this value is.
     */
    private var showMessage = true
    @JvmField
    protected var statusLiveData: MutableLiveData<ActivityStatus>? = null

    /**
     * 由Model配置过失败、超时处理的回调不再自行发送提示信息
     */
    fun setConfigured(configured: Boolean) {
        // Writes the same field as setShowMessage, inverted; whichever setter is called last wins.
        this.showMessage = !configured
    }

    /** 设置是否展示提示信息。  */
    fun setShowMessage(showMessage: Boolean) {
        this.showMessage = showMessage
    }

    /**
     * 设置失败异常回调
     */
    fun setFailListener(failListener: FailCallback) {
        this.failListener = failListener
    }

    /**
     * 设置回调结束后是否保持进度框
     */
    fun setKeepAlive(keepAlive: Boolean) {
        this.keepAlive = keepAlive
    }

    /**
     * 为true时回调结束后关闭进度框（即不保持进度框）
     */
    fun setShowProgress(showProgress: Boolean) {
        // Writes the same field as setKeepAlive, inverted: setShowProgress(true) sets keepAlive to
        // false, so TYPE_FINISH is posted after the callbacks.
        this.keepAlive = !showProgress
    }

    /**
     * 设置回调结束后运行：成功、失败、中断、离线、超时时都会运行
     */
    fun setCallbackRunnable(callbackRunnable: Runnable) {
        // Stores only one runnable; a later call replaces the earlier one.
        this.finishCallback = callbackRunnable
    }

    /**
     * 设置成功被回调
     */
    open fun setSuccListener(succListener: SuccessCallback) {
        this.successListener = succListener
    }

    /**
     * 设置超时回调
     */
    fun setTimeoutListener(timeoutListener: TimeoutCallback) {
        this.timeoutListener = timeoutListener
    }

    /**
     * 设置未成功回调：中断、失败、离线、超时时都会回调
     */
    fun setUnSuccListener(unSuccListener: Runnable) {
        this.unSuccCallback = unSuccListener
    }

    constructor() {}

    /**
     * @param statusLiveEvent 用于发送状态的LiveData
     */
    constructor(statusLiveEvent: MutableLiveData<ActivityStatus>?) {
        this.statusLiveData = statusLiveEvent
    }


    override fun onOffline(breaked: Boolean) {
        // All three conditions must hold for the prompt. With breaked=false, or with messages
        // turned off, the offline callback runs right here instead of being attached to the alert.
        if (breaked && showMessage && statusLiveData != null) { // 离线并且需要提示时，发送离线状态
            val status = ActivityStatus(ActivityStatus.TYPE_OFFLINE)
            status.callback = offlineCallback
            statusLiveData?.value = status
        } else {
            // 不提示时直接执行离线回调
            offlineCallback?.run()
        }
        unSuccCallback?.run()
        finishCallback?.run()
        if (!keepAlive) {
            statusLiveData?.value = ActivityStatus(ActivityStatus.TYPE_FINISH)
        }
    }

    /**
     * 新格式接口的成功回调（result为data部分），处理同onSucc
     */
    override fun onSuccNew(result: String?) {
        onSucc(result)
    }

    /**
     * Posts no prompt and ignores code and msg; it only runs the shared callbacks and the finish
     * step.
     */
    override fun onBreak(code: String?, msg: String?) {
        unSuccCallback?.run()
        finishCallback?.run()
        if (!keepAlive) {
            // 通用化处理
            statusLiveData?.value = ActivityStatus(ActivityStatus.TYPE_FINISH)
        }
    }

    /**
     * 失败回调
     */
    override fun onFail(code: String?, msg: String?) {
        // A fail listener takes precedence and suppresses the default error alert even when
        // showMessage is true.
        if (failListener != null) {
            failListener?.doWhenFail(code, msg)
        } else {
            if (showMessage && statusLiveData != null) {
                val status = ActivityStatus(ActivityStatus.TYPE_ERROR)
                // Example: msg null or "" yields the fixed default text; msg "Timeout 500" is
                // shown unchanged.
                status.message = if (TextUtils.isEmpty(msg)) "系统异常，请重新登录后再尝试操作！" else msg
                statusLiveData?.value = status
            }
        }
        unSuccCallback?.run()
        finishCallback?.run()
        if (!keepAlive) {  //通用化处理
            statusLiveData?.value = ActivityStatus(ActivityStatus.TYPE_FINISH)
        }
    }

    override fun onSucc(result: String?) {
        // The success status carries no message, so parseStatus shows its default success text;
        // unSuccCallback is not run on this path.
        if (successListener == null) {
            // 未设置成功回调且需要提示时，发送成功状态
            if (showMessage) {
                statusLiveData?.value = ActivityStatus(ActivityStatus.TYPE_SUCCESS)
            }
        } else {
            successListener?.doWhenSucc(result)
        }
        finishCallback?.run()
        if (!keepAlive) {
            statusLiveData?.value = ActivityStatus(ActivityStatus.TYPE_FINISH)
        }
    }

    override fun onTimeout() {
        // Without a timeout listener, the NETWORK_ERROR status shows a fixed network-failure
        // alert.
        if (timeoutListener != null) {
            timeoutListener?.doWhenTimeout()
        } else {
            if (showMessage) {
                statusLiveData?.value = ActivityStatus(ActivityStatus.TYPE_NETWORK_ERROR)
            }
        }
        unSuccCallback?.run()
        finishCallback?.run()
        if (!keepAlive) {
            statusLiveData?.value = ActivityStatus(ActivityStatus.TYPE_FINISH)
        }
    }

}
