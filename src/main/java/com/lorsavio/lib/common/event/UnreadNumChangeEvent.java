package com.lorsavio.lib.common.event;

/**
 * 未读消息数变化事件，未带数量时（负数）由接收方重新读取
 */
public class UnreadNumChangeEvent {
    /**
     * Starts at -1, and a negative value means the event carries no count.
     */
    private int unreadNum = -1;

    public int getUnreadNum() {
        return unreadNum;
    }
}
