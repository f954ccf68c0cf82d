/*
 * Routes taps on notice sub-menu entries to the handler registered for the item's action code. A
 * toast saying the entry is not open appears when no handler exists or no item carries that code.
 */
package com.lorsavio.yum.activity;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.menu.MenuDataManager;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.handler.ActivityResultHandler;

/**
 * 通知公告子菜单：子菜单项（公告管理、通知公告、消息中心、智慧平台）交给菜单注册的Action处理
 */
public class YumNoticeSubMenuActivity extends AbstractSubMenuActivity {

    @Override
    protected void onMenuItemClick(String code, String name, int position) {
        if (code == null) {
            return;
        }
        ActivityResultHandler handler = MenuDataManager.getHandler(code);
        // A handler alone is not enough: the code must also match an item in menuItems, because
        // that item is what the handler receives.
        for (MenuItem item : menuItems) {
            if (handler != null && code.equals(item.getAction())) {
                handler.menuAction(this, item);
                return;
            }
        }
        CommonTools.showToast(this, "暂未开放");
    }

    @Override
    protected boolean isFilterEnabled() {
        return true;
    }
}
