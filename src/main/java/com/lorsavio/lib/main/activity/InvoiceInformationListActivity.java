/*
 * Fetches all invoice records from the cloud service and lists them in a vertical RecyclerView, or
 * shows a no-data layout instead. The base URL comes from preferences and is sent through
 * NetWorkMgr together with a fixed path. The success callback parses the JSON into InvoiceInfoBean
 * objects, builds the adapter and registers this activity as its item click listener. A tap opens
 * InvoiceInformationDetailActivity with the chosen bean under "invoiceData".
 */
package com.lorsavio.lib.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.adapter.InvoiceListAdapter;
import com.lorsavio.lib.main.data.InvoiceInfoBean;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;

import java.util.List;

public class InvoiceInformationListActivity extends BaseActivity implements InvoiceListAdapter.OnItemClickListener {

    private ImageButton backButton;
    private RecyclerView listView;
    /**
     * Replaced on each successful load. onClick indexes into it using the adapter's position.
     */
    private List<InvoiceInfoBean> invoiceList;
    private InvoiceListAdapter adapter;
    private RelativeLayout noDataLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_list_layout);
        WatermarkUtil.applyPlainWatermark(this, findViewById(R.id.main_layout), -854790);
        backButton = findViewById(R.id.backBtn);
        listView = findViewById(R.id.list_view);
        noDataLayout = findViewById(R.id.no_data_layout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        queryInvoiceList();
    }

    private void queryInvoiceList() {
        String url = PrefUtils.getString(this,"vivotrain_DocumentCount_url", "");
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                Log.d("queryAllList",result);
                if (!TextUtils.isEmpty(result)) {
                    // An empty array switches to the no-data layout, while one or more records
                    // show the list.
                    invoiceList = JSON.parseArray(result, InvoiceInfoBean.class);
                    if (invoiceList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                    // A fresh adapter is created for every successful response instead of updating
                    // an existing one.
                    adapter = new InvoiceListAdapter(InvoiceInformationListActivity.this, invoiceList);
                    adapter.setOnItemClickListener(InvoiceInformationListActivity.this);
                    listView.setAdapter(adapter);
                } else {
                    // An empty response body is treated the same as an empty list.
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });

        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(url, "/jsbs-vmsg/invoiceinfo/queryAllList", false, resultParser);
    }

    @Override
    public void onClick(int position) {
        Intent intent = new Intent(this, InvoiceInformationDetailActivity.class);
        intent.putExtra("invoiceData", invoiceList.get(position));
        this.startActivity(intent);
    }

    /**
     * Lets the status bar colour be set on the first onResume only; later resumes skip it.
     */
    private boolean statusBarPending = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (statusBarPending) {
            StatusBarUtils.setStatusBarColor(this, com.lorsavio.base.R.color.bar_white);
            statusBarPending = false;
        }
    }
}
