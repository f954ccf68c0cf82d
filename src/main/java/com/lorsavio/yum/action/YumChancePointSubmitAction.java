/*
 * Opens the chance-point submit screen with no extras, so that screen receives nothing from the
 * tapped menu item and menuAction returns null.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.MenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.activity.YumChancePointSubmitActivity;

/**
 * 保存机会点
 */
public class YumChancePointSubmitAction extends MenuAction {

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem item) {
        activity.startActivity(new Intent(activity, YumChancePointSubmitActivity.class));
        return null;
    }
}
