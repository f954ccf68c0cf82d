/*
 * Opens the menu's configured URL in the app's web screen with the menu name as the title. It
 * returns no Intent, since the screen is started here.
 */
package com.lorsavio.lib.core.menu.action;

import android.content.Intent;

import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;

/**
 * 网页：在应用的网页界面中打开菜单配置的地址
 */
public class HtmlWebMenuAction extends BaseMenuAction {

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        NaviWebViewActivity.startWebPage(activity, menuItem.getUrl(), menuItem.getName(), false, true, false);
        return null;
    }
}
