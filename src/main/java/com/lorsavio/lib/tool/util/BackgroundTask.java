/*
 * A Thread that runs the given Runnable under the fixed thread name BackgroundTask.
 */
package com.lorsavio.lib.tool.util;

/**
 * 在后台线程执行任务：new BackgroundTask(runnable).start()
 */
public class BackgroundTask extends Thread {
    public BackgroundTask(Runnable runnable) {
        // Every instance gets the same name, so these threads are told apart by id, not name.
        super(runnable, "BackgroundTask");
    }
}
