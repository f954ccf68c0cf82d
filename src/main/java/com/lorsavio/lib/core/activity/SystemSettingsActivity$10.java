package com.lorsavio.lib.core.activity;

import android.view.View;

import com.lorsavio.base.click.NoDoubleClickListener;

class SystemSettingsActivity$10 extends NoDoubleClickListener {
    final SystemSettingsActivity this$SystemSettingsActivity;

    SystemSettingsActivity$10(SystemSettingsActivity systemSettingsActivity) {
        this.this$SystemSettingsActivity = systemSettingsActivity;
    }

    @Override
    public void onNoDoubleClick(View v) {
        // false selects offline-data retention, stored under offlinedata_dayNumBeforeDel.
        this.this$SystemSettingsActivity.showClearDaysDialog(false);
    }
}
