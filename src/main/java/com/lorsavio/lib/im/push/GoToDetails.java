/*
 * Turns a workflow push into a notification that opens an approval screen at a page URL. Both
 * methods read "page" and "params" from the push action JSON and join the params onto the page as
 * a query string. They wrap that URL, with a fixed activity class name, in an action JSON stored
 * on a WorkFlow-typed NotificationsInfo. getIntent fills only content and action, then returns the
 * intent ImMessageHandler builds from it. parse also fills title, state, guid and timestamps,
 * saves the record, logs it and hands it to PushMessageMgr.dispatch. The URL-building steps are
 * duplicated in both methods, so a format change must be made in each.
 */
package com.lorsavio.lib.im.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.common.push.PushParser;
import com.lorsavio.lib.im.handler.ImMessageHandler;
import com.lorsavio.lib.im.utils.ImLogUtil;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.mqtt.PushInfo;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.LogUtil;

import java.util.Date;
import java.util.Map;

public class GoToDetails implements PushParser {
    private final String TAG = "NotifyMessageParser";

    @Override
    public Intent getIntent(Context context, PushInfo pushInfo) {
        JSONObject actionJson = JSON.parseObject(pushInfo.getAction());
        String page = actionJson.getString("page");
        String params = actionJson.getString("params");
        // Params are read as a plain map, and each entry becomes key=value in the map's iteration
        // order; page "detail" with {"id":5} yields "detail?id=5".
        Map<String, Object> map = JSON.parseObject(params, Map.class);

        StringBuilder url = new StringBuilder(page + "?");
        for (Object key : map.keySet()) {
            url.append(key);
            url.append("=");
            url.append(map.get(key));
            url.append("&");
        }

        // Drops the trailing '&' the loop leaves; with an empty map nothing was appended, so the
        // URL keeps its bare '?', e.g. "detail?".
        if (map.size() > 0) {
            url.deleteCharAt(url.length() - 1);
        }

        JSONObject contentJson = JSON.parseObject(pushInfo.getContent());
        NotificationsInfo notificationsInfo = new NotificationsInfo();

        notificationsInfo.setContent(contentJson.getString("content"));

        notificationsInfo.setTypes(NotificationsInfo.NotifiType.WorkFlow.name());

        JSONObject bodyJson = new JSONObject();
        // The screen to open is named by class in the action JSON, and the URL travels in the same
        // object.
        bodyJson.put("action", "com.lorsavio.lib.core.activity.WorkSubmitApproveActivity");
        bodyJson.put("url", url.toString());

        notificationsInfo.setAction(JSON.toJSONString(bodyJson));

        return ImMessageHandler.buildIntent(notificationsInfo);
    }

    @Override
    public void parse(Context context, PushInfo pushInfo, boolean isForeground) {

        // An empty action ends parsing before anything is built or saved.
        String action = pushInfo.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        JSONObject actionJson = JSON.parseObject(action);
        String page = actionJson.getString("page");
        String params = actionJson.getString("params");
        Map<String, Object> map = JSON.parseObject(params, Map.class);

        StringBuilder url = new StringBuilder(page + "?");
        for (Object key : map.keySet()) {
            url.append(key);
            url.append("=");
            url.append(map.get(key));
            url.append("&");
        }

        if (map.size() > 0) {
            url.deleteCharAt(url.length() - 1);
        }

        // Content is checked only after the URL is built; empty or unparsable content discards
        // that URL, and nothing is saved.
        String content = pushInfo.getContent();
        if (TextUtils.isEmpty(content)) {
            LogUtil.i(TAG, "接收到流程通知处理,解析数据失败");
            return;
        }
        JSONObject contentJson = JSON.parseObject(content);
        if (contentJson == null) {
            LogUtil.i(TAG, "接收到流程通知处理,解析数据失败");
            return;
        }
        //生成一条通知消息保存
        NotificationsInfo notificationsInfo = new NotificationsInfo();
        // One timestamp feeds time, the formatted createtime and the log entry, so all three
        // agree.
        long curMillis = new Date().getTime();

        notificationsInfo.setTitle(contentJson.getString("title"));
        notificationsInfo.setContent(contentJson.getString("content"));
        notificationsInfo.setState(contentJson.getString("state"));
        notificationsInfo.setGuid(contentJson.getString("guid"));

        notificationsInfo.setTypes(NotificationsInfo.NotifiType.WorkFlow.name());

        JSONObject bodyJson = new JSONObject();
        bodyJson.put("action", "com.lorsavio.lib.core.activity.WorkSubmitApproveActivity");
        bodyJson.put("url", url.toString());

        notificationsInfo.setAction(JSON.toJSONString(bodyJson));

        notificationsInfo.setTime(curMillis);
        notificationsInfo.setCreatetime(DateUtil.formatDateTime(curMillis));
        //保存到数据库
        DatabaseUtil.save(notificationsInfo);
        //记录日志
        ImLogUtil.logMessage("通知公告", curMillis);
        // Dispatch runs after the record is saved and passes isForeground through unchanged.
        PushMessageMgr.dispatch(isForeground, notificationsInfo);
    }

}
