/*
 * Lists one customer's orders for a chosen date range and opens an order's detail report on tap.
 * The customer comes from the "param" extra set by YumCustomerListActivity. loadData combines it
 * with the start and end dates from dateSelectView and fills allDataList and filterDataList from
 * the response. bindItemView shows the order code, quantity, total and time, and a tap passes
 * orderId and orderCode to openOrderDetail.
 */
package com.lorsavio.yum.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.common.activity.AbstractDataListActivity;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.yum.R;

import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class YumCustomerOrderListActivity extends AbstractDataListActivity<JSONObject> {
    /**
     * Returns true together with isShowDateFilter, because the query carries the date range and
     * has to be fetched again when the range changes.
     */
    @Override
    protected boolean isReloadOnDateChange() {
        return true;
    }

    @Override
    protected void loadData() {
        showProgressDialog("加载数据中...");
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String json) {
                // Clearing first makes each reload, including one after a date change, replace the
                // rows rather than add to them.
                allDataList.clear();
                filterDataList.clear();
                List<JSONObject> objs = JsonUtil.parseObjectList(json);
                allDataList.addAll(objs);
                filterDataList.addAll(objs);
                notifyDataChanged();
            }
        });
        // customer_id comes from the launching intent, so a launch without "param" puts the text
        // null into the query. The dates come from dateSelectView in its own format.
        String url="pssing-biz/v2/remote/getOrder?customer_id="+getIntent().getStringExtra("param")+
                "&start_date="+dateSelectView.getFormatStartDate()+"&end_date="+dateSelectView.getFormatEndDate();
        NetWorkMgr.INSTANCE.execCloudInterface(url,false,parser);
    }

    @Override
    protected boolean isShowDateFilter() {
        return true;
    }

    @Override
    protected String getSearchHint() {
        return "请输入客户名称";
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.yum_list_item_customer_order_list;
    }

    @Override
    protected void initExtraData() {

    }

    @Override
    protected void filterData(String key) {
        // Filters on customerName with a case-sensitive substring match. An empty key restores all
        // rows, and rows without a customerName drop out for any non-empty key.
        if(TextUtils.isEmpty(key)){
            filterDataList.addAll(allDataList);
        }else{
            for (final JSONObject obj : allDataList) {
                String customerName=obj.getString("customerName");
                if(!TextUtils.isEmpty(customerName)&&customerName.contains(key)){
                    filterDataList.add(obj);
                }
            }
        }
    }

    @Override
    protected void bindItemView(ViewHolder holder, final JSONObject obj, int position) {
        holder.setText(R.id.item_orderno,"订单编码："+obj.getString("orderCode"));
        holder.setText(R.id.item_count,"台数："+obj.getString("quantity"));
        holder.setText(R.id.item_order_amount,"订单总额（元）："+obj.getString("total"));
        holder.setText(R.id.item_order_time,"订单时间："+obj.getString("orderTime"));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YumCustomerOrderListActivity.this.openOrderDetail(obj.getString("orderId"),obj.getString("orderCode"));
            }
        });
    }

    /**
     * 获取组件
     */
    @Override
    protected View createHeaderView(ViewGroup parent) {
        return null;
    }

    @Override
    protected String getEmptyTip() {
        return null;
    }

    private void openOrderDetail(final String orderId, final String orderCode) {
        // The order's id and code go to the watermarked report as order_id and order_code. The
        // report is titled 客户订单查询 and is opened by the fixed id string.
        JSONObject urlParamObj = new JSONObject();
        urlParamObj.put("order_id", orderId);
        urlParamObj.put("order_code", orderCode);
        NaviWebViewActivity.startReportWithWatermark(this, "aff053f4c5e24291a35571fc65dd69ff", "客户订单查询", urlParamObj, false, false, true, true, false, true);
    }

}
