package com.lorsavio.lib.main.activity;

import android.content.Intent;

class ModifyPwdRunnable2 implements Runnable {

    final SfaLoginActivity activity;


    ModifyPwdRunnable2(SfaLoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.startActivity(new Intent("com.lorsavio.lib.core.activity.ModifyPwdActivity"));
    }
}
