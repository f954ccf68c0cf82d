package com.lorsavio.yum.activity;

import com.lorsavio.net.handle.SuccessCallback;

/**
 * Success callback that ignores its result; no badge is updated.
 */
class YumSubMenuActivity$8 implements SuccessCallback {
    final YumSubMenuActivity this$0;

    YumSubMenuActivity$8(YumSubMenuActivity yumSubMenuActivity) {
        this.this$0 = yumSubMenuActivity;
    }

    @Override
    public void doWhenSucc(String paramString) {}
}
