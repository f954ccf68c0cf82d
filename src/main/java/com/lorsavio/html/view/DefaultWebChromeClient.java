/*
 * WebChromeClient that answers page dialogs and location requests with the app's own dialogs
 * through CommonTools. Each js dialog handler returns true so the WebView waits, and the chosen
 * dialog button later completes the JsResult; the page's script stays blocked until that happens.
 * Received titles are copied to the Activity when enabled.
 */
package com.lorsavio.html.view;

import android.app.Activity;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorsavio.base.util.CommonTools;

/**
 * 页面的alert/confirm/prompt用原生对话框显示，页面标题同步到界面
 */
public class DefaultWebChromeClient extends WebChromeClient {
    protected Activity activity;
    /**
     * 是否将页面标题同步到界面
     */
    private boolean enabled = true;

    public DefaultWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The user decides whether this page's origin may read the location
        CommonTools.showConfirmText(activity, null, origin + " 请求获取您的位置，是否允许？", new Runnable() {
            @Override
            public void run() {
                // The third argument false means the choice is not retained, so the prompt appears
                // again on the next request from this origin.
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
        CommonTools.showPromptDialog(activity, "提示", message, "确定", false, new Runnable() {
            @Override
            public void run() {
                // Confirming here resumes the script that called alert.
                result.confirm();
            }
        });
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        CommonTools.showConfirmText(activity, null, message, new Runnable() {
            @Override
            public void run() {
                result.confirm();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Cancel makes the page's confirm call return false.
                result.cancel();
            }
        });
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        CommonTools.showInputText(activity, message, defaultValue, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The value typed in the dialog becomes the return value of the page's prompt
                // call; cancel makes it return null.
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

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Skipped when disabled or when the client was built with a null Activity.
        if (enabled && activity != null) {
            activity.setTitle(title);
        }
    }
}
