/*
 * Runnable that, when run, has the stored activity start an implicit intent whose action is the
 * given ModifyPwdActivity class-name string.
 */
package com.lorsavio.lib.main.activity;

import android.content.Intent;

class ModifyPwdRunnable implements Runnable {

    final SfaLoginActivity activity;

    ModifyPwdRunnable(SfaLoginActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.startActivity(new Intent("com.lorsavio.lib.core.activity.ModifyPwdActivity"));
    }
}
