/*
 * Shows the employees under one supervisor as a searchable list, with each row's avatar, name,
 * phone and position. onCreate reads the supervisor id, the right-button text and a serializable
 * OnItemClickListener from the extras that start() writes, then builds the views and fetches the
 * list. The network result fills allEmps and filteredEmps with the same YumEmpInfo objects. Each
 * search rebuilds filteredEmps, the list behind the adapter. Row clicks and the top bar's right
 * button go to the caller's listener. initViews runs before loadEmployees because both the load
 * callback and the search call notifyDataSetChanged on the adapter that initViews creates.
 */
package com.lorsavio.yum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumEmpInfo;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 下级人员
 */
public class YumLowLevelEmpListActivity extends BaseActivity {


    /**
     * List behind the adapter, which initViews hands this exact object. It is never reassigned,
     * only cleared and refilled, so every later update must go through this same instance.
     */
    private ArrayList<YumEmpInfo> filteredEmps = new ArrayList<>();
    private CommonAdapter<YumEmpInfo> adapter;
    private String supervisorId;
    private String rightText;
    /**
     * Taken from the intent in onCreate and may be null, so every use checks it first.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Full result of the last load, which only loadEmployees writes. filterEmployees reads it as
     * the source for each search.
     */
    private ArrayList<YumEmpInfo> allEmps = new ArrayList<>();


    /**
     * Rebuilds filteredEmps from allEmps, keeping their order. Null or empty text restores every
     * employee; otherwise only entries whose filter(searchText) returns true are kept. For
     * example, with three loaded employees of whom one matches, the list shrinks to that one
     * entry, and clearing the text brings back all three.
     */
    private void filterEmployees(String searchText) {
        filteredEmps.clear();
        if(TextUtils.isEmpty(searchText)) {
            filteredEmps.addAll(allEmps);
        }else {
            for(YumEmpInfo bean : allEmps) {
                if(bean.filter(searchText)) {
                    filteredEmps.add(bean);
                }
            }
        }
        // Depends on the adapter that initViews created, which exists before any search can fire.
        adapter.notifyDataSetChanged();
    }

    /**
     * The listener goes in as a Serializable extra under "param", which is why OnItemClickListener
     * extends Serializable. The value passed as url is stored under EXTRA_DATA, which onCreate
     * reads back as supervisorId.
     */
    public static void start(Context context, String title, String url, String rightText, OnItemClickListener itemClickListener) {
        Intent intent = new Intent(context, YumLowLevelEmpListActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_DATA", url);
        intent.putExtra("EXTRA_TYPE", rightText);
        intent.putExtra("param", (Serializable)itemClickListener);
        context.startActivity(intent);
    }

    /**
     * Shows a blocking progress view, then asks the cloud interface for the employees under
     * supervisorId. The success callback parses the reply and refreshes the list.
     */
    private void loadEmployees() {
        showBlockingProgress("加载界面中...");
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // Both lists are cleared first, so a repeated load replaces the earlier result
                // instead of appending to it.
                filteredEmps.clear();
                allEmps.clear();
                // Expects a top-level JSON array of employee objects. Each object's positionName
                // field becomes the employee's main post name.
                JSONArray jsonArray = JSON.parseArray(result);
                for(int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    YumEmpInfo emp = new YumEmpInfo();
                    emp.setEmpId(jsonObject.getString("empId"));
                    emp.setEmpName(jsonObject.getString("empName"));
                    emp.setMobile(jsonObject.getString("mobile"));
                    emp.setMainPostName(jsonObject.getString("positionName"));
                    emp.setDeptId(jsonObject.getString("deptId"));
                    emp.setDeptType(jsonObject.getString("deptType"));
                    // The same object goes into both lists, so filtering shares the instances and
                    // never copies them.
                    filteredEmps.add(emp);

                    allEmps.add(emp);
                }
                adapter.notifyDataSetChanged();
            }
        });

        NetWorkMgr.INSTANCE.execCloudInterface(
                NetConfig.getApiUrl(),
                "pssing-biz/v2/supervisior-emp?emp_id="+this.supervisorId,
                false,
                resultParser
        );
    }

    private void initViews() {
        TopBar tpbTopBar = findViewById(R.id.panel_top);
        SearchLayoutView searchView = findViewById(R.id.panel_search);
        ListView listView = findViewById(R.id.panel_listview);
        View emptyView = findViewById(R.id.panel_emptyview);

        // Falls back to a default list title when none is set.
        this.title = title!=null?title:"人员列表";
        tpbTopBar.setTitle(this.title);
        tpbTopBar.setRightText(this.rightText);
        listView.setEmptyView(emptyView);
        searchView.setHint("请输入人员名称或岗位");
        tpbTopBar.setTopBarClickListener(new ButtonClickListener() {

            @Override
            public void rightBtnClick() {
                // Forwards only when both the right text and a listener were given. It passes the
                // supervisor id, not a chosen employee.
                if(rightText!=null && itemClickListener!=null) {
                    itemClickListener.onRightBtnClick(YumLowLevelEmpListActivity.this, supervisorId);
                }
            }

            @Override
            public void leftBtnClick() {
                finishSelf();
            }
        });


        searchView.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String text) {
                filterEmployees(text);
            }
        });

        // Creates the adapter over filteredEmps and stores it in the field in the same step, so
        // later refreshes find it.
        listView.setAdapter(adapter = new CommonAdapter<YumEmpInfo>(this, R.layout.user_select_fragment_item, filteredEmps) {
            @Override
            public void convert(ViewHolder holder, final YumEmpInfo data, int position) {
                CommonImageView image = (CommonImageView)holder.getView(R.id.image);
                TextView name = (TextView)holder.getView(R.id.name);
                TextView phone = (TextView)holder.getView(R.id.phone);
                TextView role = (TextView)holder.getView(R.id.roleName);
                View rightBtn = holder.getView(R.id.rightIcon);

                String empName = data.getEmpName();
                String mobile = data.getMobile();
                String mainPostName = data.getMainPostName();

                name.setText(empName);
                role.setText(mainPostName);
                role.setVisibility(View.VISIBLE);
                phone.setText(mobile);
                rightBtn.setVisibility(View.VISIBLE);

                image.setPhone(mobile);
                image.setCircularImage(true);
                // The avatar shows the name's last character, so "Ann" gives "n" and a
                // one-character name shows itself. An empty or null name shows "#".
                if(TextUtils.isEmpty(empName)) {
                    image.setText("#");
                }else {
                    int length = empName.length();
                    if(length>1) {
                        image.setText(empName.substring(length-1, length));
                    }else {
                        image.setText(empName);
                    }
                }
                image.loadUrl(null);

                // A fresh listener is set at each bind, so a recycled row view always reports the
                // employee currently bound to it.
                holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if(itemClickListener!=null) {
                            itemClickListener.onItemClick(YumLowLevelEmpListActivity.this, data);
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_querylist_layout2);

        // Extras are read before initViews because the top bar text, the right-button handler and
        // row clicks use these fields.
        this.supervisorId = getIntent().getStringExtra("EXTRA_DATA");
        this.rightText = getIntent().getStringExtra("EXTRA_TYPE");
        this.itemClickListener = (OnItemClickListener) getIntent().getSerializableExtra("param");

        initViews();
        loadEmployees();
    }

    /**
     * Extends Serializable so that a caller's implementation can travel in the intent extras
     * written by start().
     */
    public interface OnItemClickListener extends Serializable {
        void onItemClick(BaseActivity activity, YumEmpInfo empInfo);
        void onRightBtnClick(BaseActivity activity, String supervisorId);
    }
}
