/*
 * Lists the user's smart-platform feedback entries in a searchable list backed by
 * SmartPlatformListViewModel. onCreate builds the views and adapter first, then subscribes to the
 * view model's resultList, then requests a refresh, so every update reaches an adapter that
 * already exists. Search text goes to applyFilter, and tapping a row opens that entry in read-only
 * detail mode. The top-bar right button opens a blank submit form for result with request code 99,
 * and a RESULT_OK reply triggers another refresh.
 */
package com.lorsavio.yum.smartplatform.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.mvvm.view.BaseStatusActivity;
import com.lorsavio.yum.smartplatform.viewmodel.SmartPlatformListViewModel;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SmartPlatformListActivity extends BaseStatusActivity<SmartPlatformListViewModel> {
    /**
     * Stored as a field so the anonymous listeners can pass this activity to launch.
     */
    private final BaseActivity hostActivity = this;
    /**
     * Assigned in initViews; observeData must run after that, or onChanged would call refreshData
     * on null.
     */
    private CommonAdapter<JSONObject> adapter;

    private void observeData() {
        // The observer is tied to this activity's lifecycle, so it receives updates only while the
        // activity is started and is removed when it is destroyed.
        getViewModel().resultList.observe(this, new Observer<List<JSONObject>>() {
            @Override
            public void onChanged(List<JSONObject> data) {
                adapter.refreshData(data);
            }
        });
    }

    private void initViews() {
        TopBar topBar = findViewById(com.lorsavio.yum.R.id.panel_top);
        ListView listView = findViewById(com.lorsavio.yum.R.id.panel_listview);
        SearchLayoutView searchLayoutView = findViewById(com.lorsavio.yum.R.id.panel_search);
        View emptyView = findViewById(com.lorsavio.yum.R.id.panel_emptyview);

        topBar.setTitle("智慧平台");
        topBar.setRightText("反馈");

        // The empty view is shown whenever the adapter has no rows, including when a filter
        // matches nothing.
        listView.setEmptyView(emptyView);

        searchLayoutView.setHint("反馈标题模糊搜索");

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
                // 99 must match the code checked in onActivityResult. The null data opens an
                // empty, editable form.
                SmartPlatformSubmitActivity.launch(hostActivity,null,false,99);
            }
        });

        searchLayoutView.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String filterStr) {
                // Filtering is done by the view model; the filtered rows come back through
                // resultList.
                getViewModel().applyFilter(filterStr);
            }
        });

        adapter = new CommonAdapter<JSONObject>(this, com.lorsavio.yum.R.layout.yum_item_smart_platform_list) {
            @Override
            protected void convert(ViewHolder holder, final JSONObject item, int position) {
                TextView dateView = holder.getView(com.lorsavio.yum.R.id.dateView);
                TextView nameView = holder.getView(com.lorsavio.yum.R.id.nameView);
                TextView resultView = holder.getView(com.vivojsft.vmail.R.id.resultView);
                TextView contentView = holder.getView(com.vivojsft.vmail.R.id.contentView);

                // Missing date, title or result show as empty text, while a missing or empty
                // reason shows a placeholder.
                String dateStr = item.getString("data_time");
                if(dateStr==null) dateStr = "";
                String title = item.getString("title");
                if(title==null) title = "";
                String result_str = item.getString("result");
                if(result_str==null) result_str = "";
                String reason_str = item.getString("reason");
                if(TextUtils.isEmpty(reason_str)) reason_str = "无";

                nameView.setText(title);
                dateView.setText("反馈日期：" + dateStr);
                resultView.setText("反馈结果: " + result_str);
                contentView.setText("原因: " + reason_str);

                // open the feedback in detail mode
                holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // No request code is passed, so closing the detail screen does not trigger
                        // a refresh.
                        SmartPlatformSubmitActivity.launch(hostActivity,item,true,null);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    @NotNull
    @Override
    public SmartPlatformListViewModel createViewModel() {
        // A provider scoped to this activity returns the same view model across configuration
        // changes.
        return new ViewModelProvider(this).get(SmartPlatformListViewModel.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a form started from the top bar (code 99) that returns RESULT_OK reloads the list;
        // a cancelled form leaves the list unchanged.
        if(requestCode==99&&resultCode== Activity.RESULT_OK) {
            getViewModel().refresh(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorsavio.yum.R.layout.common_querylist_layout2);

        initViews();

        observeData();

        getViewModel().refresh(true);
    }
}
