/*
 * Menu action for the visit plan that opens the visit-plan add screen with the menu item's name as
 * its title, and returns null since it starts the screen itself.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.activity.YumVisitPlanAddActivity;

/**
 * 拜访计划
 */
public class YumVisitPlanAction extends BaseMenuAction {

    public YumVisitPlanAction(){};



    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        //进入拜访计划制定
        Intent intent = new Intent(activity, YumVisitPlanAddActivity.class);
        intent.putExtra("EXTRA_TITLE",menuItem.getName());
        activity.startActivity(intent);
        return null;
    }


}
