/*
 * Turns server JSON into local groups and messages. Both message parsers walk the messages array,
 * build each message with toMessage, set direction by comparing the sender with the own mobile,
 * pick or create the conversation, and call saveAndNotify. saveAndNotify applies recall commands,
 * marks received voice as unplayed, and saves and notifies only new messages.
 */
package com.lorsavio.lib.im.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.entity.IMGroup;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.handler.ImMessageHandler;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.utils.LogUtil;

/**
 * 服务端IM数据的解析：群信息，按发送者或按群分组的离线消息（拉取或推送来的，解析依次进行）。
 * 消息：{id, type, content, time, fromUserMobile, target, chatType, read}，read 对收到的消息为自己已读，对发出的为对方已读；
 * 单聊分组：{mobile, count, messages}；群聊分组：{group, count, messages}
 */
public class ResultParseUtil {
    private static final String TAG = "ResultParseUtil";

    /**
     * 群：{id, name, creator, createTime, icon, count, members}，成员可以是人员对象或手机号/ID
     */
    public static IMGroup parseGroup(String json) {
        JSONObject obj;
        try {
            obj = JSON.parseObject(json);
        } catch (Exception e) {
            // Unparseable JSON is logged and yields null; a payload without an id also yields
            // null.
            LogUtil.info(TAG, "群信息解析失败:" + json);
            return null;
        }
        if (obj == null || TextUtils.isEmpty(obj.getString("id"))) {
            return null;
        }
        IMGroup group = new IMGroup();
        group.setId(obj.getString("id"));
        group.setName(obj.getString("name"));
        group.setCreator(obj.getString("creator"));
        group.setCreateTime(obj.getLongValue("createTime"));
        group.setIcon(obj.getString("icon"));
        JSONArray members = obj.getJSONArray("members");
        if (members != null) {
            for (Object member : members) {
                IMUser user;
                // A member may be a full object or a bare id. An id is looked up among contacts;
                // if it is unknown, a placeholder with only that id as guid is added.
                if (member instanceof JSONObject) {
                    user = ((JSONObject) member).toJavaObject(IMUser.class);
                } else {
                    String id = String.valueOf(member);
                    user = UserUtils.getUser(id);
                    if (user == null) {
                        user = new IMUser();
                        user.setGuid(id);
                    }
                }
                group.addMember(user);
            }
        }
        // An explicit count wins even if it differs from the listed members; without one, the
        // number of members added is used.
        group.setCount(obj.containsKey("count") ? obj.getIntValue("count") : group.getMembers().size());
        return group;
    }

    /**
     * 单聊消息，按发送者手机号分组；自己在其他端发出的消息以接收者为会话对象
     */
    public static synchronized void parseSingleMessages(ImMessageHandler handler, String json, String clientType, Runnable onParsed) {
        // Both parsers are static synchronized on this class, so batches run one at a time and
        // saveMessage's check-then-insert does not interleave between them.
        JSONObject resObj = JSON.parseObject(json);
        JSONArray messages = resObj == null ? null : resObj.getJSONArray("messages");
        if (messages == null) {
            // Without a messages array nothing is saved and onParsed is not run.
            return;
        }
        String ownMobile = DbEditor.INSTANCE.getString("mobile", "");
        for (int i = 0; i < messages.size(); i++) {
            JSONObject obj = messages.getJSONObject(i);
            String from = obj.getString("fromUserMobile");
            IMMessage message = toMessage(obj, IMMessage.ChatType.Chat);
            String associatedId;
            // An own message from another client: target may be an id, so it is mapped to the
            // contact's mobile because single conversations are keyed by mobile. An unknown target
            // is used as it is.
            if (ownMobile.equals(from)) {
                IMUser target = UserUtils.getUser(obj.getString("target"));
                associatedId = target == null ? obj.getString("target") : target.getMobile();
                message.setDirect(IMMessage.Direct.SEND);
                message.setUnread(false);
                // For own messages, read means the peer has read it and sets unread_send; for
                // received messages it sets unread.
                message.setUnread_send(!obj.getBooleanValue("read"));
            } else {
                associatedId = from;
                message.setDirect(IMMessage.Direct.RECEIVE);
                message.setUnread(!obj.getBooleanValue("read"));
            }
            // toId is the peer for sent messages and the own mobile for received ones.
            message.setToId(message.getDirect() == IMMessage.Direct.SEND ? associatedId : ownMobile);
            IMConversation conversation = IMMessageUtils.getOrCreateConversation(associatedId, IMConversation.Type.NORMAL,
                    UserUtils.getUserName(associatedId));
            saveAndNotify(handler, message, conversation);
        }
        if (onParsed != null) {
            onParsed.run();
        }
    }

