/*
 * Menu action that opens VisitPlanMakeActivity and passes the menu item's name as the EXTRA_TITLE
 * extra.
 */
package com.lorsavio.lib.core.visitplan.action;

import android.content.Intent;

import com.lorsavio.lib.core.visitplan.activity.VisitPlanMakeActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;

/**
 * 制定拜访计划：打开拜访计划日历
 */
public class VisitPlanMakeAction extends BaseMenuAction {

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        Intent intent = new Intent(activity, VisitPlanMakeActivity.class);
        // The menu item name becomes the screen title.
        intent.putExtra("EXTRA_TITLE", menuItem.getName());
        // The activity is started here directly, and the method returns null instead of an intent.
        activity.startActivity(intent);
        return null;
    }
}
