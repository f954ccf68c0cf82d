package com.lorsavio.yum.activity;

import com.lorsavio.net.handle.FailCallback;

/**
 * Failure handler that ignores the code and message; counts stay as they were.
 */
class YumSubMenuActivity$11 implements FailCallback {
    final YumSubMenuActivity this$0;

    YumSubMenuActivity$11(YumSubMenuActivity yumSubMenuActivity) {
        this.this$0 = yumSubMenuActivity;
    }

    @Override
    public void doWhenFail(String paramString1, String paramString2) {}
}
