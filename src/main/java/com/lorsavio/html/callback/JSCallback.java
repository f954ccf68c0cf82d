/*
 * Sends a plugin's result back to page JavaScript. Each outcome wraps a body with a status code in
 * a JSPluginResult tagged with the callbackId, serializes it to JSON, and passes it to the page
 * function iTek.__html5_cb. setCallbackId must be called before any result is sent, or the page
 * receives a null id.
 */
package com.lorsavio.html.callback;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.lorsavio.html.bean.JSPluginResult;
import com.lorsavio.html.bean.JSResultBody;
import com.lorsavio.html.interfaces.JSResultCallback;

public class JSCallback  implements JSResultCallback {


    private WebView webView;

    /**
     * May be null; a main-looper handler is then created on first dispatch.
     */
    private Handler handler;

    private String callbackId;

    public JSCallback(WebView webView, Handler handler) {
        this.webView = webView;
        this.handler = handler;
    }

    /**
     * 在主线程中将结果回传给页面的js回调
     */
    private void dispatchResult(final JSPluginResult result) {
        // With no WebView the result is dropped silently.
        if (this.webView == null) {
            return;
        }
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }

        // Posting runs the WebView call on the handler's thread, and the default handler uses the
        // main thread, where WebView calls belong.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                String urlPattern = "javascript:iTek.__html5_cb(%s);";
                String jsonStr = JSON.toJSONString(result);
                String loadUrlStr = String.format(urlPattern, jsonStr);
                Log.d("JSCallback", loadUrlStr);

                // evaluateJavascript exists from KitKat on; older versions fall back to loadUrl.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(loadUrlStr, null);
                } else {
                    webView.loadUrl(loadUrlStr);
                }

            }
        });
    }

    /**
     * 失败回调，错误码为0
     *
     * @param data 回调结果
     */
    @Override
    public void fail(Object data) {
        // For example, fail("x") sends code 1 with errorCode 0 and message "x".
        failWithCode(0, data);
    }

    @Override
    public void error(String msg) {
        JSPluginResult result = new JSPluginResult();
        JSResultBody body = new JSResultBody();
        // Body codes: 0 success, 1 failure, 2 error, 3 timeout.
        body.setCode(2);
        body.setMessage(msg);
        result.setBody(body);

        result.setCallbackId(this.callbackId);

        dispatchResult(result);
    }

    /**
     *  @param errorCode 错误码
     *
     */
    @Override
    public void failWithCode(int errorCode, Object data) {
        JSPluginResult result = new JSPluginResult();
        JSResultBody body = new JSResultBody();
        // Failure is code 1, and errorCode tells failure kinds apart.
        body.setCode(1);
        body.setMessage(data);
        body.setErrorCode(errorCode);
        result.setBody(body);

        result.setCallbackId(this.callbackId);

        dispatchResult(result);
    }

    /**
     * 返回成功的状态码
     *
     * @param message 回调具体内容
     */
    @Override
    public void success(Object message)  {
        JSPluginResult result = new JSPluginResult();
        JSResultBody body = new JSResultBody();
        body.setCode(0);
        body.setMessage(message);
        result.setBody(body);

        result.setCallbackId(this.callbackId);

        dispatchResult(result);
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    @Override
    public void timeout() {
        JSPluginResult result = new JSPluginResult();
        JSResultBody body = new JSResultBody();
        // Fixed timeout text shown to the page.
        body.setCode(3);
        body.setMessage("网络请求超时");
        result.setBody(body);

        result.setCallbackId(this.callbackId);

        dispatchResult(result);
    }
}
