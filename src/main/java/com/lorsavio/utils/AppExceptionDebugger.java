/*
 * Installs itself as the default uncaught exception handler while enabled. Each crash's thread
 * name and stack trace go to the local log. The exception then passes on to the handler that was
 * installed before.
 */
package com.lorsavio.utils;

/**
 * 未知异常调试：开启后未捕获的异常先连同堆栈写入本地日志文件（LogUtil.writeLog），再交给原来的处理器
 */
public class AppExceptionDebugger implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "AppExceptionDebugger";
    private static final AppExceptionDebugger instance = new AppExceptionDebugger();

    private Thread.UncaughtExceptionHandler previousHandler;
    private boolean enabled;

    public static AppExceptionDebugger getInstance() {
        return instance;
    }

    public synchronized void enable(boolean enable) {
        // Repeating the current value does nothing, so the saved handler is never overwritten with
        // this one.
        if (enable == enabled) {
            return;
        }
        if (enable) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        } else if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        enabled = enable;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.writeLog(TAG, "uncaught exception in thread " + thread.getName() + ": " + android.util.Log.getStackTraceString(ex));
        // With no earlier handler, logging is the only handling the exception gets.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
