/*
 * Builds and sends outgoing messages and carries out the chat menu's recall, delete, forward and
 * share actions. Every send goes through sendMessage, which saves locally, notifies
 * ImMessageHandler, then hands off to ImClientCommandImpl. Recall uses markRecalled, which
 * ResultParseUtil also applies to incoming recalls.
 */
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
import com.lorsavio.lib.im.entity.IMUserGroup;
import com.lorsavio.lib.im.handler.ImMessageHandler;
import com.lorsavio.lib.im.handler.UserGroupCallback;
import com.lorsavio.lib.im.ui.activity.ChatActivity;
import com.lorsavio.lib.im.ui.activity.SharedConversationActivity;
import com.lorsavio.lib.im.ui.adapter.MessageAdapter;
import com.lorsavio.lib.tool.database.DatabaseUtil;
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
        // A file send needs both sendFile and messageType. The content keys name, fileName and
        // size match what getLocalFile and the file rows read.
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
        // This toast follows the hand-off to the client, not a server confirmation.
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
        // INPROGRESS, with unread false for an own message and unread_send true because the peer
        // has not read it yet.
        message.setStatus(IMMessage.Status.INPROGRESS);
        message.setUnread(false);
        message.setUnread_send(true);
        // Used only if the conversation is new: a group conversation is named by its id, a single
        // chat by the contact's name.
        String name = type == IMConversation.Type.GROUP ? associatedId : UserUtils.getUserName(associatedId);
        IMConversation conversation = IMMessageUtils.getOrCreateConversation(associatedId, type, name);
        // Saved before the handler is told and before sending, so the message already has its
        // conversation id and a stored row.
        IMMessageUtils.saveMessage(message, conversation);
        ImMessageHandler.getInstance().onMessageReceived(message);
        File[] files = file == null ? null : new File[]{file};
        ImClientCommandImpl.getInstance().sendMessageWithFiles(context, message, files, message.getId(), null, null);
        return message;
    }

    /**
     * 撤回：自己发出且发送成功的消息，2分钟内可撤回
     */
    public static final long RECALL_TIME_LIMIT = 2 * 60 * 1000L;
    /**
     * Action value written into recall CMD content; ResultParseUtil matches it when a recall
     * arrives.
     */
    public static final String CMD_RECALL = "recall";

    public static boolean isRecallDisabled(IMMessage message) {
        // Requires a sent, successful, non-CMD message. For one shown at time t, recall is allowed
        // at t+119000 ms and refused at t+121000 ms, past the 120000 ms limit.
        return message.getDirect() != IMMessage.Direct.SEND || message.getStatus() != IMMessage.Status.SUCCESS
                || message.getType() == IMMessage.Type.CMD
                || ClockUtil.currentTimeMillis() - message.getShowTime() > RECALL_TIME_LIMIT;
    }

    /**
     * 撤回：通知对方撤回该消息，本地消息改为撤回提示
     */
    public static void recallMessage(ChatActivity chatActivity, IMMessage message) {
        if (isRecallDisabled(message)) {
            CommonTools.showToast(chatActivity, "超过2分钟的消息不能撤回");
            return;
        }
        JSONObject cmd = new JSONObject();
        cmd.put("action", CMD_RECALL);
        cmd.put("msgId", message.getId());
        // The command gets a fresh id plus the original's chat type and recipient. It is sent
        // without files and never saved locally.
        IMMessage cmdMessage = new IMMessage();
        cmdMessage.setId(StringUtil.generateId());
        cmdMessage.setType(IMMessage.Type.CMD);
        cmdMessage.setContent(cmd.toJSONString());
        cmdMessage.setChatType(message.getChatType());
        cmdMessage.setToId(message.getToId());
        ImClientCommandImpl.getInstance().sendMessageWithFiles(chatActivity, cmdMessage, null, null, null, null);
        // The local row is rewritten right after the hand-off, without waiting for a send result,
        // and the chat then reloads to show it.
        markRecalled(message.getId(), "你撤回了一条消息");
        chatActivity.reload();
    }

    /**
     * 本地消息改为撤回提示（CMD消息显示为提示行）
     */
    public static void markRecalled(String msgId, String text) {
        // Making the row a CMD message shows it as a tip, and unread=0 keeps it out of unread
        // counts.
        DatabaseUtil.execute("update im_message set type=?, content=?, unread=0 where id=?",
                new Object[]{IMMessage.Type.CMD.name(), text, msgId});
    }

    public static void deleteMessage(ChatActivity chatActivity, IMMessage message) {
        // Only the local row is removed and nothing is sent; the chat then reloads from the
        // database.
        DatabaseUtil.execute("delete from im_message where id=?", new Object[]{message.getId()});
        chatActivity.reload();
    }

    /**
     * 转发：选择最近会话或通讯录中的人员后发送
     */
    public static void forwardMessage(ChatActivity chatActivity, IMMessage message, MessageAdapter adapter, int position) {
        // Passes only the message; choosing the target and sending are left to
        // SharedConversationActivity.
        SharedConversationActivity.launchWithMessage(chatActivity, null, null, null, false, false, message, null);
    }

    /**
     * 分享给一个人员：选人后把消息发给他，再以该人员回调（聊天界面随即打开与他的会话）
     */
    public static void shareMessage(ChatActivity chatActivity, IMMessage message, UserGroupCallback callback) {
        chatActivity.pickUser(user -> {
            // The picked user is addressed by mobile as a single chat, reusing the message type,
            // content and any local attachment.
            IMMessage sent = sendMessage(chatActivity, user.getMobile(), IMConversation.Type.NORMAL, message.getType(),
                    message.getContent(), getLocalFile(message));
            IMUserGroup group = new IMUserGroup();
            group.setLinkUser(user);
            group.setMessage(sent);
            // The conversation id is set because saveMessage assigned it inside sendMessage.
            group.setConversationId(sent.getConversationId());
            callback.onCallback(group);
        });
    }

    /**
     * 消息附件的本地文件（内容 JSON 的 name），没有时为null
     */
    public static File getLocalFile(IMMessage message) {
        // Text and command contents carry no attachment JSON, so they never yield a file.
        if (message.getType() == IMMessage.Type.TEXT || message.getType() == IMMessage.Type.CMD) {
            return null;
        }
        try {
            String name = JSON.parseObject(message.getContent()).getString("name");
            // The path must name an existing regular file; a directory or a missing path gives
            // null.
            if (!TextUtils.isEmpty(name) && new File(name).isFile()) {
                return new File(name);
            }
        } catch (Exception e) {
            // 内容不是JSON时按文本转发
        }
        return null;
    }
}
