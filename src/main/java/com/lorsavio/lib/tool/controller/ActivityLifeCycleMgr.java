/*
 * Keeps process-wide counts of created and resumed screens, which callers feed from each screen's
 * lifecycle callbacks. A resume that follows more than a second with no resumed screen is logged
 * as a return from the background.
 */
package com.lorsavio.lib.tool.controller;

import android.os.Bundle;
import android.util.Log;

/**
 * 界面生命周期汇总：统计存活与前台界面数，记录应用进入后台和回到前台
 */
public enum ActivityLifeCycleMgr {
    /**
     * Single shared instance; every method is synchronized on it, so callbacks from any thread
     * update the counts consistently.
     */
    INSTANCE;

    private static final String TAG = "ActivityLifeCycleMgr";
    private int createdCount = 0;
    private int resumedCount = 0;
    /**
     * Time of the last pause that left no screen resumed; 0 means none yet, which suppresses the
     * log on the first resume.
     */
    private long backgroundTime = 0;

    public synchronized void onCreate(Bundle savedInstanceState) {
        createdCount++;
    }

    public synchronized void onDestroy() {
        // The counters never go below zero, even if destroy or pause arrives without a matching
        // create or resume.
        if (createdCount > 0) {
            createdCount--;
        }
    }

    public synchronized void onPause() {
        if (resumedCount > 0) {
            resumedCount--;
        }
        // Records the moment the last resumed screen paused, for onResume to measure the absence.
        if (resumedCount == 0) {
            backgroundTime = System.currentTimeMillis();
        }
    }

    public synchronized void onResume() {
        // 界面切换时也会短暂为0，离开超过1秒才算进入过后台
        if (resumedCount == 0 && backgroundTime > 0 && System.currentTimeMillis() - backgroundTime > 1000) {
            Log.i(TAG, "应用回到前台，离开时长(毫秒):" + (System.currentTimeMillis() - backgroundTime));
        }
        resumedCount++;
    }
}
