/*
 * Process-wide singleton that turns IM events arriving on any thread into listener callbacks on
 * the main thread. Storage updates such as message status or read marks run on the calling thread
 * before the callback is posted, so listeners that reload from the database see the new state.
 * Listeners sit in a copy-on-write list, so a listener may add or remove itself during a callback
 * without breaking the loop. Dispatches that change conversations also post a
 * ConversationChangeEvent, plus an UnreadNumChangeEvent for new messages. buildIntent separately
 * maps a notification to the screen it opens.
 */
package com.lorsavio.lib.im.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.common.event.ConversationChangeEvent;
import com.lorsavio.lib.common.event.UnreadNumChangeEvent;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.event.SignalEvent;
import com.lorsavio.lib.im.ui.activity.NotificationActivity;
import com.lorsavio.lib.im.utils.IMMessageUtils;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.lib.tool.util.EventBusUtil;
import com.lorsavio.utils.LogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IM消息分发：命令返回信号、收到的消息和通知，在主线程转给已注册的监听
 */
public class ImMessageHandler {
    private static final String TAG = "ImMessageHandler";
    private static final ImMessageHandler instance = new ImMessageHandler();

    private final List<IMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImMessageHandler() {
    }

    public static ImMessageHandler getInstance() {
        return instance;
    }

    public void addListener(IMMessageListener listener) {
        // A null listener or a second add of the same listener is ignored, so each listener is
        // called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * 命令返回：发送消息(IM003)按结果更新消息状态并通知发送结果，其他命令只记日志
     */
    public void onSignalEvent(SignalEvent event) {
        LogUtil.info(TAG, "onSignalEvent:" + event.getType() + ",state:" + event.getState());
        // Results of other commands, and IM003 results without a message ID in remark, are only
        // logged.
        if ("IM003".equals(event.getType()) && !TextUtils.isEmpty(event.getRemark())) {
            final String msgId = event.getRemark();
            // Any state other than 1 counts as failure; for example, state 2 becomes Status.FAIL.
            final boolean success = event.getState() == 1;
            IMMessageUtils.updateMessageStatus(AbstractBasicApplication.app, msgId,
                    success ? IMMessage.Status.SUCCESS : IMMessage.Status.FAIL);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IMMessageListener listener : listeners) {
                        listener.onMessageSendResult(msgId, success);
                    }
                    EventBusUtil.post(new ConversationChangeEvent());
                }
            });
        }
    }

    /**
     * 新消息已保存到本地后调用：通知监听，并发出会话和未读数变化事件
     */
    public void onMessageReceived(final IMMessage message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IMMessageListener listener : listeners) {
                    listener.onMessageReceived(message);
                }
                EventBusUtil.post(new ConversationChangeEvent());
                EventBusUtil.post(new UnreadNumChangeEvent());
            }
        });
    }

    /**
     * 对方已读了自己发出的消息：消息改为已读，通知监听
     */
    public void onMessageRead(final String userId, final String msgId) {
        IMMessageUtils.markSentRead(msgId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IMMessageListener listener : listeners) {
                    // Each listener gets its own empty set, because the receipt carries only one
                    // message ID.
                    listener.onMessageRead(userId, msgId, new HashSet<String>());
                }
                EventBusUtil.post(new ConversationChangeEvent());
            }
        });
    }

    public void onNotificationReceived(final NotificationsInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IMMessageListener listener : listeners) {
                    listener.onNotificationReceived(info);
                }
            }
        });
    }

    /**
     * 点击通知打开的界面：流程类通知按其action（界面类名或意图action）和url打开，通知公告打开公告历史，
     * 其他类型打开消息中心
     */
    public static Intent buildIntent(NotificationsInfo info) {
        Context context = AbstractBasicApplication.app;
        NotificationsInfo.NotifiType type = info.fetchNotifyType();
        if (type == NotificationsInfo.NotifiType.WorkFlow || type == NotificationsInfo.NotifiType.WF) {
            JSONObject actionJson = null;
            try {
                // A parse failure leaves actionJson null and falls through to the default screen
                // below, which for a workflow type is NotificationActivity.
                actionJson = JSON.parseObject(info.getAction());
            } catch (Exception e) {
                LogUtil.info(TAG, "通知action解析失败:" + info.getAction());
            }
            if (actionJson != null && !TextUtils.isEmpty(actionJson.getString("action"))) {
                // action 为界面类名时直接打开该界面，否则作为隐式意图的 action
                String action = actionJson.getString("action");
                Intent intent = new Intent();
                try {
                    // Class.forName succeeds only when the name resolves to a class loadable from
                    // here. That decides between an explicit component and an implicit action
                    // limited to this app's package.
                    Class.forName(action);
                    intent.setClassName(context, action);
                } catch (ClassNotFoundException e) {
                    intent.setAction(action);
                    intent.setPackage(context.getPackageName());
                }
                intent.putExtra("url", actionJson.getString("url"));
                intent.putExtra("guid", info.getGuid());
                return intent;
            }
        }
        Intent intent = new Intent();
        if (type == NotificationsInfo.NotifiType.Notifi) {
            intent.setClassName(context, "com.lorsavio.lib.core.activity.NoticeHistoryActivity");
            // The extra holds the unread notification count at the moment the intent is built.
            intent.putExtra("EXTRA_UNREADED", NotificationsInfo.getUnreadNotifyCount());
        } else {
            intent.setClass(context, NotificationActivity.class);
        }
        // guid is set on every intent this method returns, on both paths.
        intent.putExtra("guid", info.getGuid());
        return intent;
    }
}
