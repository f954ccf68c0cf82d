/*
 * Callback run when a common notification is tapped; it receives the activity, the notification
 * and its list position.
 */
package com.lorsavio.lib.im.ui.view.notifymessage;

import com.lorsavio.lib.common.activity.BaseCommonActivity;
import com.lorsavio.lib.tool.bean.NotificationsInfo;

/**
 * 通用消息的点击处理，由 CommonMsgNotifyConverter 按消息的action实例化
 */
public interface NotifyMsgClickAction {
    void doAction(BaseCommonActivity context, NotificationsInfo info, int pos);
}
