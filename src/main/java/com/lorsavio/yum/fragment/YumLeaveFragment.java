/*
 * Shows one leave record read-only: initUI binds and labels four form fields, and initData sends a
 * single query keyed by businessId. When the query succeeds, its JSON result goes to setData,
 * which fills in the store name, the start and end times and the reason. setDataList does nothing
 * and isEmpty always returns false.
 */
package com.lorsavio.yum.fragment;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.bean.DataInfo;
import com.lorsavio.lib.component.view.FormTextView;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.workflow.fragment.WFDBaseFragment;
import com.vivojsft.vmail.R;

public class YumLeaveFragment extends WFDBaseFragment{
    private FormTextView storeView;
    private FormTextView startView;
    private FormTextView endView;
    private FormTextView remarkView;
    @Override
    public void setDataList(DataInfo dataInfo) {

    }

    @Override
    public int fetchContentViewResID() {
        return com.lorsavio.yum.R.layout.yum_fragment_leave;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void initData() {
        // The parser's success listener hands the query's JSON result to setData; no failure
        // handling is set here.
        NetQueryResultParser mQueryResultParser = new NetQueryResultParser(getActivity());
        mQueryResultParser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo queryResultInfo) {
                setData(queryResultInfo.fetchJsonResult());
            }
        });
        String guid = businessId;
        // businessId is sent as the guid parameter of the query with this fixed identifier, and
        // queryOne asks for a single record.
        NetQueryMgr.queryOne(new QueryInfo.Builder("8E90E76FF8824BF689630207204335AF").addParameter("guid", guid).build(), mQueryResultParser);
    }

    @Override
    public void initUI() {
        storeView = getView().findViewById(R.id.storeView);
        startView = getView().findViewById(com.lorsavio.yum.R.id.startView);
        endView = getView().findViewById(com.lorsavio.yum.R.id.endView);
        remarkView = getView().findViewById(com.lorsavio.lib.im.R.id.remarkView);
        storeView.setLabel("门店名称");
        startView.setLabel("开始时间");
        endView.setLabel("结束时间");
        remarkView.setLabel("请假事由");
    }

    @Override
    public void setData(JSONObject jsonObject) {
        // A null result leaves all four fields as initUI left them, with labels only.
        if(jsonObject!=null){
            storeView.setContent(jsonObject.getString("store_name"));
            // start_date and end_date are read as long values and shown through
            // DateUtil.formatTime.
            long start = jsonObject.getLong("start_date");
            long end = jsonObject.getLong("end_date");
            startView.setContent(DateUtil.formatTime(start));
            endView.setContent(DateUtil.formatTime(end));
            remarkView.setContent(jsonObject.getString("reason"));
        }

    }
}
