/*
 * Toggle handler for automatic camera rotation: it flips the stored enable_cameraroate_auto flag
 * in DbEditor and swaps the outer activity's checkbox image to show the new state.
 */
package com.lorsavio.lib.core.activity;

import android.view.View;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.core.R;

class SystemSettingsActivity$3 implements View.OnClickListener {
    final SystemSettingsActivity this$SystemSettingsActivity;

    SystemSettingsActivity$3(SystemSettingsActivity systemSettingsActivity) {
        this.this$SystemSettingsActivity = systemSettingsActivity;
    }

    @Override
    public void onClick(View v) {
        String key = "enable_cameraroate_auto";
        // A missing key reads as true, so the first click after install stores false and shows the
        // unchecked image.
        boolean enable = DbEditor.INSTANCE.getBoolean(key, true);
        if (enable) {
            DbEditor.INSTANCE.putPromptly(key, Boolean.FALSE);
            this.this$SystemSettingsActivity.cameraRotateCheckBox.setImageResource(R.drawable.checkbox_normal);
        } else {
            DbEditor.INSTANCE.putPromptly(key, Boolean.TRUE);
            this.this$SystemSettingsActivity.cameraRotateCheckBox.setImageResource(R.drawable.checkbox_checked);
        }
    }
}
