/*
 * Acts as a single-instance uncaught-exception handler: init stores context values and installs
 * INSTANCE as the default handler while keeping the previous one. When a thread dies, save builds
 * a text record with time, project, version, tenant, user, device model, Android release, thread
 * name and stack trace, and logs it. It then appends the record to a per-day crash file in logDir,
 * falling back to SharedPreferences when there is no directory or the write fails. Control then
 * passes to the previous handler.
 */
package com.lorsavio.utils;

import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 崩溃日志：未捕获的异常连同用户、租户、版本信息写入日志目录的crash_日期.log，
 * 没有日志目录时保存在SharedPreferences中（最后一次），然后交给原来的处理器
 */
public enum ErrorLog implements Thread.UncaughtExceptionHandler {
    INSTANCE;

    private static final String TAG = "ErrorLog";
    private static final String KEY_LAST_ERROR = "error_log_last";

    private SharedPreferences preferences;
    private String logDir;
    private String userId;
    private String tenantId;
    private String versionName;
    private String projectName;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public void init(SharedPreferences preferences, String logDir, String userId, String tenantId,
                     String versionName, String projectName) {
        this.preferences = preferences;
        this.logDir = logDir;
        this.userId = userId;
        this.tenantId = tenantId;
        this.versionName = versionName;
        this.projectName = projectName;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed keeps a repeated init from storing this handler as its
        // own predecessor, which would make uncaughtException call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Lets crash records written later carry a user and tenant set after init.
     */
    public void refreshUserInfo(String userId, String tenantId) {
        this.userId = userId;
        this.tenantId = tenantId;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while saving is caught, so the previous handler still runs.
        try {
            save(thread, ex);
        } catch (Throwable t) {
            Log.e(TAG, "save crash log failed", t);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void save(Thread thread, Throwable ex) {
        long now = System.currentTimeMillis();
        String text = "time:" + DateUtil.formatDateTime(now)
                + "\nproject:" + projectName + "\nversion:" + versionName
                + "\ntenant:" + tenantId + "\nuser:" + userId
                + "\nphone:" + Build.MODEL + ",Android " + Build.VERSION.RELEASE
                + "\nthread:" + thread.getName() + "\n" + Log.getStackTraceString(ex) + "\n";
        Log.e(TAG, text);
        if (logDir != null) {
            File dir = new File(logDir);
            dir.mkdirs();
            // Append mode, so several crashes on one day go into the same crash_yyyy-MM-dd.log.
            try (FileWriter writer = new FileWriter(new File(dir, "crash_" + DateUtil.format(now, "yyyy-MM-dd") + ".log"), true)) {
                writer.write(text);
                // Returning here skips the preferences fallback once the file has been written.
                return;
            } catch (IOException e) {
                Log.e(TAG, "write crash file failed: " + e.getMessage());
            }
        }
        if (preferences != null) {
            // commit writes synchronously, so the text is stored before the previous handler runs;
            // the key holds only the latest record.
            preferences.edit().putString(KEY_LAST_ERROR, text).commit();
        }
    }
}
