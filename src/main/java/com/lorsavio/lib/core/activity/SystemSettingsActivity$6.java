package com.lorsavio.lib.core.activity;

import android.content.Intent;
import android.view.View;

import com.lorsavio.base.click.NoDoubleClickListener;

class SystemSettingsActivity$6 extends NoDoubleClickListener {
    final SystemSettingsActivity this$SystemSettingsActivity;

    SystemSettingsActivity$6(SystemSettingsActivity systemSettingsActivity) {
        this.this$SystemSettingsActivity = systemSettingsActivity;
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Opens the password change screen by explicit class, the same target as the modifyPwd row
        // in SystemSettingsActivity2.
        Intent intent = new Intent(this.this$SystemSettingsActivity, ModifyPwdActivity.class);
        this.this$SystemSettingsActivity.startActivity(intent);
    }
}
