package com.lorsavio.lib.common.event;

/**
 * 会话列表变化通知事件
 */
public class ConversationChangeEvent {

}
