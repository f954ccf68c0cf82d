/*
 * Stores each menu's unread count at once under a per-action key; a menuAction of leave_sp gives
 * the key menu_unread_leave_sp.
 */
package com.lorsavio.lib.common.push;

import com.lorsavio.database.util.DbEditor;

/**
 * 保存菜单的未读数，菜单显示时读取
 */
public class MenuUnreadMessageParser {
    private static final String KEY_PREFIX = "menu_unread_";

    public static void setMenuUnreadNum(String menuAction, int num) {
        DbEditor.INSTANCE.putPromptly(KEY_PREFIX + menuAction, num);
    }
}
