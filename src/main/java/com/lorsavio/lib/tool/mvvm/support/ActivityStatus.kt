/*
 * Carries one UI instruction from a view model to a screen. The instruction is a type code plus an
 * optional title, message, callback, intent and result code. parseStatus maps the type code to a
 * single call on an AbstractBasicActivity: a toast, a progress dialog, an alert, closing the
 * screen or setting a result. A null status does nothing, and so does a type that matches no
 * branch. The alias constants reuse existing codes, so two names with the same value behave
 * identically.
 */
package com.lorsavio.lib.tool.mvvm.support

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.lorsavio.base.AbstractBasicActivity

/**
 * A class to manage activity status change.
 * @property type        指示状态类型
 * @property title    指示对话框标题
 * @property message 指示要显示的信息，对话框显示的信息、提示信息等等
 * @property callback   离线提示时携带的回调
 * @property intent     携带的参数
 * @property resultCode 返回的结果码
 */
class ActivityStatus( val type:Int=TYPE_TOAST ) {
    /**
     * Read only by the TYPE_DIALOG branch; every other alert passes a null title.
     */
    var title: String? = null
    /**
     * Used by TOAST, LOADING, ERROR, SUCCESS, TIP and DIALOG, while NETWORK_ERROR and OFFLINE
     * ignore it and show fixed text; LOADING and SUCCESS fall back to default text when it is
     * missing.
     */
    var message: String? = null
    /**
     * Handed to showAlertWithAction only for TYPE_OFFLINE; every other type ignores it.
     */
    var callback: Runnable? = null
    /**
     * Read, together with resultCode, only by TYPE_SET_RESULT; data below shares this storage, so
     * setting either one replaces the other.
     */
    var intent: Intent? = null
    /**
     * Defaults to RESULT_OK, so a TYPE_SET_RESULT status without an explicit code reports success.
     */
    var resultCode = Activity.RESULT_OK
    /** 同 intent（另一版本的名称） */
    var data: Intent?
        get() = intent
        set(value) { intent = value }

    companion object {
        /** 提示用户信息 */
        @JvmField
        val TYPE_TOAST = 1

        /** 成功提示信息 */
        @JvmField
        val TYPE_SUCCESS = 2

        /** 提示用户信息 */
        @JvmField
        val TYPE_TIP = 3

        /** 提示用户信息 */
        @JvmField
        val TYPE_DIALOG = 4

        /** 错误信息 */
        @JvmField
        val TYPE_ERROR = 5

        /** 网络错误信息 */
        @JvmField
        val TYPE_NETWORK_ERROR = 6

        /** 离线提示 */
        @JvmField
        val TYPE_OFFLINE = 7

        /** 关闭进度对话框 */
        @JvmField
        val TYPE_FINISH = 8

        /** 关闭自己 */
        @JvmField
        val TYPE_CLOSE = 9

        /** 通过返回通知结果 */
        @JvmField
        val TYPE_SET_RESULT = 10

        /** 显示进度框 */
        @JvmField
        val TYPE_LOADING = 11

        // 另一版本的名称。showLoading()/hideLoading() 在数据返回后调用（进度框由界面打开），都表示关闭进度框
        @JvmField
        val MESSAGE = TYPE_TOAST
        @JvmField
        val PROMPT = TYPE_DIALOG
        /**
         * SHOW_LOADING, HIDE_LOADING and DISMISS_LOADING all equal TYPE_FINISH, so parseStatus
         * handles each of them by hiding the progress dialog.
         */
        @JvmField
        val SHOW_LOADING = TYPE_FINISH
        @JvmField
        val HIDE_LOADING = TYPE_FINISH
        @JvmField
        val DISMISS_LOADING = TYPE_FINISH
        @JvmField
        val ACTIVITY_RESULT = TYPE_SET_RESULT

        /**
         * 处理状态
         */
        @JvmStatic
        fun parseStatus(activity: AbstractBasicActivity?, status: ActivityStatus?) {
            // A null activity is tolerated. Member calls go through ?. and become no-ops, while
            // the static showAlert helpers receive the null activity as given.
            if (status == null) {
                return
            }
            val t = status.type

            // 简单提示信息
            if (t == TYPE_TOAST) {
                activity?.showToastMessage(status.message)
            } else if (t == TYPE_LOADING) {
                // A LOADING status with a null message still shows the dialog, using a fixed
                // default text.
                activity?.showProgress(status.message ?: "加载中...")
            } else if (t == TYPE_FINISH) {
                activity?.hideProgressDialog()
            } else if (t == TYPE_ERROR) { // 错误信息，一般是系统异常，作为错误信息提示
                AbstractBasicActivity.showAlert(activity, null, status.message, false)
            } else if (t == TYPE_NETWORK_ERROR) { // 网络错误信息
                AbstractBasicActivity.showAlert(activity, null, "网络连接失败，请检查网络是否可用！", false)
            } else if (t == TYPE_OFFLINE) { // 离线信息
                // The callback is not run here; it goes to the alert helper together with the
                // fixed offline text.
                AbstractBasicActivity.showAlertWithAction(activity, null, "数据已进入离线库,有网时会自动提交,可在系统设置->离线缓存中查看数据", false, status.callback)
            } else if (t == TYPE_SUCCESS) { // 成功信息
                // Example: a null message becomes "", which counts as empty and is replaced by the
                // default text; "Saved" is shown unchanged.
                var msg: String = status.message ?: ""
                if (TextUtils.isEmpty(msg)) {
                    msg = "操作成功"
                }
                activity?.showErrorToast(msg)
            } else if (t == TYPE_TIP) { // 提示信息
                activity?.showToast(status.message)
            } else if (t == TYPE_DIALOG) {
                AbstractBasicActivity.showAlert(activity, status.title, status.message, false)
            } else if (t == TYPE_CLOSE) { //关闭自己
                activity?.finishSelf()
            } else if (t == TYPE_SET_RESULT) { // 通过结果返回
                // This branch does not call finishSelf; closing the screen is the separate
                // TYPE_CLOSE case.
                activity?.setResult(status.resultCode, status.intent)
            }
        }
    }


}
