package com.lorsavio.lib.core.activity;

import android.view.View;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.component.activity.SimpleNaviWebViewActivity;

class SystemSettingsActivity$5 extends NoDoubleClickListener {
    final SystemSettingsActivity this$SystemSettingsActivity;

    SystemSettingsActivity$5(SystemSettingsActivity systemSettingsActivity) {
        this.this$SystemSettingsActivity = systemSettingsActivity;
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Opens the privacy policy page in a web view, the same address that
        // SystemSettingsActivity2 opens.
        SimpleNaviWebViewActivity.launch(this.this$SystemSettingsActivity, "https://app.example/privacy.html");
    }
}
