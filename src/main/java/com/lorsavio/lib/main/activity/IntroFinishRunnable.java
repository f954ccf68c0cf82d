/*
 * Runnable that, when run, calls onIntroFinished on the login activity it was built with.
 */
package com.lorsavio.lib.main.activity;

class IntroFinishRunnable implements Runnable {

    final SfaLoginActivity activity;

    IntroFinishRunnable(SfaLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onIntroFinished();
    }
}
