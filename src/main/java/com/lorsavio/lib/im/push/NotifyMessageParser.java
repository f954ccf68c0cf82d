package com.lorsavio.lib.im.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorsavio.lib.common.event.MenuUnreadEvent;
import com.lorsavio.lib.common.event.UnreadNumChangeEvent;
import com.lorsavio.lib.common.push.PushParser;
import com.lorsavio.lib.im.handler.ImMessageHandler;
import com.lorsavio.lib.im.ui.activity.BaseImActivity;
import com.lorsavio.lib.im.utils.ImLogUtil;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.mqtt.PushInfo;
import com.lorsavio.lib.tool.util.ConfigUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;

import java.util.Date;

/**
 * Handles notice pushes and revocations, which are told apart by the push action.
 */
public class NotifyMessageParser implements PushParser {

    private final String TAG = "NotifyMessageParser";

    @Override
    public Intent getIntent(Context context, PushInfo pushInfo) {
        NotificationsInfo notificationsInfo = JSON.parseObject(pushInfo.getContent(), NotificationsInfo.class);
        String typeName = notificationsInfo.getTypes();
        // Uses the same blank-type default as parse, so the intent type matches what parse stores.
        notificationsInfo.setTypes(StringUtil.isBlank(typeName) ? NotificationsInfo.NotifiType.Notifi.name() : typeName);
        notificationsInfo.setAction(pushInfo.getAction());
        return ImMessageHandler.buildIntent(notificationsInfo);
    }

    @Override
    public void parse(Context context, PushInfo pushInfo, boolean isForeground) {
        String content = pushInfo.getContent();
        if (TextUtils.isEmpty(content)) {
            LogUtil.i(TAG, "接收到通知公告处理,解析数据失败");
            return;
        }
        NotificationsInfo notificationsInfo = JSON.parseObject(content, NotificationsInfo.class);
        if (notificationsInfo == null) {
            LogUtil.i(TAG, "接收到通知公告处理,解析数据失败");
            return;
        }

        // 如果数据UID为空，则赋值为GUID，保证其唯一性
        if (TextUtils.isEmpty(notificationsInfo.getGuid())) {
            notificationsInfo.setGuid(StringUtil.generateGuid());
        }

        // The revoke action is matched case-insensitively. It marks the guid read and revoked and
        // refreshes the unread counts. Nothing is saved or dispatched.
        if ("NOTIFY_REVOKE".equalsIgnoreCase(pushInfo.getAction())) {
            // 删除单条推送消息和置空未读数
            NotificationsInfo.setRead(notificationsInfo.getGuid());
            NotificationsInfo.setRevoke(notificationsInfo.getGuid());
            BaseImActivity.postEvent(new UnreadNumChangeEvent());
            MenuUnreadEvent.sendNotifyUnreadEvent();
        } else {
            long curMillis = new Date().getTime();
            //生成一条通知消息保存
            String typeName = notificationsInfo.getTypes();
            if (StringUtil.isBlank(typeName)) {
                typeName = NotificationsInfo.NotifiType.Notifi.name();
            }
            notificationsInfo.setTypes(typeName);

            notificationsInfo.setTime(curMillis);
            notificationsInfo.setAction(pushInfo.getAction());

            // Only these two types get alert fields. For other types the alert fields keep
            // whatever the content JSON held.
            if (notificationsInfo.fetchNotifyType() == NotificationsInfo.NotifiType.BraunTransshipmentApproval) {
                notificationsInfo.setAlertTitle("调货审批");
                notificationsInfo.setAlertContent(notificationsInfo.getTitle());
            } else if (notificationsInfo.fetchNotifyType() == NotificationsInfo.NotifiType.Common) {
                notificationsInfo.setAlertTitle(notificationsInfo.getTitle());
                notificationsInfo.setAlertContent(notificationsInfo.getContent());
            }
            //保存到数据库
            if (!ConfigUtil.isNotifyEnabled()) {
                DatabaseUtil.save(notificationsInfo);
                //记录日志
                ImLogUtil.logMessage("通知公告", curMillis);
            }
            // The menu unread event fires only for the Notifi type, including blank types that
            // were defaulted to it above.
            if (NotificationsInfo.NotifiType.Notifi.name().equals(typeName)) {
                MenuUnreadEvent.sendNotifyUnreadEvent();
            }
            PushMessageMgr.dispatch(isForeground, notificationsInfo);

        }

    }

}
