/*
 * Lists every store from the local yum_store_info table as a multiple-choice list for one date. It
 * checks the stores found in that day's server plan and, when editable, submits the checked stores
 * as one bs_visit_plan row. startForResult passes plan type, date and edit flag as extras;
 * onCreate reads them back, builds the list, then calls loadDayPlan. List positions match indexes
 * in stores, and both the check step and savePlan rely on that. A successful save sets RESULT_OK
 * and finishes.
 */
package com.lorsavio.lib.core.visitplan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 某天的拜访门店：列出门店，勾选当天已计划的门店；可编辑时保存为当天的拜访计划并返回RESULT_OK
 */
public class VisitPlanSelectedStoreActivity extends BaseActivity {

    private int planType;
    private String date;
    private boolean canEdit;
    private ListView listView;
    private List<JSONObject> stores;

    /**
     * week和day是固定周期计划的第几周、星期几，不定日计划（planType 4）传0，按date保存。
     * 门店数模式下过去的日期以canEdit为false只读打开。
     */
    public static void startForResult(Activity activity, int planType, int week, int day, String date, boolean canEdit, boolean storeCountMode, int requestCode) {
        Intent intent = new Intent(activity, VisitPlanSelectedStoreActivity.class);
        intent.putExtra("plan_type", planType);
        intent.putExtra("date", date);
        intent.putExtra("can_edit", canEdit);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitplan_activity_selected_store);
        // A missing plan_type extra falls back to 4, and a missing can_edit extra leaves the
        // screen read-only.
        planType = getIntent().getIntExtra("plan_type", 4);
        date = getIntent().getStringExtra("date");
        canEdit = getIntent().getBooleanExtra("can_edit", false);

        TopBar topBar = findViewById(R.id.visitplan_store_topbar);
        topBar.setTitle(date);
        // The save text appears only when editable, and rightBtnClick checks canEdit again, so a
        // tap on a read-only screen does nothing.
        if (canEdit) {
            topBar.setRightText(getString(R.string.visitplan_store_save));
        }
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
                if (canEdit) {
                    savePlan();
                }
            }
        });

        // The query has no ORDER BY, so list positions follow the order the rows come back in;
        // names and stores share that order.
        stores = DatabaseUtil.queryJsonList("select guid, name from yum_store_info", null);
        List<String> names = new ArrayList<>();
        for (JSONObject store : stores) {
            names.add(store.getString("name"));
        }
        listView = findViewById(R.id.visitplan_store_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Read-only days show the planned stores without letting them change.
        listView.setEnabled(canEdit);

        // This runs after the adapter is set, because the callback checks items by position.
        loadDayPlan();
    }

    /**
     * 查询当天计划，勾选其中的门店
     */
    private void loadDayPlan() {
        JSONObject args = new JSONObject();
        args.put("empGuid", BaseApplication.getCurrentUserId());
        args.put("visitDate", date);
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String data) {
                // An empty response leaves every store unchecked, and a response without a list is
                // skipped by the null check in the loop.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                JSONArray list = JSON.parseObject(data).getJSONArray("list");
                for (int i = 0; list != null && i < list.size(); i++) {
                    // Each plan entry is compared with every store guid, so every matching store
                    // is checked; a guid that matches no store is ignored.
                    String guid = list.getJSONObject(i).getString("displayGuid");
                    for (int j = 0; j < stores.size(); j++) {
                        if (stores.get(j).getString("guid").equals(guid)) {
                            listView.setItemChecked(j, true);
                        }
                    }
                }
            }
        });
        String url = PrefUtils.getString(this, "vivotrain_DocumentCount_url", "") + "/jsbs-vmsg/sfavisitplan/queryPerDayVisitPlan";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, args, parser);
    }

    /**
     * 勾选的门店作为当天的计划提交（替换当天原有计划）
     */
    private void savePlan() {
        JSONArray value = new JSONArray();
        // Positions never checked read as false from the sparse array, so only checked stores are
        // added; with none checked, an empty value array is still submitted.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < stores.size(); i++) {
            if (checked.get(i)) {
                JSONObject item = new JSONObject();
                item.put("store_guid", stores.get(i).getString("guid"));
                item.put("store_name", stores.get(i).getString("name"));
                item.put("visit_type", "SFA_STORE");
                // Each item gets the current epoch milliseconds at the moment it is built.
                item.put("arrangement", System.currentTimeMillis());
                value.add(item);
            }
        }
        JSONObject values = new JSONObject();
        values.put("tenant_id", DbEditor.INSTANCE.getString("tenantId", ""));
        values.put("emp_guid", BaseApplication.getCurrentUserId());
        values.put("create_emp", BaseApplication.getCurrentUserId());
        values.put("user_name", BaseApplication.getUserName());
        values.put("visit_date", date);
        values.put("plan_type", planType);
        // The row carries a fixed status literal and the tenant id read from DbEditor.
        values.put("status", "未审核");
        values.put("value", value);
        JSONObject row = new JSONObject();
        row.put("tableName", "bs_visit_plan");
        row.put("values", values);
        JSONArray rows = new JSONArray();
        rows.add(row);

        // The progress dialog is shown before the request; on success the screen returns RESULT_OK
        // to its caller and closes.
        showProgress("保存中...");
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String data) {
                setResult(RESULT_OK);
                finishSelf();
            }
        });
        NetWorkMgr.INSTANCE.execCloudMultiInsert(rows, null, NetPostMgr.NetWorkParam.FILETYPE_NORMAL, parser);
    }
}
