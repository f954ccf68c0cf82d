/*
 * Opens ApproveManagerMainActivity with the whole MenuItem under MENU_DATA. Unlike most other
 * actions here it sets no EXTRA_TITLE, and it returns null because the activity is started
 * directly.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.workflow.activity.ApproveManagerMainActivity;

public class YumProcessApprovalAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        Intent it = new Intent(activity, ApproveManagerMainActivity.class);
        it.putExtra("MENU_DATA", menuItem);
        activity.startActivity(it);
        return null;
    }
}
