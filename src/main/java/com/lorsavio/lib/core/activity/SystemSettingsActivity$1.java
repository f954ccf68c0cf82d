package com.lorsavio.lib.core.activity;

class SystemSettingsActivity$1 implements Runnable {
    final SystemSettingsActivity this$SystemSettingsActivity;

    SystemSettingsActivity$1(SystemSettingsActivity systemSettingsActivity) {
        this.this$SystemSettingsActivity = systemSettingsActivity;
    }

    @Override
    public void run() {
        // Re-reads both retention settings and the cache size into the activity's views whenever
        // this runs.
        this.this$SystemSettingsActivity.refreshDaysAndCacheSize();
    }
}
