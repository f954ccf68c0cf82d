/*
 * Lists notice types from a string array resource, each with its unread count, and opens the
 * notice list for a tapped type. types and unreadCounts are parallel arrays indexed by list
 * position, and showTypes rebuilds the adapter from them. onResume reloads the counts each time
 * the screen returns to the foreground, so the figures change after notices are read. A tap passes
 * the type as both title and type, together with its current count.
 */
package com.lorsavio.yum.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryCnd;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.yum.R;

import java.util.List;

/**
 * 通知公告的类型列表：每个类型显示未读数，点击进入该类型的公告列表(YumNoticeListActivity)
 */
public class YumNoticeTypeListActivity extends BaseActivity {

    /**
     * Type names from resources; their order decides both list position and count index.
     */
    private String[] types;
    /**
     * Unread notice count per type at the same index as types; all zero until the first query
     * returns.
     */
    private int[] unreadCounts;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_simple_list);
        types = getResources().getStringArray(R.array.yum_notice_types);
        unreadCounts = new int[types.length];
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
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setEmptyView(findViewById(R.id.emptyView));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes types and unreadCounts directly, which holds because showTypes
                // adds exactly one row per type, in order.
                YumNoticeListActivity.start(YumNoticeTypeListActivity.this, types[position], types[position], unreadCounts[position]);
            }
        });
        // Shows the types with zero counts straight away, before the query started in onResume
        // fills them in.
        showTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUnreadCounts();
    }

    private void showTypes() {
        adapter.clear();
        for (int i = 0; i < types.length; i++) {
            // A type with 3 unread notices shows as name（未读3条）; a type with 0 shows only its name.
            adapter.add(unreadCounts[i] > 0 ? types[i] + "（未读" + unreadCounts[i] + "条）" : types[i]);
        }
    }

    /**
     * 与公告列表同一查询，只取未读(read_status=0)，按notice_type计数
     */
    private void loadUnreadCounts() {
        NetQueryResultParser parser = new NetQueryResultParser(this);
        // This query runs on every resume, so its result message is turned off.
        parser.setShowResultMessage(false);
        parser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo resultInfo) {
                // A fresh array replaces the old one, so counts are not added on top of the
                // previous load.
                unreadCounts = new int[types.length];
                List<JSONObject> list = resultInfo.fetchJsonListResult();
                if (list != null) {
                    for (JSONObject notice : list) {
                        for (int i = 0; i < types.length; i++) {
                            // A notice whose notice_type matches no type name is not counted; a
                            // name listed twice in the resource would count the same notice in
                            // both rows.
                            if (types[i].equals(notice.getString("notice_type"))) {
                                unreadCounts[i]++;
                            }
                        }
                    }
                }
                showTypes();
            }
        });
        QueryCnd cnd = new QueryCnd();
        cnd.setCode("read_status");
        cnd.setOp("=");
        cnd.setValue("0");
        // The current user goes in as the empGuid parameter, while the read status is applied as a
        // query condition.
        QueryInfo query = new QueryInfo.Builder("792DBD974ACF4E0DADFCACB731EF8086")
                .addParameter("empGuid", BaseApplication.getCurrentUserId())
                .addCondition(cnd)
                .build();
        NetQueryMgr.queryList(query, parser);
    }
}
