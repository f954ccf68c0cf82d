/*
 * Models a chat conversation that is stored as a row of im_conversation and can be passed between
 * Android components as a Parcelable. The conversation key is the row id. Messages live only in
 * memory: addMessage fills them, or getLastMessage loads the newest stored message through
 * IMMessageUtils the first time it is needed. getConversation looks up a row by its associated id.
 * The nested Type enum and IMMessage.ChatType convert into each other for the two chat kinds.
 */
package com.lorsavio.lib.im.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;
import com.lorsavio.lib.im.utils.IMMessageUtils;
import com.lorsavio.lib.tool.database.DatabaseUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 数据模型，会话
 **/

@DatabaseTable(tableName = IMConversation.TABNAME)
public class IMConversation implements Parcelable, Serializable {

    private static final long serialVersionUID = -738828223929571707L;

    public static final String TABNAME = "im_conversation";

    /**
     * 正常会话
     **/
    public static final int LEVEL_NORMAL = 10;

    /**
     * 置顶会话
     **/
    public static final int LEVEL_TOP = 1;

    /**
     * Primary key of the row, exposed through getId and setId rather than under its own name.
     */
    @DatabaseField(columnName = "id", id = true)
    private String conversationKey;


    @DatabaseField(columnName = "type")
    private Type type;


    @Getter@Setter@DatabaseField(columnName = "associatedid")
    private String associatedId;

    @Getter@Setter@DatabaseField(columnName = "unreadmsgcount")
    private int unreadMsgCount = 0;

    @Getter@Setter@DatabaseField(columnName = "name")
    private String name;

    /**
     * Has no column annotation, so it is not saved with the row and must be set again after a
     * load.
     */
    @Getter@Setter
    private String icon;

    /**
     * Holds LEVEL_NORMAL (10) by default, or LEVEL_TOP (1) when the conversation is pinned.
     */
    @Getter@Setter@DatabaseField(columnName = "level")
    private int level = LEVEL_NORMAL;

    @Getter@Setter@DatabaseField(columnName = "time")
    private long lastOptime;

    @Getter@Setter@DatabaseField(columnName = "available")
    private boolean available = true;


    @Getter@Setter
    private boolean allCmdMsg = false;
    /**
     * 会话包含的消息
     **/
    @Getter@Setter
    private List<IMMessage> messages;

    /**
     * 获取会话对象
     *
     * @param associatedId associatedId
     * @return 会话对象
     */
    public static IMConversation getConversation(String associatedId) {
        return DatabaseUtil.getByField(IMConversation.class, "associatedid", associatedId);
    }

    public void addMessage(IMMessage message) {
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        this.messages.add(message);
    }

    public String getId() {
        return this.conversationKey;
    }


    public void setId(String id) {
        this.conversationKey = id;
    }


    /**
     * When no messages are held, the newest stored message for this conversation key is queried
     * and appended. Later calls then read it from the list without a second query. Otherwise the
     * tail of the list is returned.
     */
    public IMMessage getLastMessage(Context ctx) {
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        if (this.messages.isEmpty()) {
            IMMessage message = IMMessageUtils.queryLastMessage(ctx, conversationKey);
            this.messages.add(message);
            return message;
        }
        return this.messages.get(this.messages.size() - 1);
    }

    public IMMessage getLastUnCmdMessage() {
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        // Walks back from the newest message, skipping null entries and CMD messages. For [TEXT,
        // CMD] it returns the TEXT message; for a list holding only CMD messages it returns null.
        for (int i = messages.size() - 1; i >= 0; i--) {
            IMMessage message = messages.get(i);
            if (message == null) {
                continue;
            }
            if (IMMessage.Type.CMD != message.getType()) {
                return message;
            }
        }

        return null;
    }

    /**
     * Precondition: messages must be non-null and position in range, because the list is indexed
     * directly; getMsgCount likewise needs a non-null list.
     */
    public IMMessage getMessage(int position) {
        return this.messages.get(position);
    }

    public int getMsgCount() {
        return messages.size();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Type getType() {
        return this.type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public static final Creator<IMConversation> CREATOR = new Creator<IMConversation>() {

        @Override
        public IMConversation createFromParcel(Parcel source) {

            IMConversation conversation = new IMConversation();

            // Fields are read in the order writeToParcel writes them: key, type name, associated
            // id, unread count, messages.
            conversation.setId(source.readString());

            // valueOf needs the exact enum name that writeToParcel wrote; an unknown name throws
            // IllegalArgumentException.
            conversation.setType(Type.valueOf(source.readString()));
            conversation.setAssociatedId(source.readString());
            conversation.setUnreadMsgCount(source.readInt());
            conversation.setMessages(source.readArrayList(IMConversation.class
                    .getClassLoader()));

            return conversation;
        }

        @Override
        public IMConversation[] newArray(int size) {
            return new IMConversation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {

        p.writeString(this.conversationKey);
        // name() requires type to be set before parcelling. Only the five fields written here
        // survive the round trip; name, level, time, icon and the flags come back at their
        // defaults.
        p.writeString(this.type.name());
        p.writeString(this.associatedId);
        p.writeInt(this.unreadMsgCount);
        p.writeList(this.messages);
    }

    // 会话类型
    public static enum Type {
        NORMAL, // 用户间会话
        GROUP, // 群聊会话
        ANNOUNCEMENT, // 系统公告/公告
        PAYMENTDATE, // 还款日通知
        CUSTOMER; // 客户关怀

        /**
         * Only NORMAL and GROUP map to a chat type. ANNOUNCEMENT, PAYMENTDATE and CUSTOMER return
         * null, so callers must handle null.
         */
        public IMMessage.ChatType getMessageChatType() {
            if (this == Type.NORMAL) {
                return IMMessage.ChatType.Chat;
            } else if (this == Type.GROUP) {
                return IMMessage.ChatType.GroupChat;
            }
            return null;
        }
    }
}
