/*
 * Starts YumReportManageActivity with the menu item's name as EXTRA_TITLE. The MenuItem itself is
 * not passed, and null is returned because the screen is launched directly.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.yum.activity.YumReportManageActivity;

/**
 * 报表管理
 */
public class YumReportManageAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        Intent intent = new Intent(baseActivity, YumReportManageActivity.class);
        intent.putExtra("EXTRA_TITLE", menuItem.getName());
        baseActivity.startActivity(intent);
        return null;
    }
}
