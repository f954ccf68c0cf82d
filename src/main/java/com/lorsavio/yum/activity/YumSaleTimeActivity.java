/*
 * Edits one store's opening hours. onCreate reads the store from EXTRA_DATA and shows its name and
 * current hours. When those hours contain a "~" range, it pre-fills two hour-and-minute pickers
 * from the first comma-separated segment. submitSaleTime checks that both times are set and that
 * the end is later, then joins them as "start~end" and updates the store row on the server. Only
 * after that succeeds does it write the same value to the local yum_store_info table and return it
 * to the caller as sale_time.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.DateSelectView;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.lorsavio.yum.utils.YumTimeUtil;

/**
 * 门店营业时间：修改EXTRA_DATA门店的营业时段（"开始~结束"），保存到服务端和本地门店表，并以sale_time返回
 */
public class YumSaleTimeActivity extends BaseActivity {

    /**
     * The store being edited. It must be present in EXTRA_DATA, because its name, sale time and
     * guid are read without a null check.
     */
    private YumStoreInfo storeInfo;
    private DateSelectView startView;
    private DateSelectView endView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_sale_time);
        storeInfo = (YumStoreInfo) getIntent().getSerializableExtra("EXTRA_DATA");

        TopBar topBar = findViewById(R.id.panel_top);
        topBar.setTitle("营业时间");
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });
        ((TextView) findViewById(R.id.nameView)).setText("门店：" + storeInfo.getName());
        // Stored hours may hold several segments joined by commas and are displayed
        // space-separated: "09:00~12:00,14:00~22:00" shows as "09:00~12:00 14:00~22:00".
        String saleTime = storeInfo.getSale_time();
        ((TextView) findViewById(R.id.saleTimeView)).setText("当前营业时间：" + (TextUtils.isEmpty(saleTime) ? "无" : saleTime.replace(",", " ")));

        startView = findViewById(R.id.startView);
        endView = findViewById(R.id.endView);
        startView.setLabel("开始时间");
        startView.setType(DateTimeSelectionView.Type.HOURS_MINS);
        endView.setLabel("结束时间");
        endView.setType(DateTimeSelectionView.Type.HOURS_MINS);
        // 已有营业时间时以第一段预填
        if (!TextUtils.isEmpty(saleTime) && saleTime.contains("~")) {
            // Only the first segment is pre-filled, e.g. 09:00~12:00 from the value above; each
            // part is parsed as today's date at that time with zero seconds.
            String[] times = YumTimeUtil.splitTimeRange(saleTime.split(",")[0]);
            startView.setDate(DateUtil.parseDate(DateUtil.getTodayDate() + " " + times[0] + ":00"));
            endView.setDate(DateUtil.parseDate(DateUtil.getTodayDate() + " " + times[1] + ":00"));
        }

        findViewById(R.id.sale_time_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                submitSaleTime();
            }
        });
    }

    private void submitSaleTime() {
        // Both pickers must hold a value before any time comparison, since getDate is read next.
        if (startView.isDateEmpty() || endView.isDateEmpty()) {
            showToast("请选择营业时间");
            return;
        }
        // Equal times are rejected too, so 09:00 to 09:00 fails.
        if (endView.getDate().getTime() <= startView.getDate().getTime()) {
            showToast("结束时间需大于开始时间");
            return;
        }
        // The new value is a single start~end range and replaces the whole stored string,
        // including any extra comma-separated segments.
        final String saleTime = startView.getDateStr() + "~" + endView.getDateStr();
        JSONObject values = new JSONObject();
        values.put("sale_time", saleTime);
        showProgressDialog("提交数据中...");
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // The local store table is written only after the server update succeeds, so the
                // cached value never runs ahead of the server.
                DatabaseUtil.executeSql("update yum_store_info set sale_time = ? where guid = ?", new Object[]{saleTime, storeInfo.getGuid()});
                Intent data = new Intent();
                // The caller receives the new value under sale_time with RESULT_OK, so it can use
                // it without reading the table again.
                data.putExtra("sale_time", saleTime);
                setResult(RESULT_OK, data);
                finishSelf();
            }
        });
        NetWorkMgr.INSTANCE.execCloudUpdate("yum_store_info", storeInfo.getGuid(), values, parser);
    }
}
