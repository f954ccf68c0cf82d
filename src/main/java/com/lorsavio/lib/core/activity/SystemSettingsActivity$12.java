/*
 * Click handler that starts OfflineMapActivity, using the held SystemSettingsActivity both as the
 * Intent's Context and as the activity that launches it.
 */
package com.lorsavio.lib.core.activity;

import android.content.Intent;
import android.view.View;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.core.map.OfflineMapActivity;

class SystemSettingsActivity$12 extends NoDoubleClickListener {
    /**
     * Held so the handler has a Context for the Intent and can call startActivity on the settings
     * screen.
     */
    final SystemSettingsActivity this$SystemSettingsActivity;

    SystemSettingsActivity$12(SystemSettingsActivity systemSettingsActivity) {
        this.this$SystemSettingsActivity = systemSettingsActivity;
    }

    @Override
    public void onNoDoubleClick(View v) {
        Intent intent = new Intent(this.this$SystemSettingsActivity, OfflineMapActivity.class);
        this.this$SystemSettingsActivity.startActivity(intent);
    }
}
