/*
 * Resolves a conversation's display name and icon from current local data (the group row for
 * groups, the contact for single chats) before using the values stored on the conversation.
 */
package com.lorsavio.lib.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.entity.IMGroup;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.database.DatabaseUtil;

/**
 * 会话的显示名称和头像：单聊取对方的通讯录信息，群聊取群信息
 */
public class ConversationUtils {

    public static String getConversationName(IMConversation item) {
        String associatedId = item.getAssociatedId();
        if (item.getType() == IMConversation.Type.GROUP) {
            IMGroup group = DatabaseUtil.getByField(IMGroup.class, "id", associatedId);
            if (group != null && !TextUtils.isEmpty(group.getName())) {
                return group.getName();
            }
        } else if (item.getType() == IMConversation.Type.NORMAL) {
            IMUser user = UserUtils.getUser(associatedId);
            if (user != null && !TextUtils.isEmpty(user.getName())) {
                return user.getName();
            }
        }
        // Fallback used when the lookup finds nothing or an empty name, or when the type is
        // neither GROUP nor NORMAL: the stored name, else the associated id.
        return TextUtils.isEmpty(item.getName()) ? associatedId : item.getName();
    }

    public static String getConversationIcon(Context context, IMConversation item) {
        if (item.getType() == IMConversation.Type.GROUP) {
            IMGroup group = DatabaseUtil.getByField(IMGroup.class, "id", item.getAssociatedId());
            // Groups have no fallback: a group missing locally gives null, not the stored icon.
            // For other types, the stored icon is used only when the contact is unknown.
            return group == null ? null : group.getIcon();
        }
        IMUser user = UserUtils.getUser(item.getAssociatedId());
        return user == null ? item.getIcon() : user.getIcon();
    }
}
