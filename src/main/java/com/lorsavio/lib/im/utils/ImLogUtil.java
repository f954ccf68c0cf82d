package com.lorsavio.lib.im.utils;

import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.LogUtil;

/**
 * 推送消息接收日志
 */
public class ImLogUtil {
    private static final String TAG = "ImLog";

    public static void logMessage(String category, long time) {
        LogUtil.info(TAG, "接收到" + category + "：" + DateUtil.formatDateTime(time));
    }
}
