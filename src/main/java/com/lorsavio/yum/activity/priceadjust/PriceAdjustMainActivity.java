package com.lorsavio.yum.activity.priceadjust;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.PriceAdjustListItemAdapter;
import com.lorsavio.yum.bean.PriceAdjustItemBean;
import com.lorsavio.yum.bean.PriceAdjustMainReq;
import com.lorsavio.yum.bean.PriceAdjustMainResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a paged list of price adjustment drafts, pageSize per page. The list reloads from page 1
 * on every resume and grows when the user scrolls to the bottom.
 */
public class PriceAdjustMainActivity extends BaseActivity implements PriceAdjustListItemAdapter.OnAdapterItemClickListener {

    private ImageButton backButton;

    private RecyclerView recyclerView;

    private View noDataLayout;

    private PriceAdjustListItemAdapter adapter;

    private LinearLayoutManager layoutManager;

    private List<PriceAdjustItemBean> items;

    /**
     * Written in onScrolled and read when scrolling stops, to decide whether to load the next
     * page.
     */
    private int lastVisiblePosition;

    /**
     * A 1-based page number, sent as "current". After each response it becomes the server's
     * current page + 1.
     */
    private int currentPage = 1;

    private boolean isLastPage = false;

    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_price_adjust_main);

        backButton = this.findViewById(R.id.backBtn);
        recyclerView = findViewById(R.id.list_view);
        noDataLayout = findViewById(R.id.nodate_layout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PriceAdjustMainActivity.this.finish();
            }
        });

        items = new ArrayList<>();
        adapter = new PriceAdjustListItemAdapter(this);
        adapter.setOnAdapterItemClickListener(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 10 items loaded and last visible position 9, 9 + 1 >= 10, so page
                // 2 is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //停止滚动，并且最后一个可见的条目就是最后一个条目
                    if (layoutManager != null &&
                            (lastVisiblePosition + 1) >= layoutManager.getItemCount() && !isLastPage) {
                        loadDraftList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }

            }
        });

        //添加水印
        WatermarkUtil.addWatermark(this, recyclerView, Color.TRANSPARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (enabled){
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            //设置状态栏底色为白色
            enabled = false;
        }
        // Paging state resets before the load so each resume starts again from a fresh first page.
        currentPage = 1;
        items.clear();
        isLastPage = false;
        loadDraftList();
    }

    private void loadDraftList() {
        JSONObject jsonObject = new JSONObject();
        try {
            PriceAdjustMainReq req = new PriceAdjustMainReq();
            req.setSize(pageSize);
            req.setCurrent(currentPage);
            // If the conversion throws, the empty JSONObject created above is sent.
            jsonObject = JSON.parseObject(JSON.toJSONString(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser parser = new NetResultParser(this);
        final int requestPage = currentPage;
        parser.setSuccessCallback(new com.lorsavio.net.handle.SuccessCallback() {
            @Override
            public void doWhenSucc(String data) {
                // Only the response for the page still expected is applied; earlier or repeated
                // responses for the same page are ignored.
                if (requestPage != currentPage) {
                    return;
                }
                if (TextUtils.isEmpty(data)) {
                    Toast.makeText(PriceAdjustMainActivity.this, getResources().getString(R.string.request_no_data), Toast.LENGTH_SHORT).show();
                } else {
                    PriceAdjustMainResp resp = JSON.parseObject(data, PriceAdjustMainResp.class);
                    List<PriceAdjustItemBean> pageItems = resp.getList();
                    // A missing page or one shorter than pageSize ends paging. For example, 7 of
                    // 10 means no further loads. When the total is an exact multiple of 10, one
                    // extra request is needed to get the short page.
                    if (pageItems == null || pageItems.size() < pageSize) {
                        isLastPage = true;//最后一页
                    }
                    // Uses the page number the server returned, not a local increment.
                    currentPage = resp.getCurrPage() + 1;
                    if (pageItems != null) {
                        items.addAll(pageItems);
                    }
                    // The empty-state view depends on the whole accumulated list, not just this
                    // page.
                    if (items.size() == 0) {
                        //无数据
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        String url = documentCountUrl + "/jsbs-vmsg/inventoryPrice/inventoryDraftList";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, jsonObject, parser);
    }

    @Override
    public void onClick(int position, int button) {
        String baseUrl = PrefUtils.getString(this, "base_webview_url", "");
        // position indexes items, the same list handed to the adapter, so adapter positions match.
        String batchNumber = items.get(position).getBatchNumber();
        NaviWebViewActivity.startPriceAdjustPage(this, baseUrl + "subpage.html#/priceAdjustListStart?type=1", "", false, true, false, "", false,
                true, false, "", true, batchNumber, "");
    }
}
