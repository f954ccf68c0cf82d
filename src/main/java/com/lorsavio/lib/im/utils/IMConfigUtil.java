/*
 * Exposes ImUtil's IM-disabled flag under a messaging name.
 */
package com.lorsavio.lib.im.utils;

/**
 * IM功能开关
 */
public class IMConfigUtil {

    /**
     * 即时消息关闭时，不能从人员信息发起聊天
     */
    public static boolean isMessageDisabled() {
        return ImUtil.isImDisabled();
    }
}
