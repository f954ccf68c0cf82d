/*
 * Replaces the web view's built-in JavaScript alert, confirm and prompt dialogs and its
 * geolocation prompt with app dialogs from CommonTools, and copies each page title onto the
 * hosting activity. Each handler shows a dialog and completes the page's pending result from that
 * dialog's button callbacks. The JavaScript handlers return true, so the web view shows no dialog
 * of its own and waits for the result. The context must be an Activity, because onReceivedTitle
 * casts it.
 */
package com.lorsavio.yum.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.ValueCallback;

import com.lorsavio.base.util.CommonTools;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class DefaultWebChromeClient2 extends WebChromeClient {
    private Context context;

    public DefaultWebChromeClient2(Context context) {
        this.context = context;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // The user decides whether this page's origin may read the location
        CommonTools.showConfirmText(context, null, origin + " 请求获取您的位置，是否允许？", new Runnable() {
            @Override
            public void run() {
                // Grants location to this origin; the last argument false means the choice is not
                // retained for later requests.
                callback.invoke(origin, true, false);
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.invoke(origin, false, false);
            }
        });
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        CommonTools.showPromptDialog(context, "提示", message, "确定", false, new Runnable() {
            @Override
            public void run() {
                result.confirm();
            }
        });
        // The page stays blocked on its alert() call until result.confirm() runs from the dialog's
        // button.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        CommonTools.showConfirmText(context, null, message, new Runnable() {
            @Override
            public void run() {
                result.confirm();
            }
        }, new Runnable() {
            @Override
            public void run() {
                result.cancel();
            }
        });
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        CommonTools.showInputText(context, message, defaultValue, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The text the user entered becomes the return value of the page's prompt() call;
                // cancel makes prompt() return null.
                result.confirm(value);
            }
        }, new Runnable() {
            @Override
            public void run() {
                result.cancel();
            }
        });
        return true;
    }

    /**
     * Casts context to Activity, so a non-Activity context throws ClassCastException when a page
     * title arrives.
     */
    @Override
    public void onReceivedTitle(WebView webView, String s) {
        ((Activity) context).setTitle(s);
    }
}
