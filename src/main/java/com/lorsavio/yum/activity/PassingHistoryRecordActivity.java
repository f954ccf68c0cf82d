/*
 * Lists visit records for one plan. loadData runs a server list query under a fixed query id, with
 * the "param" intent extra as hunter_plan_guid, and replaces both the shown list and the full list
 * with the result. Each row shows the submit time, the visitor's name and post; tapping a row
 * opens that record in CommonFormActivity under a fixed form id. Search is hidden, and the search
 * and refresh hooks do nothing.
 */
package com.lorsavio.yum.activity;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.form.activity.CommonFormActivity;
import com.lorsavio.lib.common.activity.AbstractDataListActivity;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.yum.R;

import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class PassingHistoryRecordActivity extends AbstractDataListActivity<JSONObject>
{
    @Override
    protected int getItemLayoutId()
    {
        return R.layout.yum_list_item_history_record;
    }

    @Override
    protected View createHeaderView(ViewGroup root)
    {
        // Returning null means the list has no header.
        return null;
    }

    @Override
    protected void bindItemView(ViewHolder holder, final JSONObject item, int position)
    {
        // data_time is read as epoch milliseconds; fastjson's getLongValue gives 0 when the key is
        // missing.
        holder.setText(R.id.item_time,"提交时间："+ DateUtil.formatDateTime(item.getLongValue("data_time")));
        holder.setText(R.id.item_person,"拜访人员："+item.getString("visit_person_name"));
        holder.setText(R.id.item_post,"拜访岗位："+item.getString("visit_person_post"));
        holder.getConvertView().setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                // The tapped row's JSON object is passed as the form data.
                CommonFormActivity.openForm(mActivity, "拜访记录", "83b6d63e65614562b4b3054d71d4328a", item, null,
                        null,true,false,null,false);
            }
        });
    }

    @Override
    protected String getListTitle()
    {
        return null;
    }

    @Override
    protected String getSearchHint()
    {
        return null;
    }

    @Override
    protected void onSearch(String input)
    {

    }


    @Override
    protected void onRefreshData()
    {
    }

    @Override
    protected boolean isSearchHidden()
    {
        return true;
    }

    @Override
    protected void loadData()
    {
        showProgressDialog("加载数据中...");
        NetQueryResultParser parser=new NetQueryResultParser(this);
        parser.setQuerySuccListener(new QuerySuccListener()
        {
            @Override
            public void doWhenSucc(QueryResultInfo qrinfo)
            {
                // Both lists are cleared first so a reload replaces rather than appends; a null
                // result leaves them empty.
                dataList.clear();
                allDataList.clear();
                List<JSONObject> infos = qrinfo.fetchJsonListResult();
                if (infos != null){
                    dataList.addAll(infos);
                    allDataList.addAll(infos);
                }
                refreshListView();
            }
        });
        // The extra may be null, and it is passed to the query as it is.
        String param=getIntent().getStringExtra("param");
        QueryInfo qinfo = new QueryInfo.Builder("a8143daf3b5c11ebb54a0c42a1f03496")
                .addParameter("hunter_plan_guid",param)
                .build();
        NetQueryMgr.queryList(qinfo, parser);
    }
}
