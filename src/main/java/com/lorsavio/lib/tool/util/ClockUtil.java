/*
 * Gives a current time that follows the server clock saved at login instead of the phone's
 * settable clock. It adds the time elapsed since boot to the saved server time, and falls back to
 * the system time when the saved values are missing or a reboot broke the elapsed-time base. The
 * date helpers format this same time.
 */
package com.lorsavio.lib.tool.util;

import android.os.SystemClock;
import android.provider.Settings;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 与服务器同步的时钟：登录时保存服务器时间(nettime_mills_login)和当时的开机时长(nettime_mills_elapsed_login)，
 * 之后按开机时长推算当前时间，不受手机改时间影响；重启手机或未登录时用系统时间
 */
public class ClockUtil {

    /**
     * Reads the saved values on every call, so a new login takes effect at once.
     */
    public static long currentTimeMillis() {
        long netTime = DbEditor.INSTANCE.getLong("nettime_mills_login", 0);
        long elapsedAtLogin = DbEditor.INSTANCE.getLong("nettime_mills_elapsed_login", 0);
        long elapsed = SystemClock.elapsedRealtime();
        // The boot count rises with each restart, so one other than login's (nettime_boot_count_login) means a reboot
        int boots = Settings.Global.getInt(AbstractBasicApplication.app.getContentResolver(), Settings.Global.BOOT_COUNT, 0);
        // Falls back when nothing was saved, when the elapsed clock is below its login value, or
        // when the boot count differs; a missing saved boot count defaults to the current one and
        // so passes.
        if (netTime <= 0 || elapsedAtLogin <= 0 || elapsed < elapsedAtLogin
                || boots != DbEditor.INSTANCE.getInt("nettime_boot_count_login", boots)) {
            return System.currentTimeMillis();
        }
        // Example: server time 1,000,000 saved at elapsed 5,000, now elapsed 65,000, gives
        // 1,060,000.
        return netTime + (elapsed - elapsedAtLogin);
    }

    /**
     * getCurrentTime, getCurrentTimeMillis and now are aliases.
     */
    public static long getCurrentTime() {
        return currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return currentTimeMillis();
    }

    public static long now() {
        return currentTimeMillis();
    }

    /**
     * @return yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return format("yyyy-MM-dd");
    }

    /**
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurrentTimeStr() {
        return getCurrentDateTime();
    }

    private static String format(String pattern) {
        // A new formatter per call, because SimpleDateFormat keeps state and is unsafe to share
        // between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(currentTimeMillis()));
    }
}
