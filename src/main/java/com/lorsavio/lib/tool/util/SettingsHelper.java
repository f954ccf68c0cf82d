/*
 * Opens the system settings screen where the user can change this app's notifications, and reports
 * whether the screen could be started.
 */
package com.lorsavio.lib.tool.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 系统设置界面
 */
public class SettingsHelper {

    /**
     * 打开本应用的通知设置界面
     *
     * @return true 已打开设置界面，调用方在onResume中继续；false 未能打开
     */
    public static boolean isNotificationSettingOn(Activity activity) {
        Intent intent = new Intent();
        // From Android O this opens the app's notification page by package extra; older versions
        // open the app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
            // true means only that startActivity did not throw; it says nothing about whether
            // notifications are turned on.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
