/*
 * Opens the generic sub-menu screen for the achievement item, passing its name as the title and
 * the whole MenuItem as MENU_DATA. The screen is started here, so the method returns null.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.activity.YumSubMenuActivity;

/**
 * 业绩：打开业绩子菜单，子菜单项由YumAchievementSubMenuAction处理
 */
public class YumAchievementAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        Intent intent = new Intent(baseActivity, YumSubMenuActivity.class);
        intent.putExtra("EXTRA_TITLE", menuItem.getName());
        intent.putExtra("MENU_DATA", menuItem);
        baseActivity.startActivity(intent);
        return null;
    }
}
