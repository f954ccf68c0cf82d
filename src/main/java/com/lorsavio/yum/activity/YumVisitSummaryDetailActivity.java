/*
 * Shows one visit summary read-only from the JSON item in EXTRA_DATA and lets a handler pass or
 * fail it. onCreate parses the item into the item field and fills the label rows and remark boxes
 * through setRow and setRemark. It shows the audit buttons only when the list type is not 0 and
 * the status reads 待审核. Either button calls audit, which posts the item's guid with the chosen
 * status to the audit endpoint and closes the screen on success.
 */
package com.lorsavio.yum.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.FormTextView;
import com.lorsavio.lib.component.view.RemarkView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.yum.R;

/**
 * 拜访总结详情：EXTRA_DATA为列表项（JSON），EXTRA_TYPE为列表类型（0:提交人 其他:处理人）。
 * 处理人可审核待审核的总结（合格/不合格），返回后列表在onResume中重新加载。
 */
public class YumVisitSummaryDetailActivity extends BaseActivity {

    /**
     * Parsed once in onCreate and read again by audit for its guid, so it is set before any audit
     * button can be tapped.
     */
    private JSONObject item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_visitsummary_detail);
        // JSON.parseObject returns null for a missing extra, and the getString calls below then
        // throw, so callers must always pass the item.
        item = JSON.parseObject(getIntent().getStringExtra("EXTRA_DATA"));
        // Defaults to 0, the submitter's view, which never shows the audit buttons.
        int listType = getIntent().getIntExtra("EXTRA_TYPE", 0);

        TopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle("拜访总结详情");
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
            }
        });
        setRow(R.id.storeNameView, "门店名称", item.getString("storeName"));
        setRow(R.id.empNameView, "提交人", item.getString("empName"));
        setRow(R.id.timeView, "提交时间", item.getString("dataTime"));
        setRow(R.id.statusView, "审核状态", item.getString("auditStatus"));
        setRemark(R.id.pointView, "痛点需求", item.getString("painInfo"));
        setRemark(R.id.improveView, "售点改进方案", item.getString("saleImprovePlan"));

        View auditLayout = findViewById(R.id.auditLayout);
        // Example: list type 3 with status 待审核 shows the buttons. Type 0, or any other status such
        // as 合格, hides them.
        if (0 != listType && "待审核".equals(item.getString("auditStatus"))) {
            auditLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.passBtn).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    audit("合格");
                }
            });
            findViewById(R.id.rejectBtn).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    audit("不合格");
                }
            });
        } else {
            auditLayout.setVisibility(View.GONE);
        }
    }

    private void setRow(int id, String label, String content) {
        FormTextView view = findViewById(id);
        view.setLabel(label);
        view.setContent(content);
    }

    private void setRemark(int id, String label, String content) {
        RemarkView view = findViewById(id);
        view.setAlert(label);
        view.setContent(content);
        view.setReadOnly(true);
    }

    private void audit(final String status) {
        showProgressDialog("提交数据中...");
        JSONObject body = new JSONObject();
        body.put("guid", item.getString("guid"));
        // status is one of the two values the buttons pass, 合格 or 不合格.
        body.put("auditStatus", status);
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                showToast("提交成功");
                finishSelf();
            }
        });
        // The success callback shows a toast and closes this screen, which takes the handler back
        // to the list.
        NetWorkMgr.INSTANCE.execCloudInterface(NetConfig.getApiUrl(), "pssing-biz/visit-summary/audit", body, parser);
    }
}
