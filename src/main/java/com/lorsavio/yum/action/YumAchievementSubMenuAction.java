package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;

/**
 * 业绩子菜单（基层、督导、经理等业绩）：业绩页面尚无实现（AbstractYumAchievementsActivity没有子类），提示暂未开放
 */
public class YumAchievementSubMenuAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        CommonTools.showToast(baseActivity, "暂未开放");
        return null;
    }
}
