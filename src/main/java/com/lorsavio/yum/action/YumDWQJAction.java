/*
 * When the menu item is chosen, this sends a server query for today's visit plan and opens the
 * submit form built by YumVisitItemDNQJAddFormCreator. The query name depends on the role name
 * stored in DbEditor. For each row in the reply, the success callback sets isVisitStore to 1 on
 * the store in the local yum_store_info table whose guid matches. menuAction does not wait for
 * that callback, so nothing makes the form open after the stores are marked.
 */
package com.lorsavio.yum.action;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.FormLauncher;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.yum.activity.YumCommonFormSubmitActivity;
import com.lorsavio.yum.formcreator.YumVisitItemDNQJAddFormCreator;

import java.util.ArrayList;
import java.util.List;

public class YumDWQJAction extends BaseMenuAction {
    /**
     * 查询当天的拜访计划，并将其中的门店标记为拜访门店
     * @param context
     */
    private void initData(final Context context) {
        // A missing role name defaults to empty. That role, and any role other than the two
        // checked below, uses the general q_sfa_visit_plan query.
        String roleName = DbEditor.INSTANCE.getString("rolesName", "");
        String queryName = "q_sfa_visit_plan";
        if ("督导".equals(roleName)) {
            queryName = "q_sfa_visit_plan_for_bs_ts";
        } else if ("业务经理".equals(roleName)) {
            queryName = "q_sfa_visit_plan_for_bs_dsm";
        }
        final NetResultParser netResultParser = new NetResultParser(context);
        netResultParser.setKeepLoading(true);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                // If the reply parses to null, the loop is skipped and no rows are touched. Each
                // element is read for its "guid" field, and a guid that matches no stored store
                // updates nothing.
                JSONArray jsonArray = JSON.parseArray(s);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject holoStore = jsonArray.getJSONObject(i);
                        // This method only ever sets the flag to 1 and never resets it.
                        String sql = "update yum_store_info set isVisitStore=1 where guid =?";
                        DatabaseUtil.execSql(sql, new Object[]{holoStore.getString("guid")});
                    }
                }
            }
        });

        // The query has a single filter, visit_date equal to today's date as formatted by
        // DateUtil.getCurrentDate, so only today's plan rows come back.
        String currentDate = DateUtil.getCurrentDate();
        List<NetWorkMgr.Condition> conditionList = new ArrayList<>();
        NetWorkMgr.Condition condition = new NetWorkMgr.Condition();
        condition.setCode("visit_date");
        condition.setOp("=");
        condition.setValue(currentDate);
        conditionList.add(condition);
        NetWorkMgr.INSTANCE.queryData("mobi2", queryName, null, null, conditionList, netResultParser, null);
    }

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        // initData only starts the request. The store updates happen later, inside the callback,
        // while the form launch below goes ahead.
        initData(activity);
        FormLauncher.startFormClass(activity, YumCommonFormSubmitActivity.class, new YumVisitItemDNQJAddFormCreator(false, true), menuItem.getName(), null);
        return null;
    }
}
