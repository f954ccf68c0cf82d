/*
 * Parser for pushes of type IM. Read receipts go to ImMessageHandler.onMessageRead. Other content
 * is handed as raw JSON text to ResultParseUtil, which parses group or single messages into the
 * same handler.
 */
package com.lorsavio.lib.im.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.common.push.PushParser;
import com.lorsavio.lib.im.handler.ImMessageHandler;
import com.lorsavio.lib.im.utils.ResultParseUtil;
import com.lorsavio.lib.tool.mqtt.PushInfo;

/**
 * 聊天推送，action 为IM命令编码：IM003 新消息，内容与离线消息的分组相同（单聊 {mobile, count, messages}，
 * 群聊 {group, count, messages}）；IM017 已读回执 {msgId, empGuid}
 */
public class ImMessageParser implements PushParser {

    @Override
    public Intent getIntent(Context context, PushInfo pushInfo) {
        // There is no screen for chat pushes, so PushMessageMgr.createIntent returns null for
        // them.
        return null;
    }

    @Override
    public void parse(Context context, PushInfo pushInfo, boolean isForeground) {
        JSONObject content = JSON.parseObject(pushInfo.getContent());
        if (content == null) {
            return;
        }
        if ("IM017".equals(pushInfo.getAction())) {
            ImMessageHandler.getInstance().onMessageRead(content.getString("empGuid"), content.getString("msgId"));
        } else if (content.containsKey("group")) {
            ResultParseUtil.parseGroupMessages(ImMessageHandler.getInstance(), pushInfo.getContent(), "Native", null);
        } else {
            ResultParseUtil.parseSingleMessages(ImMessageHandler.getInstance(), pushInfo.getContent(), "Native", null);
        }
    }
}
