/*
 * Lists hunter-plan records for a chosen date range and opens the forms and report screens tied to
 * them. No data loads when the screen opens. loadData runs when the date view's query button is
 * pressed, or when a form started with request code 99 returns RESULT_OK. Each successful query
 * refills both allDataList, which holds the full result, and dataList, which holds the shown rows.
 * filterData rebuilds dataList from allDataList by name or phone. The add, edit and row-tap paths
 * all open the same form key, so every change made there comes back through onActivityResult.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.form.activity.CommonFormActivity;
import com.lorsavio.form.row.FormSelectRow;
import com.lorsavio.form.util.BaseFormCustomLogic;
import com.lorsavio.form.view.FormModuleView;
import com.lorsavio.form.view.contract.GotoActionListener;
import com.lorsavio.lib.common.activity.AbstractDataListActivity;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.utils.YumVisitUtils;

import com.zhy.adapter.abslistview.ViewHolder;

import io.reactivex.ObservableSource;

import java.util.List;

/**
 * 猎人计划
 */
public class YumHunterPlanActivity extends AbstractDataListActivity<JSONObject> {

    /**
     * Supplies the start and end dates for each query; its query button is the first trigger for
     * loadData, since isAutoLoad returns false.
     */
    private DateTimeSelectionView dateSelectionView;


    @Override
    protected int getLayoutResId() {
        return R.layout.yum_activity_hunter_plan;
    }


