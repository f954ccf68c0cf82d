package com.lorsavio.lib.core.activity;

import android.content.Intent;
import android.view.View;

import com.lorsavio.base.click.NoDoubleClickListener;

class SystemSettingsActivity$9 extends NoDoubleClickListener {
    final SystemSettingsActivity this$SystemSettingsActivity;

    SystemSettingsActivity$9(SystemSettingsActivity systemSettingsActivity) {
        this.this$SystemSettingsActivity = systemSettingsActivity;
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Launches by action string, so a matching activity must be declared or startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent("com.lorsavio.lib.main.activity.MenuUpdataActivity");
        this.this$SystemSettingsActivity.startActivity(intent);
    }
}
