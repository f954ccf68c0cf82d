/*
 * Read-only notice history, filtered to notices whose notice_type equals the EXTRA_DATA extra.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsavio.lib.core.activity.NoticeHistoryActivity;
import com.lorsavio.lib.net.querymodule.bean.QueryCnd;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司公告列表查看，仅查看
 */
public class YumNoticeListActivity extends NoticeHistoryActivity {

    private String noticeType;

    /**
     * extra becomes noticeType. The type and unread count are stored under "param" and
     * EXTRA_UNREADED, which this class itself does not read.
     */
    public static void start(Activity context, String extra, String type, int unreaded) {
        Intent intent = new Intent(context, YumNoticeListActivity.class);
        intent.putExtra("EXTRA_DATA", extra);
        intent.putExtra("param", type);
        intent.putExtra("EXTRA_UNREADED", unreaded);//未读数
        context.startActivity(intent);
    }

    @Override
    protected List<QueryCnd> createExtraConditions() {
        // Builds one condition, notice_type = noticeType. The value is null when the extra was
        // absent.
        List<QueryCnd> conditions = new ArrayList<>();
        QueryCnd queryCnd = new QueryCnd();
        queryCnd.setCode("notice_type");
        queryCnd.setOp("=");
        queryCnd.setValue(noticeType);
        conditions.add(queryCnd);
        return conditions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the filter value exists before anything the base class
        // runs during creation.
        this.noticeType = getIntent().getStringExtra("EXTRA_DATA");
        super.onCreate(savedInstanceState);
    }
}
