/*
 * Opens the approval management main screen for its menu item without reading anything from the
 * item.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.MenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.workflow.activity.ApproveManagerMainActivity;

/**
 * 打开审批管理主界面的Action
 * 
 */
public class YumApproveAction extends MenuAction {
    @Override
    public Intent menuAction(BaseActivity activity, MenuItem item) {
        // Starts the activity directly and returns null, so the caller receives no intent to
        // launch.
        activity.startActivity(new Intent(activity, ApproveManagerMainActivity.class));
        return null;
    }
}
