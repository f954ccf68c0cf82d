/*
 * Lists the current user's submitted visit plan rows in a list built on the shared data-list base,
 * with search hidden. loadData runs a saved query filtered by the user's guid and tenant, replaces
 * both row lists with the result, and refreshes the view. bindItemView turns each JSON row into
 * date, visit target, time slot and status lines.
 */
package com.lorsavio.yum.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.common.activity.AbstractDataListActivity;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryCnd;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.yum.R;

import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 拜访计划提交记录：本人已提交的计划（与周计划同一查询），每条显示日期、拜访对象、时段和审核状态
 */
public class PassingVisitPlanSubmitRecordActivity extends AbstractDataListActivity<JSONObject> {

    @Override
    protected int getItemLayoutId() {
        return R.layout.yum_list_item_plan_submit_record;
    }

    @Override
    protected View createHeaderView(ViewGroup root) {
        return null;
    }

    @Override
    protected void bindItemView(ViewHolder holder, JSONObject item, int position) {
        holder.setText(R.id.item_date, "计划日期：" + item.getString("visit_date"));
        // An empty visit_emp_name falls back to store_name, so a row with no person but store_name
        // X shows 拜访对象：X.
        String name = TextUtils.isEmpty(item.getString("visit_emp_name")) ? item.getString("store_name") : item.getString("visit_emp_name");
        holder.setText(R.id.item_name, "拜访对象：" + name);
        holder.setText(R.id.item_time, "计划时段：" + item.getString("visit_time"));
        String status = item.getString("status");
        String reason = item.getString("describe_message");
        // The reason is appended in full-width brackets only when present: status 拒绝 with reason
        // 时间冲突 shows 拒绝（时间冲突）, while a row without a reason shows only its status.
        holder.setText(R.id.item_status, TextUtils.isEmpty(reason) ? status : status + "（" + reason + "）");
    }

    @Override
    protected boolean isSearchHidden() {
        return true;
    }

    @Override
    protected void loadData() {
        showProgressDialog("加载数据中...");
        NetQueryResultParser parser = new NetQueryResultParser(this);
        parser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo qrinfo) {
                // Both lists are cleared first, so each reload replaces the earlier rows instead
                // of appending to them. A null result leaves the list empty.
                dataList.clear();
                allDataList.clear();
                List<JSONObject> infos = qrinfo.fetchJsonListResult();
                if (infos != null) {
                    dataList.addAll(infos);
                    allDataList.addAll(infos);
                }
                refreshListView();
            }
        });
        // The saved query is selected by this fixed id and narrowed to rows whose emp_guid is the
        // current user's guid and whose tenant_id is the current tenant.
        QueryInfo queryInfo = new QueryInfo.Builder("908083462D9E41F78CA3860B77E9D6FD")
                .addCondition(new QueryCnd("emp_guid", "=", BaseApplication.getUserGuid()))
                .addCondition(new QueryCnd("tenant_id", "=", BaseApplication.getTenantId()))
                .build();
        NetQueryMgr.queryList(queryInfo, parser);
    }
}
