/*
 * Opens the visit summary list in one of three modes chosen from the stored role name; the static
 * gotoAction can be called directly without a menu item, and menuAction simply delegates to it.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.activity.YumVisitSummaryListActivity;
import com.lorsavio.yum.utils.YumVisitUtils;

/**
 * 拜访总结列表页
 */
public class YumVisitSummaryListAction extends BaseMenuAction {


    public static void gotoAction(BaseActivity activity)
    {
        String rolesName = DbEditor.INSTANCE.getString("rolesName","");
        //根据角色进入不同界面（1:业代 3:主管）
        if(YumVisitUtils.isSalesStaffRole(rolesName))
        {
            YumVisitSummaryListActivity.start(activity,1);
        }else if(YumVisitUtils.isSupervisor(rolesName))
        {
            YumVisitSummaryListActivity.start(activity,3);
        }else
        {
            YumVisitSummaryListActivity.start(activity,2);
        }

    }


    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {

       gotoAction(activity);

        return null;
    }
}
