/*
 * Entry point for every push: onReceive unpacks the push client's broadcast, and processMessage
 * also serves the JPush path. A payload is parsed, checked by message ID against a short stored
 * history, and routed to PushMessageMgr's parser with the current foreground state. It is then
 * acknowledged to the server as received.
 */
package com.lorsavio.lib.im.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.utils.LogUtil;

import push.client.core.PushClient;

/**
 * 推送消息（推送客户端或JPush通道）的接收：同一消息ID只处理一次，按类型交给解析器，并回传服务端。
 * 推送客户端（MqttMgr 启动的 PushClient）收到的消息以广播交到这里
 */
public class PushMessageMqttReceiver extends BroadcastReceiver {
    private static final String TAG = "PushMessageMqttReceiver";
    private static final String KEY_LAST_MSGIDS = "push_received_msgids";
    private static final int MAX_KEPT_IDS = 50;

    @Override
    public void onReceive(Context context, Intent intent) {
        processMessage(context, intent.getStringExtra(PushClient.EXTRA_MSG_ID), intent.getStringExtra(PushClient.EXTRA_TOPIC),
                intent.getStringExtra(PushClient.EXTRA_CONTENT), false);
    }

    /**
     * @param topic       消息主题，JPush通道为null
     * @param extras      推送内容 JSON
     * @param fromJPush   是否来自JPush通道
     */
    public static void processMessage(Context context, String msgId, String topic, String extras, boolean fromJPush) {
        JSONObject json;
        try {
            json = JSON.parseObject(extras);
        } catch (Exception e) {
            LogUtil.info(TAG, "推送内容解析失败:" + extras);
            return;
        }
        if (json == null) {
            return;
        }
        // The duplicate check runs only after the payload has parsed, so unreadable content is
        // never recorded as seen.
        if (!markReceived(msgId)) {
            LogUtil.info(TAG, "重复的推送消息:" + msgId);
            return;
        }
        boolean isForeground = BaseApplication.isMainActivityForeground();
        PushMessageMgr.getParser(json.getString("type")).parse(context, PushMessageMgr.toPushInfo(json), isForeground);
        reportMessage(context, msgId, topic, extras, false);
    }

    /**
     * 回传消息状态：opened 为 false 表示已送达，为 true 表示用户已点开（同时标为已读）
     */
    public static void reportMessage(Context context, String msgId, String topic, String extras, boolean opened) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        // Builds, for example, message-service/push-received?user-guid=<user>&msg-id=<id>; opened
        // true switches the path to push-read.
        String url = "message-service/" + (opened ? "push-read" : "push-received") + "?user-guid="
                + BaseApplication.getUserGuid() + "&msg-id=" + msgId;
        NetWorkMgr.INSTANCE.execCloudInterface(url, true, null);
    }

    /**
     * 记下最近处理过的消息ID；已处理过时返回false
     */
    private static synchronized boolean markReceived(String msgId) {
        // Without an ID a message can't be matched, so it is always processed and nothing is
        // stored.
        if (TextUtils.isEmpty(msgId)) {
            return true;
        }
        String ids = DbEditor.INSTANCE.getString(KEY_LAST_MSGIDS, "");
        // The history is one comma-separated string, newest first.
        String[] kept = TextUtils.isEmpty(ids) ? new String[0] : ids.split(",");
        StringBuilder builder = new StringBuilder(msgId);
        for (int i = 0; i < kept.length; i++) {
            if (kept[i].equals(msgId)) {
                // A repeat returns before anything is written, so the history stays unchanged.
                return false;
            }
            // Keeps the new ID plus the first 49 old ones, 50 in all, so with 50 stored the oldest
            // is dropped. For example, stored c,b,a with new d gives d,c,b,a.
            if (i < MAX_KEPT_IDS - 1) {
                builder.append(',').append(kept[i]);
            }
        }
        DbEditor.INSTANCE.putPromptly(KEY_LAST_MSGIDS, builder.toString());
        return true;
    }
}
