/*
 * Lists the shops the user is in charge of and lets the user report or modify last month's sales
 * figure for one of them. Each onResume posts an empty JSON body to the shop-list endpoint. The
 * response fills shopList, which both the adapter and the click handler index by position. A row
 * click with type 1 or 2 opens a bottom-sheet dialog whose commit calls reportSales, and a
 * successful report reloads the list; type 3 opens the shop detail screen. selectedShop carries
 * the tapped shop from the click through the dialog to the request.
 */
package com.lorsavio.yum.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.StoreSalesListItemAdapter;
import com.lorsavio.yum.bean.InchargeShopBean;
import com.lorsavio.yum.bean.InchargeShopResp;
import com.lorsavio.yum.bean.ReportOrModifyReq;
import com.luck.picture.lib.tools.ToastUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Receives row clicks from StoreSalesListItemAdapter through onClick(position, type).
 */
public class StoreSalesReportListActivity extends BaseActivity implements StoreSalesListItemAdapter.OnAdapterItemClickListener {

    private ImageButton backButton;
    private ImageButton addButton;
    private RecyclerView listView;
    private TextView topTipsView;
    private View noDataLayout;

    private StoreSalesListItemAdapter adapter;

    /**
     * Last parsed shop-list response; its endDay feeds both the tip text and the adapter's day
     * threshold.
     */
    private InchargeShopResp shopResp;

    /**
     * The same list instance handed to adapter.setData, so an adapter position indexes it directly
     * in onClick.
     */
    private List<InchargeShopBean> shopList;

    /**
     * Shop tapped last. It is set in onClick before the dialog opens and read again when
     * reportSales builds the request, so a later tap replaces it.
     */
    private InchargeShopBean selectedShop;

    /**
     * Kept as a field so the cancel and commit listeners can dismiss it; each showReportDialog
     * call replaces it with a new dialog.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_sales_report_layout);
        listView = this.findViewById(R.id.list_view);
        backButton = findViewById(R.id.backBtn);
        addButton = findViewById(R.id.addBtn);
        topTipsView = findViewById(R.id.top_tips);
        noDataLayout = findViewById(R.id.nodate_layout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreSalesReportListActivity.this, StoreAddActivity.class);
                intent.putExtra("isModify", false);
                startActivity(intent);
            }
        });

        // The activity is both the adapter's click listener and the source of its data; rows stay
        // empty until loadInchargeShops sets data.
        adapter = new StoreSalesListItemAdapter(this);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
        WatermarkUtil.applyPlainWatermark(this, listView, Color.TRANSPARENT);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The inherited enabled flag makes the white status bar color apply once; clearing it
        // skips the call on later resumes until something sets it again.
        if (enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
        // The list reloads on every resume, so rows reflect changes made on screens started from
        // here.
        loadInchargeShops();
    }

    /**
     * 加载负责门店的列表
     */
    private void loadInchargeShops() {
        JSONObject json = new JSONObject();
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String response) {
                Log.d("TAGsumList", response);
                // An empty response only shows the no-data toast and leaves the list and the
                // no-data layout as they were.
                if (!TextUtils.isEmpty(response)) {
                    shopResp = JSON.parseObject(response, InchargeShopResp.class);
                    if (shopResp != null) {
                        shopList = shopResp.getList();
                        // For example, an endDay of "5" produces a tip asking for sales to be
                        // reported before 24:00 on day 5 of each month.
                        topTipsView.setText("每月" + shopResp.getEndDay() + "日24点之前上报销量");
                    }
                    // A null or empty list shows the no-data layout; the adapter receives new
                    // data, a threshold and a refresh only in the non-empty branch.
                    if (shopList == null || shopList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        adapter.setData(shopList);
                        // day stays 0 when endDay does not parse as an int, for example an empty
                        // or non-numeric string, and that 0 becomes the adapter's threshold.
                        int day = 0;
                        try {
                            day = Integer.parseInt(shopResp.getEndDay());
                        } catch (Exception e) {

                        }
                        adapter.setDayThreshold(day);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(StoreSalesReportListActivity.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });
        // documentCountUrl is inherited and serves as the host prefix for both endpoints used in
        // this class.
        String url = documentCountUrl + "/jsbs-vmsg/exclusiveShop/queryInchargeShopList";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, json, parser);
    }


