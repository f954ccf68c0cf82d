/*
 * Opens the stock sub-menu screen titled with the tapped item's name. Unlike the module actions,
 * it passes only EXTRA_TITLE and no MENU_DATA, and returns null.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.MenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.activity.YumCustomerStockSubMenuActivity;

/**
 * 库存查询Action
 * 
 */
public class YumCustomerStockAction extends MenuAction {
    @Override
    public Intent menuAction(BaseActivity activity, MenuItem item) {
        Intent intent = new Intent(activity, YumCustomerStockSubMenuActivity.class);
        intent.putExtra("EXTRA_TITLE", item.getName());
        activity.startActivity(intent);
        return null;
    }
}
