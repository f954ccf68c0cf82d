/*
 * Provides a static logging facade over android.util.Log. debug output is gated by isDebug, while
 * info, warn and error always go to logcat. Every level is also appended to a per-day file when
 * setLogDirectory has turned on logAllToFile, and writeLog writes to the file regardless of that
 * switch. File output needs a directory set through setLogDirectory first; until then appendToFile
 * does nothing. The short-named and log-prefixed methods are aliases of debug, info and error.
 */
package com.lorsavio.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.lorsavio.base.AbstractBasicApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：调试日志只在调试模式下输出；writeLog另写入本地日志目录（按天一个文件）
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    /**
     * 调试模式开关，四个名称同一含义，只经 enableDebugMode/disableDebugMode 一起设置
     */
    public static boolean isDebug = false;
    public static boolean DEBUG = false;
    public static boolean debugEnabled = false;
    public static boolean debugMode = false;

    /**
     * 跟踪日志开关
     */
    public static boolean traceEnabled = false;

    private static String logDirectory;
    private static boolean logAllToFile;

    public static void enableDebugMode() {
        setDebug(true);
    }

    public static void disableDebugMode() {
        setDebug(false);
    }

    /**
     * Keeps all four public flags equal; debug() reads only isDebug, so assigning one of the other
     * fields directly changes no output.
     */
    private static void setDebug(boolean debug) {
        isDebug = debug;
        DEBUG = debug;
        debugEnabled = debug;
        debugMode = debug;
    }

    /**
     * 安装包是否为debug包
     */
    public static boolean isDebugBuild() {
        // False while AbstractBasicApplication.app is still null; otherwise tests the
        // FLAG_DEBUGGABLE bit of the installed application.
        return AbstractBasicApplication.app != null
                && (AbstractBasicApplication.app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 系统属性 log.tag.LogUtil 为 VERBOSE 时打开跟踪日志
     */
    public static boolean isTraceEnabled() {
        // Reads the logging level of the "LogUtil" tag; it neither reads nor sets traceEnabled.
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

    /**
     * 设置本地日志目录
     *
     * @param dir          日志目录
     * @param logAllToFile 为true时所有日志都写入文件，否则只有writeLog写入
     */
    public static void setLogDirectory(String dir, boolean logAllToFile) {
        logDirectory = dir;
        LogUtil.logAllToFile = logAllToFile;
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void printLog(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null" for logcat.
            Log.d(tag, String.valueOf(msg));
            if (logAllToFile) {
                appendToFile("D", tag, msg);
            }
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        if (logAllToFile) {
            appendToFile("I", tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        if (logAllToFile) {
            appendToFile("W", tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        errorWithThrowable(tag, msg, null);
    }

    public static void error(String tag, String msg, Exception e) {
        errorWithThrowable(tag, msg, e);
    }

    public static void logException(String tag, String msg, Exception e) {
        errorWithThrowable(tag, msg, e);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        if (logAllToFile) {
            // With a throwable, the stack trace follows the message on the next lines of the file.
            appendToFile("E", tag, tr == null ? msg : msg + "\n" + Log.getStackTraceString(tr));
        }
    }

    /**
     * 输出并写入本地日志文件（设置了日志目录时）
     */
    public static void writeLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        // Unlike the other levels, this always calls appendToFile, which still needs logDirectory
        // to be set.
        appendToFile("I", tag, msg);
    }

    /**
     * synchronized, so lines from several threads are not interleaved and only one writer has the
     * day's file open at a time.
     */
    private static synchronized void appendToFile(String level, String tag, String msg) {
        if (logDirectory == null) {
            return;
        }
        File dir = new File(logDirectory);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        // Both stamps come from the same Date, so a line written near midnight goes into the file
        // of the day its time shows; files are named yyyy-MM-dd.log.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now);
        try (FileWriter writer = new FileWriter(new File(dir, day + ".log"), true)) {
            // Line format is "HH:mm:ss.SSS L/tag: message", for example "10:20:30.123 E/Net:
            // timeout".
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "write log file failed: " + e.getMessage());
        }
    }
}
