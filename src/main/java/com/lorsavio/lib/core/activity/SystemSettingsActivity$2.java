/*
 * Toggle handler for the foreground-service setting: it reads the stored
 * is_foregroundservice_opened flag, flips it, writes the new value with DbEditor.putPromptly,
 * swaps the outer activity's checkbox image, and stops or starts ForegroundService to match.
 */
package com.lorsavio.lib.core.activity;

import android.view.View;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.net.service.ForegroundService;

class SystemSettingsActivity$2 implements View.OnClickListener {
    final SystemSettingsActivity this$SystemSettingsActivity;

    SystemSettingsActivity$2(SystemSettingsActivity systemSettingsActivity) {
        this.this$SystemSettingsActivity = systemSettingsActivity;
    }

    @Override
    public void onClick(View v) {
        String key = "is_foregroundservice_opened";
        // A missing key reads as true, so the service counts as on until first toggled, and the
        // first click turns it off.
        boolean foregroundOpend = DbEditor.INSTANCE.getBoolean(key, true);
        if (foregroundOpend) {
            this.this$SystemSettingsActivity.foregroundServiceCheckBox.setImageResource(R.drawable.checkbox_normal);
            DbEditor.INSTANCE.putPromptly(key, Boolean.FALSE);
            ForegroundService.closeForeground(this.this$SystemSettingsActivity);
        } else {
            this.this$SystemSettingsActivity.foregroundServiceCheckBox.setImageResource(R.drawable.checkbox_checked);
            DbEditor.INSTANCE.putPromptly(key, Boolean.TRUE);
            ForegroundService.sendStartForeground(this.this$SystemSettingsActivity);
        }
    }
}
