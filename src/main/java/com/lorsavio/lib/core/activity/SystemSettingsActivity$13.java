/*
 * Click handler that starts OfflineCachingMainActivity from the held SystemSettingsActivity and
 * passes a fixed title string to it as the EXTRA_TITLE extra.
 */
package com.lorsavio.lib.core.activity;

import android.content.Intent;
import android.view.View;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.core.offline.activity.OfflineCachingMainActivity;

class SystemSettingsActivity$13 extends NoDoubleClickListener {
    final SystemSettingsActivity this$SystemSettingsActivity;

    SystemSettingsActivity$13(SystemSettingsActivity systemSettingsActivity) {
        this.this$SystemSettingsActivity = systemSettingsActivity;
    }

    @Override
    public void onNoDoubleClick(View v) {
        Intent intent = new Intent(this.this$SystemSettingsActivity, OfflineCachingMainActivity.class);
        // The key EXTRA_TITLE must match the name the receiving activity reads its title under, or
        // the title is lost.
        intent.putExtra("EXTRA_TITLE", "\u79bb\u7ebf\u7f13\u5b58");
        this.this$SystemSettingsActivity.startActivity(intent);
    }
}
