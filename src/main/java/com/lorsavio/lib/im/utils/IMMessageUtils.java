/*
 * Reads and writes the local message and conversation tables. saveMessage is the entry point for
 * new messages: it skips known ids, links the message to its conversation, and recomputes the
 * conversation's time and unread count. The unread queries count received messages only.
 */
package com.lorsavio.lib.im.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.im.ImClientCommandImpl;
import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.utils.StringUtil;

import java.util.List;

/**
 * 本地消息表(im_message)与会话表(im_conversation)的读写
 */
public class IMMessageUtils {

    public static IMMessage queryLastMessage(Context ctx, String conversationKey) {
        // Newest message of the conversation, by time.
        return DatabaseUtil.queryFirst(IMMessage.class,
                "select * from im_message where conversationid=? order by time desc limit 1", new String[]{conversationKey});
    }

    /**
     * 会话的全部消息，按时间先后
     */
    public static List<IMMessage> getMessages(Context ctx, String conversationKey) {
        return DatabaseUtil.queryList(IMMessage.class,
                "select * from im_message where conversationid=? order by time", new String[]{conversationKey});
    }

    /**
     * 会话中收到且未读的消息数
     */
    public static int getUnreadCount(String conversationKey) {
        // Counts only received rows with unread=1, so own messages never add to it; a missing
        // result row reads as 0.
        JSONObject row = DatabaseUtil.queryFirst("select count(*) num from im_message where conversationid=? and direct=? and unread=1",
                new String[]{conversationKey, IMMessage.Direct.RECEIVE.name()});
        return row == null ? 0 : row.getIntValue("num");
    }

    /**
     * 所有会话收到且未读的消息数
     */
    public static int getAllUnreadCount() {
        JSONObject row = DatabaseUtil.queryFirst("select count(*) num from im_message where direct=? and unread=1",
                new String[]{IMMessage.Direct.RECEIVE.name()});
        return row == null ? 0 : row.getIntValue("num");
    }

    /**
     * 会话消息全部置为已读
     */
    public static void markConversationRead(String conversationKey) {
        // Clears both the per-message flags and the conversation's stored counter so the two stay
        // in step.
        DatabaseUtil.execute("update im_message set unread=0 where conversationid=?", new Object[]{conversationKey});
        DatabaseUtil.execute("update im_conversation set unreadmsgcount=0 where id=?", new Object[]{conversationKey});
    }

    /**
     * 自己发出的消息已被对方读过
     */
    public static void markSentRead(String msgId) {
        // unread_send records whether the peer has read an own message and is separate from
        // unread.
        DatabaseUtil.execute("update im_message set unread_send=0 where id=?", new Object[]{msgId});
    }

    public static void updateMessageStatus(Context context, String msgId, IMMessage.Status status) {
        // Status is stored by enum name, the same way direct is stored in the unread queries.
        DatabaseUtil.execute("update im_message set status=? where id=?", new Object[]{status.name(), msgId});
    }

    public static IMMessage getMessage(String msgId) {
        return DatabaseUtil.getByField(IMMessage.class, "id", msgId);
    }

    /**
     * 单聊的会话以对方手机号关联，群聊以群ID关联；会话不存在时新建
     */
    public static IMConversation getOrCreateConversation(String associatedId, IMConversation.Type type, String name) {
        // A new conversation is only built here, not saved; saveMessage stores it along with its
        // first message.
        IMConversation conversation = IMConversation.getConversation(associatedId);
        if (conversation == null) {
            conversation = new IMConversation();
            conversation.setId(StringUtil.generateId());
            conversation.setAssociatedId(associatedId);
            conversation.setType(type);
            conversation.setAvailable(true);
            conversation.setName(name);
        }
        return conversation;
    }

    /**
     * 保存新消息并更新所属会话的时间和未读数；同一消息ID已保存过时（重复收到）不再保存，返回false
     */
    public static boolean saveMessage(IMMessage message, IMConversation conversation) {
        // Checking the id before inserting makes a repeated delivery a no-op, and callers notify
        // only when this returns true.
        if (getMessage(message.getId()) != null) {
            return false;
        }
        message.setConversationId(conversation.getId());
        DatabaseUtil.save(message);
        // Max keeps an older offline message from moving the time back: last 5000 with a message
        // at 3000 stays 5000, while a message at 7000 gives 7000.
        conversation.setLastOptime(Math.max(conversation.getLastOptime(), message.getShowTime()));
        // Recounted after the insert, so a newly saved unread received message is already
        // included.
        conversation.setUnreadMsgCount(getUnreadCount(conversation.getId()));
        conversation.setMessages(null);
        DatabaseUtil.save(conversation);
        return true;
    }

    /**
     * 头像地址：发送者的头像
     */
    public static String getAvatarUrl(IMMessage msg) {
        IMUser user = UserUtils.getUser(msg.getFromId());
        // Null when the sender is not a known contact.
        return user == null ? null : user.getIcon();
    }

    /**
     * 回执已读
     */
    public static void sendReadReceipt(String toUserId, List<String> ids) {
        // Sends one read report per id, using the application context.
        for (String id : ids) {
            ImClientCommandImpl.getInstance().reportMessageRead(com.lorsavio.base.AbstractBasicApplication.app, id, false, null, null);
        }
    }
}
