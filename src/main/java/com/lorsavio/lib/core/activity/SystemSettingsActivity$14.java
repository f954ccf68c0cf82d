package com.lorsavio.lib.core.activity;

import android.view.View;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.common.disturb.NotDisturbSettingActivity;

class SystemSettingsActivity$14 extends NoDoubleClickListener {
    final SystemSettingsActivity this$SystemSettingsActivity;

    SystemSettingsActivity$14(SystemSettingsActivity systemSettingsActivity) {
        this.this$SystemSettingsActivity = systemSettingsActivity;
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Opens the do-not-disturb settings through its launch helper, passing a fixed title and
        // the value 999.
        NotDisturbSettingActivity.launch(this.this$SystemSettingsActivity, "\u6d88\u606f\u514d\u6253\u6270\u8bbe\u7f6e", 999);
    }
}
