/*
 * Handles the feedback center's submenu by action string. "emp/feedback" opens the employee
 * feedback screen for result with request code 1. Any other non-null action opens
 * FeedBackManagerMainActivity with that action as feedback_flag. A null action does nothing, and
 * every path returns null because the screen is started here.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.activity.feedback.FeedBackManagerMainActivity;
import com.lorsavio.yum.activity.feedback.YumFeedBackModuleSubMenuActivity;

/**
 * 反馈中心的子菜单：员工反馈打开反馈页面，三个客户反馈入口打开同一页面，只有feedback_flag不同
 */
public class FeedBackSubMenuAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        String action = menuItem.getAction();
        if (action == null) {
            return null;
        }
        if ("emp/feedback".equals(action)) {
            baseActivity.startActivityForResult(YumFeedBackModuleSubMenuActivity.createFeedbackIntent(baseActivity), 1);
        } else {
            Intent intent = new Intent(baseActivity, FeedBackManagerMainActivity.class);
            intent.putExtra("feedback_flag", action);
            baseActivity.startActivity(intent);
        }
        return null;
    }
}
