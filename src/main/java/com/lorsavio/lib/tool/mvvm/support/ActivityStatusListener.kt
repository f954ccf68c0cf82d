package com.lorsavio.lib.tool.mvvm.support

import android.app.Activity
import android.content.Intent

/**
 * Used to handle the change of status.
 */
interface ActivityStatusListener {
    /**
     * 处理状态变化
     */
    fun  handleStatus(status: ActivityStatus)

    /**
     * Takes no arguments, so an implementation is not told which status ended.
     */
    fun onDismiss()

    /**
     * Sets result.
     */
    fun setResult(resultCode: Int = Activity.RESULT_OK, data: Intent? = null)
}
