/*
 * Static routing for push payloads. getParser picks a PushParser by the payload's type, and
 * toPushInfo copies title, content and action into a PushInfo. Callers either parse that PushInfo
 * (PushMessageMqttReceiver) or ask for an intent (createIntent, createOpenIntent). dispatch is the
 * common end point for parsed notifications: it reaches IM listeners and the unread-count event,
 * and shows a system notification when the app is in the background.
 */
package com.lorsavio.lib.im.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.util.NotificationHelper;
import com.lorsavio.lib.common.event.UnreadNumChangeEvent;
import com.lorsavio.lib.common.push.PushParser;
import com.lorsavio.lib.im.handler.ImMessageHandler;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.lib.tool.mqtt.PushInfo;
import com.lorsavio.lib.tool.util.EventBusUtil;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息的分发。推送内容（JPush的附加字段或MQTT消息）为 JSON：
 * {msgId, type, title, content, action}，type 选择解析器：
 * NOTIFY 通知公告，HTML_PAGE 页面消息，WF_DETAIL 流程详情，WF_INDEX 流程待办数，INDEX 打开首页，IM 聊天消息和已读回执；
 * 没有type时按页面消息处理（content 中的 subType 决定打开的页面）。
 */
public class PushMessageMgr {
    private static final String TAG = "PushMessageMgr";

    /**
     * Filled once in the static block and only read after that.
     */
    private static final Map<String, PushParser> parsers = new HashMap<>();

    static {
        parsers.put("NOTIFY", new NotifyMessageParser());
        parsers.put("HTML_PAGE", new HtmlPageMessageParser());
        parsers.put("WF_DETAIL", new GoToDetails());
        parsers.put("WF_INDEX", new GoToWorkFlowIndex());
        parsers.put("INDEX", new GoToIndexParser());
        parsers.put("IM", new ImMessageParser());
    }

    static PushParser getParser(String type) {
        // Empty or unknown types, such as null or a type missing from the map, fall back to the
        // HTML_PAGE parser, so the result is never null while that entry exists.
        PushParser parser = TextUtils.isEmpty(type) ? null : parsers.get(type);
        return parser == null ? parsers.get("HTML_PAGE") : parser;
    }

    /**
     * 推送内容转为 PushInfo；content 为对象时按 JSON 文本传给解析器
     */
    static PushInfo toPushInfo(JSONObject json) {
        PushInfo pushInfo = new PushInfo();
        pushInfo.setTitle(json.getString("title"));
        pushInfo.setContent(json.getString("content"));
        pushInfo.setAction(json.getString("action"));
        return pushInfo;
    }

    /**
     * 解析后的通知：告知监听和主界面；应用不在前台时发出系统通知，点击打开通知对应的界面
     */
    public static void dispatch(boolean isForeground, NotificationsInfo info) {
        ImMessageHandler.getInstance().onNotificationReceived(info);
        EventBusUtil.post(new UnreadNumChangeEvent());
        if (!isForeground) {
            // Alert title and content win when set; otherwise the plain title and content are
            // shown.
            String title = TextUtils.isEmpty(info.getAlertTitle()) ? info.getTitle() : info.getAlertTitle();
            String content = TextUtils.isEmpty(info.getAlertContent()) ? info.getContent() : info.getAlertContent();
            Intent intent = ImMessageHandler.buildIntent(info);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from the application
            // context passed on here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationHelper.showNewNotification(AbstractBasicApplication.app, title, content, intent);
        }
    }

    /**
     * 推送内容对应的界面，没有可打开的界面时为null
     */
    public static Intent createIntent(Context context, String extras) {
        JSONObject json;
        try {
            json = JSON.parseObject(extras);
        } catch (Exception e) {
            LogUtil.info(TAG, "推送内容解析失败:" + extras);
            return null;
        }
        // A null parse result also gives no intent.
        if (json == null) {
            return null;
        }
        return getParser(json.getString("type")).getIntent(context, toPushInfo(json));
    }

    /**
     * 点击通知栏：主界面已打开时直接打开对应界面，否则先启动应用，由主界面处理推送内容
     */
    public static Intent createOpenIntent(Context context, String extras) {
        // In the foreground the target screen opens directly; the result is null when the parser
        // has no screen, as for IM pushes.
        if (BaseApplication.isMainActivityForeground()) {
            Intent intent = createIntent(context, extras);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }
        JSONObject data = new JSONObject();
        // The extras are wrapped as n_extras in a JSON string stored under JPushData on the launch
        // intent, so the main screen can route them after startup.
        data.put("n_extras", extras);
        Intent intent = LoginUtil.getLaunchIntent();
        intent.putExtra("JPushData", data.toJSONString());
        return intent;
    }
}
