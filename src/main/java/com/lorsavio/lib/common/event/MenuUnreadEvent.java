/*
 * Event posted on the bus through EventBusUtil to tell menus that unread counts changed; the
 * static senders name one menu by its action string, or pass null for all menus.
 */
package com.lorsavio.lib.common.event;

import com.lorsavio.lib.tool.util.EventBusUtil;

/**
 * 菜单未读数变化事件，menuAction为空时表示所有菜单
 */
public class MenuUnreadEvent {
    /**
     * 通知公告菜单
     */
    public static final String ACTION_NOTIFY = "core/notice";
    /**
     * 审批菜单
     */
    public static final String ACTION_APPROVE = "leave_sp";

    private String menuAction;
    private int count;
    private boolean showIcon;

    public String getMenuAction() {
        return menuAction;
    }

    public void setMenuAction(String menuAction) {
        this.menuAction = menuAction;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    /**
     * Only menuAction is set, so count stays 0 and showIcon stays false; receivers reread the
     * numbers themselves.
     */
    private static void send(String menuAction) {
        MenuUnreadEvent event = new MenuUnreadEvent();
        event.setMenuAction(menuAction);
        EventBusUtil.post(event);
    }

    /**
     * 通知未读数变化，菜单重新读取
     */
    public static void sendNotifyUnreadEvent() {
        send(ACTION_NOTIFY);
    }

    public static void sendApproveNotifyUnreadEvent() {
        send(ACTION_APPROVE);
    }

    /**
     * A null action addresses every menu.
     */
    public static void sendAllMenuUnreadEvent() {
        send(null);
    }
}
