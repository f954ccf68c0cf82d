/*
 * Opens the store visit list screen with a plain Intent carrying no extras. menuAction starts it
 * directly and returns null, not an Intent.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.visit.view.YumStoreVisitListActivity;

public class YumStoreVisitListAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        Intent intent = new Intent(baseActivity, YumStoreVisitListActivity.class);
        baseActivity.startActivity(intent);
        return null;
    }
}
