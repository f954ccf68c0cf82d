/*
 * Salary detail entry: it calls the inherited gotoAction with the team-management payslip key
 * "yum_submenu_gzt" and returns null.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;

/**
 * 工资明细：与团队管理子菜单的工资条（yum_submenu_gzt）相同
 */
public class PassingSalaryDetailAction extends YumTeamManagerSubMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        gotoAction("yum_submenu_gzt", baseActivity);
        return null;
    }
}
