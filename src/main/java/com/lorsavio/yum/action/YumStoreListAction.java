/*
 * Opens the store list screen, passing the menu item's name under EXTRA_TITLE as its title. The
 * screen is started here, so menuAction returns null.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.activity.YumStoreListActivity;

public class YumStoreListAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        Intent intent = new Intent(baseActivity, YumStoreListActivity.class);
        intent.putExtra("EXTRA_TITLE",menuItem.getName());
        baseActivity.startActivity(intent);
        return null;
    }
}
