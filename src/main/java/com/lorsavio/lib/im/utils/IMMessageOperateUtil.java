package com.lorsavio.lib.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.im.ImClientCommandImpl;
import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.handler.ImMessageHandler;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.utils.StringUtil;

import java.io.File;

/**
 * 消息的发送与转发：先以“发送中”保存到本地会话，再发给服务端，结果由 ImMessageHandler 更新状态
 */
public class IMMessageOperateUtil {

    /**
     * 把消息或文件转发到会话（单聊以对方手机号、群聊以群ID关联）。有文件时按文件类型发送文件，
     * 否则复制原消息内容发送。
     */
    public static void shareMessage(Context context, String associatedId, IMConversation.Type type, IMMessage message,
                                    File sendFile, IMMessage.Type messageType) {
        IMMessage.Type msgType;
        String content;
        File file = null;
        if (sendFile != null && messageType != null) {
            msgType = messageType;
            JSONObject contentObj = new JSONObject();
            contentObj.put("name", sendFile.getAbsolutePath());
            contentObj.put("fileName", sendFile.getName());
            contentObj.put("size", sendFile.length());
            content = contentObj.toJSONString();
            file = sendFile;
        } else if (message != null) {
            msgType = message.getType();
            content = message.getContent();
            file = getLocalFile(message);
        } else {
            CommonTools.showToast(context, "没有可发送的内容");
            return;
        }
        sendMessage(context, associatedId, type, msgType, content, file);
        CommonTools.showToast(context, "已发送");
    }

    /**
     * 新建一条消息发送到会话，返回保存的消息
     */
    public static IMMessage sendMessage(Context context, String associatedId, IMConversation.Type type, IMMessage.Type msgType,
                                        String content, File file) {
        IMMessage.ChatType chatType = type == IMConversation.Type.GROUP ? IMMessage.ChatType.GroupChat : IMMessage.ChatType.Chat;
        IMMessage message = new IMMessage();
        message.setId(StringUtil.generateId());
        message.setType(msgType);
        message.setContent(content);
        message.setChatType(chatType);
        message.setDirect(IMMessage.Direct.SEND);
        message.setFromId(DbEditor.INSTANCE.getString("mobile", ""));
        message.setToId(associatedId);
        message.setToUserId(associatedId);
        message.setTime(ClockUtil.currentTimeMillis());
        message.setStatus(IMMessage.Status.INPROGRESS);
        message.setUnread(false);
        String name = type == IMConversation.Type.GROUP ? associatedId : UserUtils.getUserName(associatedId);
        IMConversation conversation = IMMessageUtils.getOrCreateConversation(associatedId, type, name);
        IMMessageUtils.saveMessage(message, conversation);
        ImMessageHandler.getInstance().onMessageReceived(message);
        File[] files = file == null ? null : new File[]{file};
        ImClientCommandImpl.getInstance().sendMessageWithFiles(context, message, files, message.getId(), null, null);
        return message;
    }

    private static File getLocalFile(IMMessage message) {
        if (message.getType() == IMMessage.Type.TEXT || message.getType() == IMMessage.Type.CMD) {
            return null;
        }
        try {
            String name = JSON.parseObject(message.getContent()).getString("name");
            if (!TextUtils.isEmpty(name) && new File(name).isFile()) {
                return new File(name);
            }
        } catch (Exception e) {
            // 内容不是JSON时按文本转发
        }
        return null;
    }
}
