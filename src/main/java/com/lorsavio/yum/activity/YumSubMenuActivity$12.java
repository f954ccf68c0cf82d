package com.lorsavio.yum.activity;

/**
 * Completion hook with no action.
 */
class YumSubMenuActivity$12 implements Runnable {
    final YumSubMenuActivity this$0;

    YumSubMenuActivity$12(YumSubMenuActivity yumSubMenuActivity) {
        this.this$0 = yumSubMenuActivity;
    }

    @Override
    public void run() {}
}
