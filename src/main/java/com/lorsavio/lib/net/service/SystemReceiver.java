/*
 * Reacts to system broadcasts to keep polling and uploads going. Boot completion and media mount
 * always restart the polling alarms. Connectivity and phone-state changes upload cached offline
 * data and files when an active network is available, then restart the alarms only if
 * last_dssb_time is more than 30 seconds from now. Shutdown saves the traffic statistics.
 */
package com.lorsavio.lib.net.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.offline.OfflineCachingService;
import com.lorsavio.lib.net.utils.FilePostMgr;
import com.lorsavio.lib.net.utils.TrafficStatsMgr;
import com.lorsavio.utils.LogUtil;

public class SystemReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.info("SystemReceiver", "action = " + action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            //开机或重启，重启轮询服务
            LogUtil.info("SystemReceiver", "开机或重新加载SD卡,重启轮询服务。");
            //定时上报后台服务
            AlarmMgr.startAlarm(context);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                || TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {// 如果是网络改变),或者来电状态改变
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            // Phone-state changes share this branch, so a call starting or ending also triggers
            // the upload when a network is available.
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                // 切换网络后，立即上传离线数据，或通知重传
                OfflineCachingService.submitCacheData(context, false);
                FilePostMgr.INSTANCE.submitCacheFiles(true);
            }
            long curr = SystemClock.elapsedRealtime();
            long pre = DbEditor.INSTANCE.getLong("last_dssb_time", curr);
            long span = Math.abs(curr - pre);
            if (LogUtil.DEBUG) {
                LogUtil.info("SystemReceiver", "curr=" + curr + ",pre=" + pre + ",span=" + span);
            }
            // E.g. last stored 20 s ago gives span 20,000 and no restart; 45 s ago gives 45,000
            // and restarts via startAlarm.
            if (span > 30 * 1000) {
                AlarmMgr.startAlarm(context);
            }
        } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
            LogUtil.info("SystemReceiver", "手机关机中。。。");
            TrafficStatsMgr.recordTraffic(context, false);//保存流量状态
        }
    }
}
