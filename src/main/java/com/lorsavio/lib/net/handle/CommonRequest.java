/*
 * Singleton for shared network calls, plus a static password rule check.
 */
package com.lorsavio.lib.net.handle;

import android.text.TextUtils;

import com.lorsavio.net.handle.ResultListener;
import com.lorsavio.net.util.NetPostMgr;

/**
 * 通用请求
 */
public enum CommonRequest {
    INSTANCE;

    /**
     * 获取服务器时间，也用于检测网络是否可连通
     * @param listener 回调
     * @param timeout 超时时间（秒）
     */
    public void getServerTime(ResultListener listener, int timeout) {
        NetPostMgr.INSTANCE.execGet(NetPostMgr.FEATURECODE_SFA, "get_server_time", null, listener, timeout);
    }

    /**
     * 密码规则：8-20位，同时包含字母和数字
     */
    public static boolean checkPassword(String password) {
        if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 20) {
            return false;
        }
        // Each pattern must match the whole string, so a letter and a digit may sit anywhere:
        // "abc12345" passes, "12345678" fails for lack of a letter, and 21 characters fail on
        // length.
        return password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }
}
