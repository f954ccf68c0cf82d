package com.lorsavio.yum.activity;

/**
 * Completion hook with no action.
 */
class YumTeamManagerSubMenuActivity$5 implements Runnable {
    final YumTeamManagerSubMenuActivity this$0;

    YumTeamManagerSubMenuActivity$5(YumTeamManagerSubMenuActivity yumTeamManagerSubMenuActivity) {
        this.this$0 = yumTeamManagerSubMenuActivity;
    }

    @Override
    public void run() {}
}
