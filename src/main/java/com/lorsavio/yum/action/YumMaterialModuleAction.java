/*
 * Opens YumMaterialModuleSubMenuActivity with the item's name as EXTRA_TITLE and the whole
 * MenuItem as MENU_DATA, so the sub-menu screen receives the item itself. It returns null because
 * the activity is started here.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.yum.activity.YumMaterialModuleSubMenuActivity;

public class YumMaterialModuleAction extends BaseMenuAction {

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        Intent it = new Intent(activity, YumMaterialModuleSubMenuActivity.class);
        it.putExtra("EXTRA_TITLE", menuItem.getName());
        it.putExtra("MENU_DATA", menuItem);
        activity.startActivity(it);
        return null;
    }

}
