package com.lorsavio.lib.core.activity;

import android.content.Intent;
import android.view.View;

import com.lorsavio.base.click.NoDoubleClickListener;

class SystemSettingsActivity$7 extends NoDoubleClickListener {
    final SystemSettingsActivity this$SystemSettingsActivity;

    SystemSettingsActivity$7(SystemSettingsActivity systemSettingsActivity) {
        this.this$SystemSettingsActivity = systemSettingsActivity;
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Launches by action string, so some activity must declare this action or startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent("com.lorsavio.lib.main.activity.EncryptLockTypeSetActivity");
        this.this$SystemSettingsActivity.startActivity(intent);
    }
}
