package com.lorsavio.yum.activity;

import com.lorsavio.net.handle.TimeoutCallback;

/**
 * Timeout handler with no action; badges keep their previous values.
 */
class YumSubMenuActivity$10 implements TimeoutCallback {
    final YumSubMenuActivity this$0;

    YumSubMenuActivity$10(YumSubMenuActivity yumSubMenuActivity) {
        this.this$0 = yumSubMenuActivity;
    }

    @Override
    public void doWhenTimeout() {}
}
