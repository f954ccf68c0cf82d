/*
 * Per-type push strategy: parse handles an incoming PushInfo, told whether the app is in the
 * foreground, and getIntent builds the Intent opened from the notification.
 */
package com.lorsavio.lib.common.push;

import android.content.Context;
import android.content.Intent;

import com.lorsavio.lib.tool.mqtt.PushInfo;

/**
 * 一类推送消息的解析：保存消息并给出点击通知时打开的界面
 */
public interface PushParser {
    Intent getIntent(Context context, PushInfo pushInfo);

    void parse(Context context, PushInfo pushInfo, boolean isForeground);
}
