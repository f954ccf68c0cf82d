/*
 * Handles a workflow push by counting it per action, then storing and announcing it as a notice.
 * parse first raises the counter row in work_flow_index keyed by the action. It then parses the
 * content into a NotificationsInfo, shows a system notification only in the background and
 * broadcasts a web refresh. Next it stamps the WorkFlow type, a webview action and the receive
 * time, saves the record and passes it to MessageNotifyInfo as a NOTICE. Finally it logs and
 * dispatches the record. getIntent returns the bare webview action intent.
 */
package com.lorsavio.lib.im.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.NotificationHelper;
import com.lorsavio.lib.common.push.PushParser;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.entity.MessageNotifyInfo;
import com.lorsavio.lib.im.utils.ImLogUtil;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.mqtt.PushInfo;
import com.lorsavio.utils.LogUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class GoToWorkFlowIndex implements PushParser {

    private final String TAG = "NotifyMessageParser";

    @Override
    public Intent getIntent(Context context, PushInfo pushInfo) {
        return new Intent("android.intent.action.webviewactivity");
    }

    @Override
    public void parse(Context context, PushInfo pushInfo, boolean isForeground) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.webviewactivity");
        // The counter comes from the first returned row's "count" column; Integer.parseInt throws
        // if that value is not numeric.
        List<Map<String, String>> maps = DatabaseUtil.query("select count from work_flow_index where name=?", new String[]{pushInfo.getAction()});
        int count = 0;
        if (maps != null && maps.size() > 0) {
            Map<String, String> map = maps.get(0);
            String curCount = map.get("count");
            count = Integer.parseInt(curCount);
            // An existing row is rewritten with one more, e.g. a stored "3" becomes 4; with no row
            // the count starts at 1. The counter moves before content is checked, so pushes with
            // empty or bad content are still counted.
            DatabaseUtil.execute("replace into work_flow_index (name,count) values (?,?)", new Object[]{pushInfo.getAction(), count + 1});
        } else {
            DatabaseUtil.execute("replace into work_flow_index (name,count) values (?,?)", new Object[]{pushInfo.getAction(), 1});
        }
        String content = pushInfo.getContent();
        if (TextUtils.isEmpty(content)) {
            LogUtil.i(TAG, "接收到流程通知处理,解析数据失败");
            return;
        }
        // A JSONException is only logged; it and a null parse result both end handling before any
        // notification, broadcast or save.
        NotificationsInfo notificationsInfo = null;
        try {
            notificationsInfo = JSON.parseObject(content, NotificationsInfo.class);
        } catch (JSONException e) {
            LogUtil.i(TAG, e.getMessage());
        }
        if (notificationsInfo == null) {
            LogUtil.i(TAG, "接收到流程通知处理,解析数据失败");
            return;
        }
        if (!isForeground) {
            NotificationHelper.showNewNotification(context, notificationsInfo.getTitle(), notificationsInfo.getContent(), intent);
        }
        // The refresh broadcast goes out whether or not the app is in the foreground.
        Intent refreshIntent = new Intent();
        refreshIntent.setAction("com.web.push.refresh");
        context.sendBroadcast(refreshIntent);
        long curMillis = new Date().getTime();
        //生成一条通知消息保存
        notificationsInfo.setTypes(NotificationsInfo.NotifiType.WorkFlow.name());

        // This action JSON carries only the activity action, with no URL.
        JSONObject bodyJson = new JSONObject();
        bodyJson.put("action", "android.intent.action.webviewactivity");

        notificationsInfo.setAction(JSON.toJSONString(bodyJson));

        notificationsInfo.setTime(curMillis);
        //保存到数据库
        DatabaseUtil.save(notificationsInfo);
        MessageNotifyInfo notifyInfo = new MessageNotifyInfo();
        notifyInfo.setType(IMMessage.Type.NOTICE);
        notifyInfo.handleNotification(notificationsInfo);
        //记录日志
        ImLogUtil.logMessage("通知公告", curMillis);
        PushMessageMgr.dispatch(isForeground, notificationsInfo);
    }
}
