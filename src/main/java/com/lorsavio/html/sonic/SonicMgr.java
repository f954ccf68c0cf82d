/*
 * Single-instance warm-up: the first init call builds a WebView on the application context and
 * destroys it at once; later calls return early, and exceptions are only logged.
 */
package com.lorsavio.html.sonic;

import android.content.Context;
import android.webkit.WebView;

/**
 * H5页面加速：应用启动时预先加载一次WebView内核，之后第一次打开页面不再等待内核初始化
 */
public enum SonicMgr {
    INSTANCE;

    private boolean inited = false;

    public void init(Context context) {
        if (inited) {
            return;
        }
        inited = true;
        try {
            new WebView(context.getApplicationContext()).destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
