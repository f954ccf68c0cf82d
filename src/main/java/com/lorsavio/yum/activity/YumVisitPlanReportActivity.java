/*
 * Opens the web report page of subordinates' visit plans for a report guid and query parameters.
 * open only delegates to start, which fixes the title and every boolean display flag.
 */
package com.lorsavio.yum.activity;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;

/**
 * 拜访计划查看：按报表guid和查询参数打开下级的拜访计划报表页面
 */
public class YumVisitPlanReportActivity extends NaviWebViewActivity {

    public static void start(Context context, String guid, JSONObject params) {
        startReportWithParamsFull(context, guid, "拜访计划查看", params, false, true, false, true, false, true);
    }

    public static void open(Context context, String guid, JSONObject params) {
        start(context, guid, params);
    }
}
