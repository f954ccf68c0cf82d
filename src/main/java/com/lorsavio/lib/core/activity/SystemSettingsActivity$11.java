package com.lorsavio.lib.core.activity;

import android.view.View;

import com.lorsavio.base.click.NoDoubleClickListener;

class SystemSettingsActivity$11 extends NoDoubleClickListener {
    final SystemSettingsActivity this$SystemSettingsActivity;

    SystemSettingsActivity$11(SystemSettingsActivity systemSettingsActivity) {
        this.this$SystemSettingsActivity = systemSettingsActivity;
    }

    @Override
    public void onNoDoubleClick(View v) {
        // true selects history-data retention, stored under historydata_dayNumBeforeDel.
        this.this$SystemSettingsActivity.showClearDaysDialog(true);
    }
}
