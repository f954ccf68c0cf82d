package com.lorsavio.yum.activity;

import com.lorsavio.net.handle.SuccessCallback;

/**
 * Success callback that ignores its result and changes no badge.
 */
class YumTeamManagerSubMenuActivity$2 implements SuccessCallback {
    final YumTeamManagerSubMenuActivity this$0;

    YumTeamManagerSubMenuActivity$2(YumTeamManagerSubMenuActivity yumTeamManagerSubMenuActivity) {
        this.this$0 = yumTeamManagerSubMenuActivity;
    }

    @Override
    public void doWhenSucc(String paramString) {}
}
