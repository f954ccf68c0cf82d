/*
 * Pairs a callback id with a result body; a plain holder with getters and setters and no checks,
 * so either field may be null.
 */
package com.lorsavio.html.bean;

/**
 * 回传给页面的插件结果，callbackId对应页面发起调用时的回调
 */
public class JSPluginResult {
    private String callbackId;
    private JSResultBody body;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public JSResultBody getBody() {
        return body;
    }

    public void setBody(JSResultBody body) {
        this.body = body;
    }
}
