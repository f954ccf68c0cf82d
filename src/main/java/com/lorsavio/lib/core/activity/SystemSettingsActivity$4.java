package com.lorsavio.lib.core.activity;

import com.lorsavio.lib.component.view.ButtonClickListener;

class SystemSettingsActivity$4 implements ButtonClickListener {
    final SystemSettingsActivity this$SystemSettingsActivity;

    SystemSettingsActivity$4(SystemSettingsActivity systemSettingsActivity) {
        this.this$SystemSettingsActivity = systemSettingsActivity;
    }

    @Override
    public void leftBtnClick() {
    		// Only the left title-bar button acts and closes the page; the right button does
    		// nothing.
    		this.this$SystemSettingsActivity.finishSelf();
    }

    @Override
    public void rightBtnClick() {
    }
}
