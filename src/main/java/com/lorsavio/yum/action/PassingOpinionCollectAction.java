/*
 * Opens the opinion collection H5 page in NaviWebViewActivity under the menu item's name. The URL
 * is the cloud base URL joined with the page path by joinUrl, followed by the tenant id, employee
 * guid and employee name as query parameters after "#/".
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.utils.StringUtil;

/**
 * 意见征集（H5）
 */
public class PassingOpinionCollectAction extends BaseMenuAction {
    @Override
    public Intent menuAction(BaseActivity baseActivity, MenuItem menuItem) {
        // joinUrl only settles the slash between base and path; the parameter values are
        // concatenated as they are, without URL encoding.
        NaviWebViewActivity.startWebPage(baseActivity, StringUtil.joinUrl(BaseApplication.getCloudBaseUrl(), "pssing-biz/opinion-collect-m/index.html#/"
                + "?tenant_id=" + BaseApplication.getTenantId()
                + "&emp_guid=" + BaseApplication.getUserId_2()
                + "&emp_name=" + BaseApplication.getUserName()), menuItem.getName(), false, true, false);
        return null;
    }
}
