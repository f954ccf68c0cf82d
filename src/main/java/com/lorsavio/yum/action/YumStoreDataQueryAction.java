/*
 * Opens the store data query screen with a plain Intent carrying no extras. menuAction starts it
 * directly and returns null, not an Intent.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.yum.activity.YumStoreDataQueryActivity;

public class YumStoreDataQueryAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        Intent intent = new Intent(baseActivity, YumStoreDataQueryActivity.class);
        baseActivity.startActivity(intent);
        return null;
    }
}
