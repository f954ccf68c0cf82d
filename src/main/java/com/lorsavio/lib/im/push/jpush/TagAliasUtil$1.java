/*
 * Shows a short toast for a thread without a Looper. It prepares one, which Toast needs, then
 * calls Looper.loop(), so run() blocks there afterwards.
 */
package com.lorsavio.lib.im.push.jpush;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

class TagAliasUtil$1 implements Runnable {
    final Context context;
    final String toast;

    TagAliasUtil$1(Context context, String toast) {
        this.context = context;
        this.toast = toast;
    }

    @Override
    public void run(){
        Looper.prepare();
        Toast.makeText(this.context, this.toast, Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}
