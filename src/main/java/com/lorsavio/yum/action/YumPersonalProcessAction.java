/*
 * Opens a web page in NaviWebViewActivity, using the base URL stored under
 * pro_personal_process_url plus the stored mobile number and fixed type parameters. The page title
 * and the exit-confirmation message both use the menu item's name, and the base URL is also passed
 * separately as the last argument.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.utils.PrefUtils;

public class YumPersonalProcessAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        String mobile = DbEditor.INSTANCE.getString("mobile", "");
        String baseUrl = PrefUtils.getString(activity, "pro_personal_process_url", "");
        // Both stored values default to empty. With no base URL the result starts with "?phone=",
        // and with no mobile number it contains "phone=&type=1&newType=1".
        String url = baseUrl + "?phone=" + mobile + "&type=1&newType=1";
        String exitMsg =
                "是否确定退出" + menuItem.getName() + "？";
        NaviWebViewActivity.startOaPage(activity, url, menuItem.getName(), false, true, true,
                exitMsg, false, true, true, baseUrl);
        return null;
    }
}
