/*
 * Opens the menu's form, looked up by formid, in the web screen and passes department and user ids
 * as start parameters.
 */
package com.lorsavio.lib.core.menu.action;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;

/**
 * 表单：打开菜单绑定的H5表单（formid），与H5页面的go_to_form（UIJSModulePlugin）相同
 */
public class H5FormMenuAction extends BaseMenuAction {

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        JSONObject initParams = new JSONObject();
        // Department name and guid come from stored values and default to empty strings when
        // absent; emp_guid is the current user id.
        initParams.put("dept_name", DbEditor.INSTANCE.getString("deptName", ""));
        initParams.put("dept_guid", DbEditor.INSTANCE.getString("deptGuid", ""));
        initParams.put("emp_guid", BaseApplication.getCurrentUserId());
        NaviWebViewActivity.startReportWithParamsFull(activity, menuItem.getFormid(), menuItem.getName(), initParams, false, false, true, true, false, false);
        // No Intent is returned because the form screen has already been started.
        return null;
    }
}
