/*
 * Runnable that holds a context, a tag and a string array, and on run passes them unchanged to
 * ProcessUtils.checkRunning, so the check can be handed to anything that runs a Runnable.
 */
package com.lorsavio.lib.tool.util;

import android.content.Context;

class ProcessUtils$1 implements Runnable {
    final Context context;
    final String tag;
    final String[] running;

    ProcessUtils$1(final Context context, final String tag, final String[] running) {
        this.context = context;
        this.tag = tag;
        this.running = running;
    }

    @Override
    public void run() {
        ProcessUtils.checkRunning(this.context, this.tag, this.running);
    }
}
