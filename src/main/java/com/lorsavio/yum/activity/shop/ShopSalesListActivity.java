/*
 * Fetches the user's store sales list from the server each time the screen resumes and shows it in
 * a RecyclerView, with an empty-state view when the list has no items. The adapter calls back
 * onClick with a position and a type code chosen by the tapped control. That position is read
 * against salesList, the list from the last successful load, so the list given to the adapter and
 * the one indexed here must be the same.
 */
package com.lorsavio.yum.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.ShopSalesListItemAdapter;
import com.lorsavio.yum.bean.ShopSalesListItemBean;

import java.util.List;

public class ShopSalesListActivity extends BaseActivity implements ShopSalesListItemAdapter.OnAdapterItemClickListener {

    private ImageButton backButton;
    private RecyclerView listView;
    private View noDataLayout;

    private ShopSalesListItemAdapter adapter;

    /**
     * salesList is null until the first non-empty response, and each load replaces it with a new
     * parsed list.
     */
    private List<ShopSalesListItemBean> salesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_sales_list_layout);

        listView = findViewById(R.id.list_view);
        noDataLayout = findViewById(R.id.nodate_layout);
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        adapter = new ShopSalesListItemAdapter(this);
        // The activity itself receives item taps through onClick.
        adapter.setItemClickListener(this);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//布局管理器对象设置布局的方向，LinearLayoutManager.HORIZONTAL 为横向
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(adapter);

        WatermarkUtil.applyPlainWatermark(this,listView,Color.TRANSPARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }

        // Loading in onResume refreshes the list after the user returns from a report or detail
        // screen.
        loadSalesList();
    }

    private void loadSalesList() {
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                // An empty or null response only shows a toast and leaves the adapter with its
                // previous items.
                if (!TextUtils.isEmpty(s)) {
                    salesList = JSON.parseArray(s, ShopSalesListItemBean.class);
                    // An empty JSON array shows the no-data view, and the adapter is still given
                    // the empty list, clearing the rows.
                    if (salesList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }

                    adapter.setItems(salesList);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ShopSalesListActivity.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
                }
                Log.d("getCircleList",s);
            }
        });

        // Requests the list path relative to the inherited documentCountUrl base.
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(documentCountUrl, "/jsbs-vmsg/competingsale/list", false, parser);
    }

    @Override
    public void onClick(int position, int type) {
        // Type 1 opens ShopSalesReportActivity with isReport true and type 2 opens it with
        // isReport false, both titled with the store name. Type 3 opens ShopSalesDetailActivity
        // with only the store code, and other types do nothing.
        ShopSalesListItemBean bean = salesList.get(position);
        switch (type) {
            case 1:
                Intent reportIntent = new Intent(ShopSalesListActivity.this,ShopSalesReportActivity.class);
                reportIntent.putExtra("storeCode",bean.getStoreCode());
                reportIntent.putExtra("isReport",true);
                reportIntent.putExtra("title",bean.getStoreName());
                startActivity(reportIntent);
                break;
            case 2:
                Intent modifyIntent = new Intent(ShopSalesListActivity.this,ShopSalesReportActivity.class);
                modifyIntent.putExtra("storeCode",bean.getStoreCode());
                modifyIntent.putExtra("isReport",false);
                modifyIntent.putExtra("title",bean.getStoreName());
                startActivity(modifyIntent);
                break;
            case 3:
                Intent detailIntent = new Intent(ShopSalesListActivity.this,ShopSalesDetailActivity.class);
                detailIntent.putExtra("storeCode",bean.getStoreCode());
                startActivity(detailIntent);
                break;
        }
    }
}
