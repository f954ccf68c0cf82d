package com.lorsavio.lib.core.activity;

import android.view.View;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.main.activity.WaitActivity;

class SystemSettingsActivity$8 extends NoDoubleClickListener {
    final SystemSettingsActivity this$SystemSettingsActivity;

    SystemSettingsActivity$8(SystemSettingsActivity systemSettingsActivity) {
        this.this$SystemSettingsActivity = systemSettingsActivity;
    }

    @Override
    public void onNoDoubleClick(View v) {
        // The progress dialog opens before the full data update starts; SystemSettingsActivity$8$1
        // closes it when the update finishes.
        this.this$SystemSettingsActivity.showProgressDialog("\u66f4\u65b0\u6570\u636e\u4e2d...");
        WaitActivity.updateAllData(this.this$SystemSettingsActivity, true, true, new SystemSettingsActivity$8$1(this));
    }
}
