/*
 * Gives a plugin the Activity and the NativeWebView its call came from.
 */
package com.lorsavio.html.interfaces;

import android.app.Activity;

import com.lorsavio.html.view.NativeWebView;

/**
 * 插件调用时所在的界面和WebView
 */
public interface JSContext {
    public Activity getActivity();

    public NativeWebView getWebView();
}
