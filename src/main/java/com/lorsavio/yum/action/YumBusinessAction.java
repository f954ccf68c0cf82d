/*
 * Opens the business list screen titled with the tapped item's name, then returns null because
 * this method has already started the navigation.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.MenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.activity.YumBusinessListActivity;

public class YumBusinessAction extends MenuAction {
    @Override
    public Intent menuAction(BaseActivity activity, MenuItem item) {
        Intent intent = new Intent(activity, YumBusinessListActivity.class);
        intent.putExtra("EXTRA_TITLE", item.getName());
        activity.startActivity(intent);
        return null;
    }

}
