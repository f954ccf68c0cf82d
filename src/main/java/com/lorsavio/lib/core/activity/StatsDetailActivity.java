/*
 * Lists per-representative statistics from the server, one row per representative with name, code
 * and one metric. The "type" intent extra chooses the metric: 0 shows valid counts, 1 shows sale
 * prices, 2 shows the visit rate and 3 shows the visit-plan completion rate, both rates as
 * percentages. onCreate builds the adapter over items before calling loadStats, whose callback
 * appends the parsed rows and refreshes the list.
 */
package com.lorsavio.lib.core.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.StringUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StatsDetailActivity extends BaseActivity implements ButtonClickListener {
    /**
     * Backing list of the adapter; loadStats appends to it in place.
     */
    private ArrayList<com.alibaba.fastjson.JSONObject> items = new ArrayList<com.alibaba.fastjson.JSONObject>();

    private CommonAdapter<com.alibaba.fastjson.JSONObject> adapter;

    private void loadStats() {
        // The progress indicator is dismissed only in the success callback.
        showProgress("");
        NetResultParser parser = new NetResultParser(this);
        SuccessCallback callback = new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                dismissProgress();
                // Each array element becomes one row; a null parse result leaves the list
                // unchanged.
                List<JSONObject> lst = JSON.parseArray(result, JSONObject.class);
                if(lst!=null) {
                    items.addAll(lst);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        parser.setSuccessCallback(callback);
        // No query parameters are sent with this request.
        NetWorkMgr.INSTANCE.queryData("mobi2", "get_index_statistics_detail", null, null, null, parser, null);
    }

    @Override
    public void leftBtnClick() {
        this.finishSelf();
    }

    @Override
    public void rightBtnClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statsdetail);
        // Defaults to 0, the valid-counts column, when the extra is missing.
        int type = getIntent().getIntExtra("type",0);
        String title = getIntent().getStringExtra("title");
        TopBar tb = findViewById(R.id.stats_detail_tops);
        tb.setTitle(title);
        ListView lv=findViewById(R.id.stats_detail_listView);
        adapter = new CommonAdapter<com.alibaba.fastjson.JSONObject>(this, R.layout.items_stats_detail, items) {
            @Override
            public void convert(ViewHolder ViewHolder, com.alibaba.fastjson.JSONObject info, int position) {
                String dsrname=  info.getString("name");
                String dsrcode=  info.getString("code");
                String validCounts=  info.getString("valid_counts");
                String salePrices=  info.getString("sale_prices");
                // Either rate may be null when the field is absent, and cases 2 and 3 treat null
                // as 0.
                Double visitRate =info.getDouble("visit_rate");
                Double compVisitPlanRate =info.getDouble("comp_visit_plan_rate");
                ViewHolder.setText(R.id.dsr_name, "代表  "+dsrname);
                ViewHolder.setText(R.id.dsr_code, "代表工号  "+dsrcode);
                switch (type) {
                    case 0:
                        ViewHolder.setText(R.id.info, validCounts); break;
                    case 1:
                        ViewHolder.setText(R.id.info, salePrices); break;
                    case 2:
                        if(visitRate==null) visitRate = 0.0d;
                        // The fraction is scaled to a percentage, so 0.8537 becomes 85.37, passed
                        // to formatDecimal with 2 as the second argument and followed by "%".
                        ViewHolder.setText(R.id.info, StringUtil.formatDecimal(visitRate*100, 2)+"%");
                        break;
                    case 3:
                        if(compVisitPlanRate==null) compVisitPlanRate = 0.0d;
                        ViewHolder.setText(R.id.info, StringUtil.formatDecimal(compVisitPlanRate*100, 2)+"%");
                        break;
                }
            }
        };
        lv.setAdapter(adapter);
        tb.setTopBarClickListener(this);
        loadStats();
    }
}
