/*
 * Clock-in menu entry: it starts nothing itself, calls the inherited gotoAction with the
 * team-management key "yum_submenu_kqdk", and returns null.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;

/**
 * 考勤打卡：与团队管理子菜单的考勤打卡（yum_submenu_kqdk）相同
 */
public class PassingAttendanceClockinAction extends YumTeamManagerSubMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        gotoAction("yum_submenu_kqdk", baseActivity);
        return null;
    }
}
