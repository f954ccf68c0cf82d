/*
 * Sets the launcher icon badge count through the notification number and a badge broadcast.
 */
package com.lorsavio.lib.tool.badge;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 应用图标角标
 */
public class BadgeUtil {

    /**
     * 设置角标数：写入通知的number（Android 8以下），并发送通用角标广播（支持的桌面显示数字，0为清除）
     *
     * @param notification 携带角标数的通知，可为null
     */
    public void setBadgeCount(Context context, Notification notification, int count) {
        // Negative counts are clamped to 0, which the broadcast treats as clearing the badge.
        if (count < 0) {
            count = 0;
        }
        // Notification.number is written only on versions before Android 8 (O).
        if (notification != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notification.number = count;
        }
        // The launcher activity's class name goes into the broadcast; an app with no launcher
        // intent sends nothing.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launcher == null || launcher.getComponent() == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