    @Override
    protected void initViews() {
        super.initViews();
        dateSelectionView = findViewById(R.id.panel_dateview);

        TextView addBtn = findViewById(R.id.panel_add);

        // Only non-sales staff get the right button labelled as a summary; onRightBtnClick then
        // picks the report by role.
        boolean notStuffClient = YumVisitUtils.isNotSalesStaff();
        if(notStuffClient){
            setRightBtnText("汇总");
        }
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefills the new form with the role name and the two centers saved at login,
                // each defaulting to "" when never stored. Only this add path attaches
                // HunterPlanCustomLogic, and request code 99 links the form's result back to
                // onActivityResult.
                JSONObject param = new JSONObject();
                param.put("role_name", DbEditor.INSTANCE.getString("rolesName",""));
                param.put("perf_center_id", DbEditor.INSTANCE.getString("yum_performance_centerid", ""));
                param.put("perf_center_name", DbEditor.INSTANCE.getString("yum_performance_center", ""));
                param.put("acctg_center_id",DbEditor.INSTANCE.getString("yum_accounting_centerid", ""));
                param.put("acctg_center_name",DbEditor.INSTANCE.getString("yum_accounting_center", ""));
                CommonFormActivity.startForResult(context, "猎人计划", "2af068a8ea894450b544112748afa1ca", param, 99, null, false, true, new HunterPlanCustomLogic(), false);
            }
        });

        dateSelectionView.setQueryBtnListener(new DateTimeSelectionView.OnQueryBtnClickListener() {
            @Override
            public void onQueryBtnClick(String beginDate, String endDate) {
                // Empties the search box before reloading, so the box agrees with the unfiltered
                // list that the success callback shows.
                searchLayout.setContent("");
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        showLoadingDialog("加载数据中...");
        NetQueryResultParser parser = new NetQueryResultParser(this);
        parser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo queryResultInfo) {
                // Both lists are cleared on every success, so a reload replaces rows instead of
                // appending them. A null or empty result leaves both lists empty, and refreshList
                // still runs so the old rows disappear.
                allDataList.clear();
                dataList.clear();
                List<JSONObject> listResult = queryResultInfo.fetchJsonListResult();
                if (listResult != null && !listResult.isEmpty()) {
                    allDataList.addAll(listResult);
                    dataList.addAll(listResult);
                }
                refreshList();
            }
        });

        // Both dates are sent as eight-digit year-month-day strings taken from the selection view
        // at the moment of the call.
        QueryInfo queryInfo = new QueryInfo.Builder("AC91426FE1B28D90E050840A06397638")
                .addParameter("start_date", dateSelectionView.formatStartWith("yyyyMMdd"))
                .addParameter("end_date", dateSelectionView.formatEndWith("yyyyMMdd"))
                .build();

        NetQueryMgr.queryList(queryInfo, parser);
    }


    @Override
    protected boolean isAutoLoad() {
        // False means opening the screen shows an empty list until the user queries or a form
        // returns.
        return false;
    }

    @Override
    protected String getSearchHint() {
        return "请输入姓名查询";
    }



    @Override
    protected void onRightBtnClick() {
        // Field roles, and business managers of any kind, go to the first branch. There the
        // business-manager test runs first, so a user who is both a manager and a supervisor gets
        // the center-based report. Other roles get the province-company report with no params, or
        // the accounting-center report.
        JSONObject param = new JSONObject();
        String f_url = null;
        String acctgCenterId = DbEditor.INSTANCE.getString("yum_accounting_centerid", "");
        boolean notFieldRole = YumVisitUtils.isNotFieldRole();
        if (!notFieldRole || YumVisitUtils.isBusinessManager()) {
            if(YumVisitUtils.isBusinessManager()){
                param.put("acctg_center_id", acctgCenterId);
                param.put("perf_center_id", DbEditor.INSTANCE.getString("yum_performance_centerid", ""));

                f_url = "bab911bf42f24965ac7b337dc435b384";
            } else if(YumVisitUtils.isSupervisor()) {
                String empGuid = BaseApplication.getUserId_2();
                param.put("emp_id", empGuid);
                f_url = "85351cf60af1431eaa4cb8e0de625cf3";
            }

        } else {
            if (DbEditor.INSTANCE.getBoolean("is_province_company", false)) {
                f_url = "122926e36b9f4258b975d10f3a898bd6";
            } else {
                param.put("acctg_center_id", acctgCenterId);
                f_url = "e2367057f304463db20af28bb1d28500";
            }
        }

        NaviWebViewActivity.startReportWithParamsFull(this, f_url, "猎人计划", param, false, true, false, true, false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 99 with RESULT_OK reloads; a cancelled form leaves the current list
        // untouched.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    @Override
    protected void filterData(String keyWord) {
        // An empty keyword restores the whole list. Otherwise, a row matches when its name or its
        // phone contains the keyword as a case-sensitive substring. The else-if adds a row once
        // even when both fields match, so keyword "138" on a row whose name and phone both contain
        // it yields one row.
        if (TextUtils.isEmpty(keyWord)) {
            dataList.addAll(allDataList);
        } else {
            for (JSONObject item : allDataList) {
                String yijuName = item.getString("name");
                String yijuPhone = item.getString("phone");

                if (!TextUtils.isEmpty(yijuName) && yijuName.contains(keyWord)) {
                    dataList.add(item);
                } else if (!TextUtils.isEmpty(yijuPhone) && yijuPhone.contains(keyWord)) {
                    dataList.add(item);
                }
            }
        }
    }


    @Override
    protected String getEmptyHint() {
        return null;
    }

    @Override
    protected View getHeaderView(ViewGroup viewGroup) {
        return null;
    }

    @Override
    protected int getItemLayoutResId() {
        return R.layout.yum_list_item_hunter_plan;
    }

    @Override
    protected void bindItemView(ViewHolder viewHolder, final JSONObject item, int position) {
        viewHolder.setText(R.id.item_name, "姓名：" + item.getString("name"));
        viewHolder.setText(R.id.item_phone, "电话号码：" + item.getString("phone"));
        // data_time is read as a long and formatted through DateUtil.
        viewHolder.setText(R.id.item_time, "创建时间：" + DateUtil.formatDateTime(item.getLongValue("data_time")));

        viewHolder.getView(R.id.item_history_record).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The history screen receives the row's guid under the "param" extra.
                Intent intent = new Intent(context, PassingHistoryRecordActivity.class);
                intent.putExtra("EXTRA_TITLE", "历史记录");
                intent.putExtra("param", item.getString("guid"));
                startActivity(intent);
            }
        });

        viewHolder.getView(R.id.item_visit_record).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                JSONObject param = new JSONObject();
                // Opens the visit-record form scoped to this hunter plan through
                // visit_hunter_related_guid.
                param.put("visit_hunter_related_guid", item.getString("guid"));
                CommonFormActivity.start(context, "拜访记录", "83b6d63e65614562b4b3054d71d4328a", param);
            }
        });

        viewHolder.getView(R.id.item_edit).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Writes the guid into the list item itself under PARAM_GUID, so the same
                // JSONObject in allDataList carries that key afterwards.
                item.put(CommonFormActivity.PARAM_GUID,item.getString("guid"));
                CommonFormActivity.startForEdit(context, "猎人计划", "2af068a8ea894450b544112748afa1ca",item,false,99);
            }
        });

        viewHolder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Tapping the row opens the same form key with the item and its guid, using
                // different flag values from the add path and no custom logic; its result also
                // returns under 99.
                String guid = item.getString("guid");
                CommonFormActivity.startForResult(context, "猎人计划", "2af068a8ea894450b544112748afa1ca", item, 99, guid, true, false, null, false);
            }
        });
    }

    // 自定义表单逻辑：为工作门店选择行的跳转加上搜索提示
    private static class HunterPlanCustomLogic extends BaseFormCustomLogic {

        /**
         * Fixed so the logic object, which is handed to the form activity on the add path, keeps a
         * stable serialized class version.
         */
        private static final long serialVersionUID = 1731187450037462162L;

        @Nullable
        @Override
        public ObservableSource<Object> initBaseData(FormModuleView formView) {
            // Does nothing if the form has no "work_store" row. Otherwise the listener intercepts
            // that row's navigation, adds the hint extra, and forwards the intent with the
            // original request code, so the picked store still lands in the row. Returning null
            // gives the form no extra source to load.
            FormSelectRow store_sel = (FormSelectRow) formView.findRowByKey("work_store");
            if (store_sel != null) {
                store_sel.setGotoActionListener(new GotoActionListener() {
                    @Override
                    public void gotoAction(Intent intent, Integer requestCode) {
                        intent.putExtra("searchHint", "请输入工作门店名称");
                        formView.gotoRowAction(store_sel, intent, requestCode);
                    }
                });
            }
            return null;
        }
    }
}
