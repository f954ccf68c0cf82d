/*
 * Callback run after an action finishes, given the activity, action name, post result, network
 * parameters and a runnable.
 */
package com.lorsavio.lib.net.callback;

import android.app.Activity;

import com.lorsavio.net.util.NetPostMgr;

/**action执行后处理函数原型*/
public interface AfterActionHandler {

    void handleAfterAction(Activity activity, String action, String postResult, NetPostMgr.NetWorkParam param, Runnable proxRunnable);
}
