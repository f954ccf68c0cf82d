/*
 * Menu action that opens an employee-management web page, building its query from the tenant, user
 * and role values held in the local key-value store.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.SimpleNaviWebViewActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.utils.StringUtil;

public class YumUserListAction extends BaseMenuAction {


    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {


        //访问H5界面
        String url = BaseApplication.getBaseUrl() + "/data-service/bs_emp_manage/index.html";

        JSONObject jsonParams = new JSONObject();
        // Each stored key falls back to an empty string, so a missing login value still yields the
        // parameter, only with an empty value.
        jsonParams.put("tenant_id",DbEditor.INSTANCE.getString("tenantId",""));
        jsonParams.put("emp_guid", DbEditor.INSTANCE.getString("userGuid",""));
        String param = StringUtil.toUrlParams(jsonParams);
        String rolesName = DbEditor.INSTANCE.getString("rolesName","");
        // The role name is appended after the converted parameters as its own role_type pair
        // rather than going through the JSON object.
        SimpleNaviWebViewActivity.startPage(activity, url+param+"&role_type="+rolesName, null,true,false,true);


        return null;
    }
}
