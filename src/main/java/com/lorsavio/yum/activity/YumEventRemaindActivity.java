/*
 * Shows the current user's reminders as plain text rows in a simple list. onCreate sets the title
 * from EXTRA_TITLE, attaches an empty ArrayAdapter and calls loadReminds once. The success
 * callback clears the adapter and adds one two-line string per reminder. The empty view appears
 * whenever no rows are present.
 */
package com.lorsavio.yum.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.yum.R;

import java.util.List;

/**
 * 事件提醒：列出当前用户的提醒事项(时间、标题、内容)，标题取菜单名称(EXTRA_TITLE)
 */
public class YumEventRemaindActivity extends BaseActivity {

    /**
     * Backing adapter for the list, filled only by the callback in loadReminds.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_simple_list);
        TopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle(getIntent().getStringExtra("EXTRA_TITLE"));
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
            }
        });
        ListView listView = findViewById(R.id.listView);
        // The empty view is shown while the adapter has no rows, including before the request
        // returns.
        listView.setEmptyView(findViewById(R.id.emptyView));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        loadReminds();
    }

    private void loadReminds() {
        showLoadingDialog("加载数据中...");
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                List<JSONObject> list = JsonUtil.parseList(result);
                // Clearing first means a repeated load replaces the rows rather than duplicating
                // them.
                adapter.clear();
                if (list != null) {
                    for (JSONObject item : list) {
                        // Each row reads "remind_time  title" with the content on the next line;
                        // Java string concatenation turns a missing field into the text null.
                        adapter.add(item.getString("remind_time") + "  " + item.getString("title") + "\n" + item.getString("content"));
                    }
                }
            }
        });
        // The request is scoped to the current user through the emp_id query parameter.
        NetWorkMgr.INSTANCE.execCloudInterface("pssing-biz/event-remind/list?emp_id=" + BaseApplication.getUserId_2(), false, parser);
    }
}
