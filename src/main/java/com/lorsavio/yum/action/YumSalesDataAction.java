/*
 * Opens YumSalesDataSubMenuActivity with the item's name as EXTRA_TITLE and the MenuItem as
 * MENU_DATA. Like the other actions here, it returns null because it starts the screen itself.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.yum.activity.YumSalesDataSubMenuActivity;

public class YumSalesDataAction extends BaseMenuAction {

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        Intent it = new Intent(activity, YumSalesDataSubMenuActivity.class);
        it.putExtra("EXTRA_TITLE", menuItem.getName());
        it.putExtra("MENU_DATA", menuItem);
        activity.startActivity(it);
        return null;
    }

}
