/*
 * Starts YumNoticeSubMenuActivity with the menu item's name under EXTRA_TITLE and the MenuItem
 * itself under MENU_DATA. It then returns null, since no Intent is handed back to the caller.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.yum.activity.YumNoticeSubMenuActivity;

/**
 * 通知公告
 */
public class YumNoticeAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        Intent intent = new Intent(baseActivity, YumNoticeSubMenuActivity.class);
        intent.putExtra("EXTRA_TITLE", menuItem.getName());
        intent.putExtra("MENU_DATA", menuItem);
        baseActivity.startActivity(intent);
        return null;
    }

}
