/*
 * Starts a query screen built by YumFeedbackListQueryCreator through QueryLauncher, passing null
 * for the other two arguments. The menu item is ignored, and null is returned because the launcher
 * opens the screen itself.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.querymodule.launcher.QueryLauncher;
import com.lorsavio.yum.querycreator.YumFeedbackListQueryCreator;

public class YumFeedbackAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        QueryLauncher.startQuery(baseActivity, null, new YumFeedbackListQueryCreator(), null);
        return null;
    }

}
