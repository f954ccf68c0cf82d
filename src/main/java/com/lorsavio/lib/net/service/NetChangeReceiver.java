/*
 * On each connectivity broadcast, uploads cached offline data and files when the network is
 * connected. It then restarts the polling alarms if last_dssb_time is more than 30 seconds away
 * from the current elapsed realtime.
 */
package com.lorsavio.lib.net.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.offline.OfflineCachingService;
import com.lorsavio.lib.net.utils.FilePostMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.utils.LogUtil;

/**
 * 网络变化广播接收器
 */
public class NetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.info("NetChangeReceiver", "action = " + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            if (BaseApplication.isNetConnect()) {
                // 切换网络后，立即上传离线数据，或通知重传
                OfflineCachingService.submitCacheData(context, false);
                FilePostMgr.INSTANCE.submitCacheFiles(true);
            }
            long curr = SystemClock.elapsedRealtime();
            long pre = DbEditor.INSTANCE.getLong("last_dssb_time", curr);
            // Math.abs treats a stored time ahead of now, as after a reboot, like an old one; with
            // nothing stored pre equals curr, span is 0 and no restart happens.
            long span = Math.abs(curr - pre);
            if (LogUtil.DEBUG) {
                LogUtil.info("NetChangeReceiver", "curr=" + curr + ",pre=" + pre + ",span=" + span);
            }
            if (span > 30 * 1000) {
                AlarmMgr.startAlarm(context);
            }
        }
    }
}
