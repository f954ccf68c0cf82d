/*
 * Opens a common form titled with the menu item's name and bound to a fixed form id. It returns
 * null because CommonFormActivity is started directly.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.form.activity.CommonFormActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;

public class YumHunterPlanAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        CommonFormActivity.startCommonForm(activity, menuItem.getName(), "2af068a8ea894450b544112748afa1ca");
        return null;
    }
}
