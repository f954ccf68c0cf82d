/*
 * Shows the current user's customers as a searchable list and opens a customer's order list on
 * tap. loadData fetches customers for the employee id from BaseApplication.getUserId_2 and fills
 * both allDataList and filterDataList, and filterData narrows them by customer name. bindItemView
 * draws each row and hands the row's customerId to YumCustomerOrderListActivity as the "param"
 * extra.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.common.activity.AbstractDataListActivity;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.yum.R;

import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class YumCustomerListActivity extends AbstractDataListActivity<JSONObject> {

    @Override
    protected void loadData() {
        showProgressDialog("加载数据中...");
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String json) {
                // Both lists are cleared before refilling, so a repeated load replaces the rows
                // instead of appending duplicates, and the visible list resets to show every
                // customer.
                allDataList.clear();
                filterDataList.clear();
                List<JSONObject> objs = JsonUtil.parseObjectList(json);
                allDataList.addAll(objs);
                filterDataList.addAll(objs);
                notifyDataChanged();
            }
        });
        String url="pssing-biz/v2/remote/getCusList?emp_id="+ BaseApplication.getUserId_2();

        NetWorkMgr.INSTANCE.execCloudInterface(url,false,parser);
    }

    @Override
    protected String getSearchHint() {
        return "请输入客户名称";
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.yum_list_item_customer_list;
    }

    @Override
    protected void initExtraData() {

    }

    @Override
    protected void filterData(String key) {
        // An empty key restores all rows. Otherwise a row matches when its customerName is
        // non-empty and contains the key as a case-sensitive substring, so key "Li" keeps "Li
        // Ming" but not "li ming". A row with no customerName never matches a non-empty key.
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
    protected boolean isShowDateFilter() {
        return false;
    }

    @Override
    protected void bindItemView(ViewHolder holder, final JSONObject obj, int position) {
        holder.setText(R.id.item_name,obj.getString("customerName"));
        holder.setText(R.id.item_level,"客户级别："+obj.getString("customerLevel"));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,YumCustomerOrderListActivity.class);
                intent.putExtra("EXTRA_TITLE","客户订单查询");
                // customerId travels as "param", which YumCustomerOrderListActivity reads in its
                // loadData to build its order query.
                intent.putExtra("param",obj.getString("customerId"));
                startActivity(intent);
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

}
