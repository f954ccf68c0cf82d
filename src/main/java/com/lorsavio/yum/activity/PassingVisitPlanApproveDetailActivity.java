/*
 * Shows one submitted batch of daily visit plans, parsed from a JSON array in the intent, and lets
 * an approver pass or reject the whole batch. onCreate renders each day as a date-and-status line
 * followed by its visits or a rest marker. It then either hides the reason box and buttons for
 * read-only viewing, or wires the two buttons to submitResult. submitResult sends one cloud update
 * per day record and counts outstanding replies in pending. The screen closes with RESULT_OK once
 * every update has succeeded.
 */
package com.lorsavio.yum.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.yum.R;

/**
 * 计划详情：EXTRA_DATA是一次提交的各天计划（bs_visit_plan行，value为当天的拜访对象）。
 * 未审核时可通过或拒绝（拒绝需填写原因），结果写回每天的status和describe_message；param为true时只查看
 */
public class PassingVisitPlanApproveDetailActivity extends BaseActivity {

    /**
     * Days parsed from EXTRA_DATA. Each element supplies the guid used for its update and may hold
     * a value array of visits.
     */
    private JSONArray dayPlans;
    private EditText reasonEdit;
    /**
     * Number of day updates still awaiting a success reply; set to the day count by submitResult
     * and decremented by each success callback.
     */
    private int pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passing_activity_visit_plan_approve_detail);
        boolean approved = getIntent().getBooleanExtra("param", false);
        dayPlans = JSON.parseArray(getIntent().getStringExtra("EXTRA_DATA"));
        // A missing extra yields a null array. Replacing it with an empty one lets the display
        // loop and the submit count run with zero days.
        if (dayPlans == null) {
            dayPlans = new JSONArray();
        }

        TopBar topBar = findViewById(R.id.panel_top);
        topBar.setTitle(TextUtils.isEmpty(title) ? "计划详情" : title);
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });

        StringBuilder content = new StringBuilder();
        for (int i = 0; i < dayPlans.size(); i++) {
            JSONObject day = dayPlans.getJSONObject(i);
            content.append(day.getString("visit_date")).append("  ").append(day.getString("status")).append('\n');
            JSONArray items = day.getJSONArray("value");
            // A day with no value array, or an empty one, is shown as a rest day; the inner loop's
            // null check then skips it.
            if (items == null || items.isEmpty()) {
                content.append("    休息\n");
            }
            for (int j = 0; items != null && j < items.size(); j++) {
                JSONObject item = items.getJSONObject(j);
                content.append("    ").append(item.getString("store_name")).append("  ").append(item.getString("visit_time")).append('\n');
            }
        }
        ((TextView) findViewById(R.id.plan_content)).setText(content.toString().trim());

        reasonEdit = findViewById(R.id.reason_edit);
        View bottomLayout = findViewById(R.id.bottom_layout);
        // Read-only mode (param true) hides both the reason input and the button bar, and returns
        // before any click handler is set.
        if (approved) {
            reasonEdit.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.approve_btn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submitResult("通过");
            }
        });
        findViewById(R.id.reject_btn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Rejecting requires a non-blank reason, while approving sends whatever reason
                // text is present, possibly an empty string.
                if (TextUtils.isEmpty(reasonEdit.getText().toString().trim())) {
                    showToast("请输入拒绝原因");
                    return;
                }
                submitResult("拒绝");
            }
        });
    }

    /**
     * 每天一次更新，全部完成后返回
     */
    private void submitResult(String status) {
        showProgressDialog("提交数据中...");
        // With two days, pending starts at 2: the first success leaves 1, and the second reaches 0
        // and closes the screen.
        pending = dayPlans.size();
        for (int i = 0; i < dayPlans.size(); i++) {
            JSONObject values = new JSONObject();
            values.put("status", status);
            // The same status and trimmed reason are written to every day of the batch.
            values.put("describe_message", reasonEdit.getText().toString().trim());
            NetResultParser parser = new NetResultParser(this);
            parser.setSuccessCallback(new SuccessCallback() {
                @Override
                public void doWhenSucc(String result) {
                    // Only success callbacks count down, so the screen closes after the last
                    // outstanding update succeeds.
                    pending--;
                    if (pending == 0) {
                        showToast("提交成功");
                        setResult(RESULT_OK);
                        finishSelf();
                    }
                }
            });
            // Each update targets the bs_visit_plan row identified by that day's guid.
            NetWorkMgr.INSTANCE.execCloudUpdate("bs_visit_plan", dayPlans.getJSONObject(i).getString("guid"), values, parser);
        }
    }
}
