/*
 * Callback a plugin uses to report one outcome to the page; the two default methods only forward
 * to success and fail, so implementers override the five abstract ones.
 */
package com.lorsavio.html.interfaces;

/**
 * 插件结果回传给页面js的回调
 */
public interface JSResultCallback {
    public void success(Object message);

    public void fail(Object data);

    public void failWithCode(int errorCode, Object data);

    public void error(String msg);

    public void timeout();

    /**
     * 成功，结果可为字符串、JSONObject或JSONArray
     */
    public default void onSuccess(Object message) {
        success(message);
    }

    public default void onFailure(String msg) {
        fail(msg);
    }
}
