/*
 * Single-method callback through which a query hands back an unread count.
 */
package com.lorsavio.lib.common.callback;

/**
 * 未读数查询结果回调
 */
public interface UnreadNumberCallback {
    void receiveNumber(int number);
}
