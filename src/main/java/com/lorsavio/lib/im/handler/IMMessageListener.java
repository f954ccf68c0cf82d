/*
 * Callback interface where every method has an empty or forwarding default, so an implementer
 * overrides only what it needs. Several events form chains in which the outer name forwards to an
 * older synonym, and some synonyms forward again; for example, onGroupCreated reaches onGroupAdded
 * and then onGroupJoined. Overriding a name early in a chain without calling super stops the later
 * names from being called for that event.
 */
package com.lorsavio.lib.im.handler;

import com.lorsavio.lib.im.entity.IMConversation;
import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.lib.im.entity.IMUserGroup;
import com.lorsavio.lib.tool.bean.NotificationsInfo;

import java.util.HashSet;

/**
 * IM消息监听。ImMessageHandler 只调用每组的第一个方法，其默认实现转给同义的旧名称，
 * 所以实现类覆盖任一名称都能收到回调。
 */
public interface IMMessageListener {

    default void onMessageReceived(IMMessage message) {
        onMessage(message);
    }

    default void onMessage(IMMessage message) {
    }

    default void onMessageSendResult(String messageId, boolean result) {
    }

    /**
     * The set is passed on unchanged to onMemberSetChanged; ImMessageHandler always passes a fresh
     * empty set here.
     */
    default void onMessageRead(String userId, String msgId, HashSet<String> ids) {
        onMemberSetChanged(userId, msgId, ids);
    }

    default void onMemberSetChanged(String userId, String msgId, HashSet<String> ids) {
    }

    default void onLoginInfoReceived(String userId, String pass, HashSet<String> masterDomains) {
    }

    default void onConnectionChanged(boolean connected) {
    }

    default void onUserOnlineChanged(String userId, boolean online) {
        onUserStateChanged(userId, online);
    }

    default void onUserStateChanged(String userId, boolean state) {
    }

    /**
     * Forwards to both setUserIcon and onUserInfoChanged, so an implementer that overrides both
     * receives the same change twice.
     */
    default void onUserIconChanged(String userId, String icon) {
        setUserIcon(userId, icon);
        onUserInfoChanged(userId, icon);
    }

    default void setUserIcon(String userId, String icon) {
    }

    default void onUserInfoChanged(String userId, String icon) {
    }

    default void onNotificationReceived(NotificationsInfo notificationsInfo) {
    }

    default void onConversationChanged(IMConversation conversation) {
        onConversationUpdated(conversation);
    }

    default void onConversationUpdated(IMConversation conversation) {
    }

    default void onGroupCreated(IMUserGroup group) {
        onGroupAdded(group);
    }

    default void onGroupAdded(IMUserGroup group) {
        onGroupJoined(group);
    }

    default void onGroupJoined(IMUserGroup group) {
    }

    default void onGroupUpdated(IMUserGroup group) {
        onGroupInfoChanged(group);
    }

    default void onGroupInfoChanged(IMUserGroup group) {
    }

    /**
     * Ends in onGroupMembersAdded, which BaseImActivity overrides; onGroupMembersRemoved stands
     * alone and forwards nowhere.
     */
    default void onGroupMembersChanged(IMUserGroup group) {
        onGroupMemberChanged(group);
    }

    default void onGroupMemberChanged(IMUserGroup group) {
        onGroupMembersAdded(group);
    }

    default void onGroupMembersAdded(IMUserGroup group) {
    }

    default void onGroupMembersRemoved(IMUserGroup group) {
    }

    default void onGroupQuit(IMUserGroup group) {
        onGroupRemoved(group);
    }

    default void onGroupRemoved(IMUserGroup group) {
    }

    default void onGroupDeleted(IMUserGroup group) {
        onGroupDismissed(group);
    }

    default void onGroupDismissed(IMUserGroup group) {
    }
}
