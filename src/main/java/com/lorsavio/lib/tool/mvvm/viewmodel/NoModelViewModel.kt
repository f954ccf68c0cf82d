/*
 * Turns UI requests such as messages, loading indicators, prompts and activity results into
 * ActivityStatus values on statusLiveData. Every request goes through postStatus, which sets the
 * value on the main thread. As an ActivityStatusListener, this object also forwards statuses it
 * receives through handleStatus.
 */
package com.lorsavio.lib.tool.mvvm.viewmodel

import android.content.Intent
import android.os.Looper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lorsavio.lib.tool.mvvm.support.ActivityStatus
import com.lorsavio.lib.tool.mvvm.support.ActivityStatusListener
import com.lorsavio.lib.tool.mvvm.support.BaseLiveDataActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class NoModelViewModel : ViewModel(), ActivityStatusListener {
    @JvmField
    val statusLiveData: MutableLiveData<ActivityStatus> = MutableLiveData()

    override fun handleStatus(status: ActivityStatus) {
        postStatus(status)
    }

    override fun onDismiss() {
        showLoading()
    }

    open fun postStatus(status: ActivityStatus) {
        // On the main thread the value is set at once; from any other thread a coroutine sets it
        // later on Main, and because viewModelScope is cancelled when the view model is cleared, a
        // status posted after that may never arrive.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            statusLiveData.setValue(status)
        } else {
            // 非主线程时切换到主线程更新
            viewModelScope.launch(Dispatchers.Main) {
                statusLiveData.setValue(status)
            }
        }
    }

    open fun showMessage(content: String?) {
        postStatus(ActivityStatus(ActivityStatus.MESSAGE).apply { message = content })
    }

    open fun showLoading() {
        postStatus(ActivityStatus(ActivityStatus.SHOW_LOADING))
    }

    open fun hideLoading() {
        postStatus(ActivityStatus(ActivityStatus.HIDE_LOADING))
    }

    open fun showPrompt(title: String?, content: String?) {
        postStatus(ActivityStatus(ActivityStatus.PROMPT).apply { this.title = title;message = content })
    }

    open fun resetStatus() {
        postStatus(ActivityStatus())
    }

    /**
     * 将Activity返回结果通知页面
     */
    override fun setResult(resultCode: Int, data: Intent?) {
        postStatus(ActivityStatus(ActivityStatus.ACTIVITY_RESULT).apply {
            this.resultCode = resultCode
            this.data = data
        })
    }

    /**
     * Each read builds a new BaseLiveDataActivity around the same statusLiveData.
     */
    protected val statusHandler: BaseLiveDataActivity
        get() = BaseLiveDataActivity(statusLiveData)
}