    @Override
    public void onClick(int position, int type) {
        // The tapped row is recorded before dispatching so the dialog and the request can use it.
        // Types 1 and 2 share one dialog, for reporting and for modifying. Type 3 opens
        // StoreSalesDetailActivity with the shop id under "storeId". Any other type only updates
        // selectedShop.
        selectedShop = shopList.get(position);
        switch (type) {
            case 1:
            case 2:
                showReportDialog(type);
                break;
            case 3: {
                Intent intent = new Intent(this, StoreSalesDetailActivity.class);
                intent.putExtra("storeId", selectedShop.getId());
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * 展示上报或者修改的弹窗
     */
    private void showReportDialog(final int type) {
        // A fresh bottom-sheet dialog is built on each call. Type 1 gets the report title. Any
        // other type gets the modify title and, when a shop is selected, the field is prefilled
        // with its current salesQty and the cursor is placed at the end.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.report_dialog_layout, null);
        TextView cancel = contentView.findViewById(R.id.update_cancel);
        TextView commit = contentView.findViewById(R.id.update_commit);
        TextView titleView = contentView.findViewById(R.id.title);
        final EditText inputNumEdit = contentView.findViewById(R.id.inputNumEdit);

        inputNumEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        if (type == 1) {
            titleView.setText("上报上月销量");
        } else {
            titleView.setText("修改上月销量");
            if (selectedShop != null) {
                inputNumEdit.setText("" + selectedShop.getSalesQty());
                inputNumEdit.setSelection(inputNumEdit.getText().toString().length());
            }
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows the prompt toast and keeps the dialog open.
                if (!TextUtils.isEmpty(inputNumEdit.getText().toString().trim())) {
                    // Text that does not parse as an int, such as a value beyond
                    // Integer.MAX_VALUE, is not submitted and the dialog stays open.
                    int inputNum = 0;
                    try {
                        inputNum = Integer.parseInt(inputNumEdit.getText().toString().trim());
                    } catch (Exception e) {
                        ToastUtils.s(StoreSalesReportListActivity.this, "请输入上月销量");
                        return;
                    }
                    // The dialog is dismissed before the request is sent, so a failed request
                    // leaves only the failure toast and the user must reopen the dialog.
                    dialog.dismiss();
                    reportSales(inputNum, type);
                } else {
                    ToastUtils.s(StoreSalesReportListActivity.this, "请输入上月销量");
                }
            }
        });

        dialog.setContentView(contentView);
        // The layout params are read only after setContentView, because a view inflated with a
        // null parent has none until it is attached. Setting the width to the screen width makes
        // the sheet span the display.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        // Pins the dialog to the lower edge of the screen and uses ActionSheetDialogStyle2 as its
        // window animation.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogStyle2);
        dialog.show();
    }


    /**
     * 上报或者修改销量
     */
    private void reportSales(final int qty, final int type) {
        // If building the request throws JSONException, json stays the empty object created here
        // and is still posted.
        JSONObject json = new JSONObject();
        try {
            ReportOrModifyReq req = new ReportOrModifyReq();
            req.setQty(qty);
            req.setCollectChannel("APP");
            req.setExclusiveShopId(selectedShop.getId());
            // Calendar.MONTH is zero-based, so its raw value is already last month's one-based
            // number; in March it is 2, giving "<year>-02".
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);

            //上个月的时间
            if (month == 0) {
                year = year - 1;
                month = 12;
            }
            // Months below 10 get a leading zero so the value always has the form yyyy-MM.
            if (month < 10) {
                req.setCollectYearMonth(year + "-0" + month);
            } else {
                req.setCollectYearMonth(year + "-" + month);
            }
            // The request bean is serialized and parsed back to produce the JSONObject the network
            // call takes.
            json = JSON.parseObject(JSON.toJSONString(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser parser = new NetResultParser(this);
        // On success a toast matching the type is shown and the list reloads so the new quantity
        // appears; on failure the server's error message is shown.
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String response) {
                if (type == 1) {
                    Toast.makeText(StoreSalesReportListActivity.this, "上报成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(StoreSalesReportListActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                }
                loadInchargeShops();
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorCode, String errmsg) {
                Toast.makeText(StoreSalesReportListActivity.this, errmsg, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });
        String url = documentCountUrl + "/jsbs-vmsg/exclusiveShopSales/reportOrModify";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, json, parser);
    }

}
