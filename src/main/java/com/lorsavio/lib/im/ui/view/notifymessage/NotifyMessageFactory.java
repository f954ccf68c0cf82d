/*
 * Maps a notification type to one of three converter instances. They are created once when the
 * class loads and are shared by every caller. HtmlPage, WorkFlow and WF use the HTML page
 * converter, BraunTransshipmentApproval has its own, and any other type uses the common one. A
 * null type returns null.
 */
package com.lorsavio.lib.im.ui.view.notifymessage;

import com.lorsavio.lib.common.converter.NotifyConverter;
import com.lorsavio.lib.tool.bean.NotificationsInfo.NotifiType;

/**
 * 消息中心按通知类型选择显示方式：页面类和流程类消息用 HtmlPageMsgNotifyConverter，
 * 调货审批用 BraunTransshipmentApprovalNotifyConverter，其他用 CommonMsgNotifyConverter
 */
public class NotifyMessageFactory {
    private static final NotifyConverter COMMON = new CommonMsgNotifyConverter();
    private static final NotifyConverter HTML_PAGE = new HtmlPageMsgNotifyConverter();
    private static final NotifyConverter BRAUN = new BraunTransshipmentApprovalNotifyConverter();

    public static NotifyConverter getConverter(NotifiType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case HtmlPage:
            case WorkFlow:
            case WF:
                return HTML_PAGE;
            case BraunTransshipmentApproval:
                return BRAUN;
            default:
                return COMMON;
        }
    }
}
