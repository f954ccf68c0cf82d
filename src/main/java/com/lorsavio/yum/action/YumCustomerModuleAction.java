/*
 * Opens the customer-module sub-menu screen with the item's name as EXTRA_TITLE and the whole
 * MenuItem as MENU_DATA, then returns null because the screen is already started here.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.MenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.activity.YumCustomerModuleSubMenuActivity;

/**
 * 客户模块Action
 *
 */
public class YumCustomerModuleAction extends MenuAction {
    @Override
    public Intent menuAction(BaseActivity activity, MenuItem item) {
        Intent intent = new Intent(activity, YumCustomerModuleSubMenuActivity.class);
        intent.putExtra("EXTRA_TITLE", item.getName());
        intent.putExtra("MENU_DATA", item);
        activity.startActivity(intent);
        return null;
    }

}