    /**
     * 群消息，按群ID分组
     */
    public static synchronized void parseGroupMessages(ImMessageHandler handler, String json, String clientType, Runnable onParsed) {
        JSONObject resObj = JSON.parseObject(json);
        JSONArray messages = resObj == null ? null : resObj.getJSONArray("messages");
        if (messages == null) {
            return;
        }
        String ownMobile = DbEditor.INSTANCE.getString("mobile", "");
        for (int i = 0; i < messages.size(); i++) {
            JSONObject obj = messages.getJSONObject(i);
            String groupId = obj.getString("target");
            if (TextUtils.isEmpty(groupId)) {
                // A message without a target falls back to the payload-level group id.
                groupId = resObj.getString("group");
            }
            IMMessage message = toMessage(obj, IMMessage.ChatType.GroupChat);
            message.setToId(groupId);
            if (ownMobile.equals(message.getFromId())) {
                message.setDirect(IMMessage.Direct.SEND);
                message.setUnread(false);
            } else {
                message.setDirect(IMMessage.Direct.RECEIVE);
                message.setUnread(!obj.getBooleanValue("read"));
            }
            IMGroup group = DatabaseUtil.getByField(IMGroup.class, "id", groupId);
            IMConversation conversation = IMMessageUtils.getOrCreateConversation(groupId, IMConversation.Type.GROUP,
                    group == null ? groupId : group.getName());
            saveAndNotify(handler, message, conversation);
        }
        if (onParsed != null) {
            onParsed.run();
        }
    }

    private static IMMessage toMessage(JSONObject obj, IMMessage.ChatType chatType) {
        IMMessage message = new IMMessage();
        message.setId(obj.getString("id"));
        String type = obj.getString("type");
        // A missing or unknown type becomes TEXT instead of failing the batch.
        try {
            message.setType(TextUtils.isEmpty(type) ? IMMessage.Type.TEXT : IMMessage.Type.valueOf(type));
        } catch (IllegalArgumentException e) {
            message.setType(IMMessage.Type.TEXT);
        }
        message.setContent(obj.getString("content"));
        message.setTime(obj.getLongValue("time"));
        // Local time and net time both come from the server time field, and every parsed message
        // starts as SUCCESS.
        message.setNetTime(obj.getLongValue("time"));
        message.setFromId(obj.getString("fromUserMobile"));
        message.setChatType(chatType);
        message.setStatus(IMMessage.Status.SUCCESS);
        return message;
    }

    private static void saveAndNotify(ImMessageHandler handler, IMMessage message, IMConversation conversation) {
        // Messages without an id are dropped, since saving removes duplicates by id.
        if (TextUtils.isEmpty(message.getId())) {
            return;
        }
        // 撤回命令：对方撤回的消息改为撤回提示，命令本身不保存
        if (message.getType() == IMMessage.Type.CMD && message.getContent() != null && message.getContent().startsWith("{")) {
            JSONObject cmd = JSON.parseObject(message.getContent());
            if (IMMessageOperateUtil.CMD_RECALL.equals(cmd.getString("action"))) {
                String who = message.getDirect() == IMMessage.Direct.SEND ? "你" : UserUtils.getUserName(message.getFromId());
                // Rewrites the original message named by msgId, not this command. Own recalls from
                // another client read "你"; others use the sender's name.
                IMMessageOperateUtil.markRecalled(cmd.getString("msgId"), who + "撤回了一条消息");
                // The command itself is never saved, but it gets the conversation id before being
                // passed to the handler.
                message.setConversationId(conversation.getId());
                if (handler != null) {
                    handler.onMessageReceived(message);
                }
                return;
            }
        }
        // 收到的语音在播放前为 CREATE（未听）
        if (message.getDirect() == IMMessage.Direct.RECEIVE && message.getType() == IMMessage.Type.VOICE) {
            // CREATE shows the red unread dot in the voice row.
            message.setStatus(IMMessage.Status.CREATE);
        }
        // The handler is told only when the message is newly saved, so repeated deliveries stay
        // silent.
        if (IMMessageUtils.saveMessage(message, conversation) && handler != null) {
            handler.onMessageReceived(message);
        }
    }
}
