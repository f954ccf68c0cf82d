/*
 * Opens YumEventRemaindActivity titled with the chosen menu item's name under EXTRA_TITLE. It
 * returns null because the activity is started here rather than handed back as an Intent.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.yum.activity.YumEventRemaindActivity;

public class YumEventRemaindAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        Intent it = new Intent(activity, YumEventRemaindActivity.class);
        it.putExtra("EXTRA_TITLE", menuItem.getName());
        activity.startActivity(it);
        return null;
    }
}
