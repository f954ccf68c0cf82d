/*
 * Opens the team manager submenu screen. The item's name goes under EXTRA_TITLE and the whole
 * MenuItem under MENU_DATA, so the submenu can read its parent item. MenuItem must be a type
 * putExtra accepts.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.activity.YumTeamManagerSubMenuActivity;

public class YumTeamManagerAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        Intent intent = new Intent(baseActivity, YumTeamManagerSubMenuActivity.class);
        intent.putExtra("EXTRA_TITLE", menuItem.getName());
        intent.putExtra("MENU_DATA", menuItem);
        baseActivity.startActivity(intent);
        return null;
    }
}
