package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.workflow.activity.ApproveStartActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;

/**
 * Opens a common form by a fixed form id, titled with the menu entry's name.
 */
public class YumHunterPlanAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        ApproveStartActivity.start(activity, menuItem.getName(), null, 1, null, 0, null, "2af068a8ea894450b544112748afa1ca", null);
        return null;
    }
}
