/*
 * Wraps LogUtil.info under tag FilePostLog; output is on by default until disableDebug, unlike
 * FilePostCSVLog, which starts off.
 */
package com.lorsavio.lib.net.utils;

import com.lorsavio.utils.LogUtil;

/**
 * 文件上传的调试日志，开启时输出每次上传的过程
 */
public enum FilePostLog {
    INSTANCE;

    private static final String TAG = "FilePostLog";
    private boolean debug = true;

    public void enableDebug() {
        debug = true;
    }

    public void disableDebug() {
        debug = false;
    }

    public boolean isDebug() {
        return debug;
    }

    public void log(String message) {
        if (debug) {
            LogUtil.info(TAG, message);
        }
    }
}
