/*
 * Opens the achievements screen with the item's name as title and its action string as the level
 * key; null table info makes that screen load the current user's own figures.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.activity.YumAchievementsActivity;

/**
 * 业绩子菜单（基层、督导、经理等业绩）：打开业绩页面，以菜单名称为标题，菜单key定层级
 */
public class YumAchievementSubMenuAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        YumAchievementsActivity.start(baseActivity, menuItem.getName(), menuItem.getAction(), null);
        return null;
    }
}
