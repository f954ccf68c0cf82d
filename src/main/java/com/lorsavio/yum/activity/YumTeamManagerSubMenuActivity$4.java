package com.lorsavio.yum.activity;

import com.lorsavio.net.handle.FailCallback;

/**
 * Failure handler that discards the code and message; badges keep their last values.
 */
class YumTeamManagerSubMenuActivity$4 implements FailCallback {
    final YumTeamManagerSubMenuActivity this$0;

    YumTeamManagerSubMenuActivity$4(YumTeamManagerSubMenuActivity yumTeamManagerSubMenuActivity) {
        this.this$0 = yumTeamManagerSubMenuActivity;
    }

    @Override
    public void doWhenFail(String paramString1, String paramString2) {}
}
