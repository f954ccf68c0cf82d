/*
 * Opens the module sub-menu screen, passing the tapped item's name as EXTRA_TITLE and the whole
 * MenuItem as MENU_DATA for that screen to read.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.MenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.activity.bailing.YumBaiLingModuleSubMenuActivity;

/**
 * 打开模块子菜单界面的Action
 */
public class YumBailingModuleAction extends MenuAction {

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem item) {
        Intent intent = new Intent(activity, YumBaiLingModuleSubMenuActivity.class);
        intent.putExtra("EXTRA_TITLE", item.getName());
        intent.putExtra("MENU_DATA", item);
        // Starts the screen itself, so menuAction returns null and the caller gets no intent to
        // launch.
        activity.startActivity(intent);
        return null;
    }
}
