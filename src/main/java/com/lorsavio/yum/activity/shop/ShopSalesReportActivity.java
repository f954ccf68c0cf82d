/*
 * Collects one store's sales figures per price range and submits them as a report. onCreate reads
 * the intent extras and starts loadReportPageInfo, which fetches today's page data into
 * reportPageInfo. populateBrandItems then builds one row of four number inputs per price range,
 * plus a totals footer. Each edit writes straight back into the fetched beans and calls
 * refreshTotals. The commit button calls submitReport, which checks every row, turns the whole
 * bean into JSON and posts it. isReport switches between a new report (blank inputs, report id
 * cleared, "--" for empty totals) and editing an existing one (prefilled inputs, "0" totals).
 */
package com.lorsavio.yum.activity.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.lorsavio.yum.bean.PriceRangeRes;
import com.lorsavio.yum.bean.ReportBrandMapBean;
import com.lorsavio.yum.bean.ReportDtoBean;
import com.lorsavio.yum.bean.ReportPageInfoBrand;
import com.lorsavio.yum.bean.ReportPageInfoRes;
import com.luck.picture.lib.tools.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 销量上报界面
 */
public class ShopSalesReportActivity extends BaseActivity {

    private Button commitButton;
    private TextView cancelButton;
    private TextView titleView;
    private TextView vivoTitle;
    private TextView oppoTitle;
    private TextView honourTitle;
    private TextView storeCountTitle;
    private LinearLayout itemContainer;
    /**
     * Taken from the "isReport" extra, default false. When true, inputs start blank, the report id
     * is cleared before submitting, totals below 1 show "--", and the success toast uses the
     * report wording. When false, inputs are prefilled and totals below 1 show "0".
     */
    private boolean isReport;
    private String storeCode;
    /**
     * Null until the load callback parses a response. The commit button and submitReport both
     * check it, so a tap before data arrives only shows a toast. After loading it is both the data
     * behind the form and the payload that gets submitted.
     */
    private ReportPageInfoRes reportPageInfo;
    /**
     * The footer cells are assigned only in populateBrandItems. refreshTotals writes to them
     * without a null check, so it must not run before the footer exists.
     */
    TextView totalVivo;
    TextView totalOppo;
    TextView totalHonour;
    TextView totalStoreCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_sales_report_layout);
        commitButton = findViewById(R.id.commit_btn);
        cancelButton = findViewById(R.id.cancel_btn);
        titleView = findViewById(R.id.title);
        vivoTitle = findViewById(R.id.title1);
        oppoTitle = findViewById(R.id.title2);
        honourTitle = findViewById(R.id.title3);
        storeCountTitle = findViewById(R.id.title4);
        itemContainer = findViewById(R.id.main_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        View rootView = findViewById(R.id.list_view);
        // The watermark goes on the list's root view with white as its colour argument. It is
        // applied before any rows are added.
        WatermarkUtil.applyPlainWatermark(this, rootView, Color.WHITE);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request may still be pending or may have failed. Submitting with no data is
                // refused with a toast instead of being passed to submitReport.
                if (reportPageInfo != null) {
                    submitReport();
                } else {
                    Toast.makeText(ShopSalesReportActivity.this, "没有获取到相应数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extras are read after the listeners are set up, but before loadReportPageInfo. The
        // request URL needs storeCode, and the row-building code needs isReport.
        isReport = getIntent().getBooleanExtra("isReport", false);
        titleView.setText(getIntent().getStringExtra("title"));
        storeCode = getIntent().getStringExtra("storeCode");
        loadReportPageInfo();
    }

    private void loadReportPageInfo() {
        Calendar calendar = Calendar.getInstance();
        // The date is the device's current time in the default time zone, formatted as a
        // four-digit year, two-digit month and two-digit day joined by hyphens. It is sent as the
        // salseDate query parameter, so the page data always matches the day the screen is opened.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String path = "/jsbs-vmsg/competingsale/getReportPageInfo?storeCode=" + storeCode + "&channel=APP&salseDate=" + format.format(calendar.getTime());
        NetResultParser parser = new NetResultParser(ShopSalesReportActivity.this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // A non-empty body replaces reportPageInfo even if it has no reportDto. In
                    // that case the form stays empty, but the commit button becomes active.
                    reportPageInfo = JSON.parseObject(s, ReportPageInfoRes.class);
                    if (reportPageInfo != null && reportPageInfo.getReportDto() != null) {
                        // The brand map supplies the four column header labels. Rows are still
                        // built when the map is missing; the headers just keep their layout text.
                        ReportBrandMapBean map = reportPageInfo.getReportDto().getBrandMap();
                        if (map != null) {
                            vivoTitle.setText(map.getVIVO());
                            oppoTitle.setText(map.getOPPO());
                            honourTitle.setText(map.getHONOUR());
                            storeCountTitle.setText(map.getSTORE_COUNT());
                        }
                        populateBrandItems();
                    }
                }
                Log.d("getMallList", s);
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errCode, String errMsg) {
                // The server's message is preferred; the error code is shown only when the message
                // is null. The form stays open so the user can back out with cancel.
                Toast.makeText(ShopSalesReportActivity.this, errMsg != null ? errMsg : errCode, Toast.LENGTH_SHORT).show();
            }
        });
        // The base address documentCountUrl and the relative path are passed separately here.
        // submitReport joins them itself instead.
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(documentCountUrl, path, false, parser);
    }

    private void populateBrandItems() {
        // Rows follow the list order of the price ranges. Each row keeps a reference to its own
        // item, so edits change the same objects that refreshTotals sums and submitReport
        // serialises.
        List<ReportPageInfoBrand> reportPageInfoBrandList = reportPageInfo.getReportDto().getPriceRangeVos();
        for (int i = 0; i < reportPageInfoBrandList.size(); i++) {
            ReportPageInfoBrand item = reportPageInfoBrandList.get(i);
            // The row is inflated with no parent. It is attached later by addView.
            View itemView = LayoutInflater.from(ShopSalesReportActivity.this).inflate(R.layout.shop_report_num_item_layout, null);
            EditText vivoEdit = itemView.findViewById(R.id.input1);
            vivoEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
            EditText oppoEdit = itemView.findViewById(R.id.input2);
            oppoEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
            EditText honourEdit = itemView.findViewById(R.id.input3);
            honourEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
            EditText storeCountEdit = itemView.findViewById(R.id.input4);
            storeCountEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
            TextView title = itemView.findViewById(R.id.title);
            title.setText(item.getRangStr());
            // Prefill happens before the text watchers are attached. If it came after, each
            // setText would fire afterTextChanged and call refreshTotals before the footer cells
            // exist.
            if (!this.isReport) {
                vivoEdit.setText("" + item.getBrandSalesVolume().getVIVO());
                oppoEdit.setText("" + item.getBrandSalesVolume().getOPPO());
                honourEdit.setText("" + item.getBrandSalesVolume().getHONOUR());
                storeCountEdit.setText("" + item.getBrandSalesVolume().getSTORE_COUNT());
            }
            vivoEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty or blank text stores 0. Text that Long.parseLong rejects, such as
                    // "12a" or a number beyond the long range, is caught silently and also stores
                    // 0. A valid entry like " 15 " is trimmed and stored as 15.
                    if (s.toString().trim().length() > 0) {
                        long v = 0;
                        try {
                            v = Long.parseLong(s.toString().trim());
                        } catch (Exception e) {
                        }
                        item.getBrandSalesVolume().setVIVO(Long.valueOf(v));
                    } else {
                        item.getBrandSalesVolume().setVIVO(Long.valueOf(0));
                    }
                    // Totals are recomputed after every change to the text, so the footer always
                    // reflects the current bean values.
                    refreshTotals();
                }
            });
            oppoEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().trim().length() > 0) {
                        long v = 0;
                        try {
                            v = Long.parseLong(s.toString().trim());
                        } catch (Exception e) {
                        }
                        item.getBrandSalesVolume().setOPPO(Long.valueOf(v));
                    } else {
                        item.getBrandSalesVolume().setOPPO(Long.valueOf(0));
                    }
                    refreshTotals();
                }
            });
            honourEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().trim().length() > 0) {
                        long v = 0;
                        try {
                            v = Long.parseLong(s.toString().trim());
                        } catch (Exception e) {
                        }
                        // Same parsing rules as the first brand column. The long is autoboxed by
                        // the setter call.
                        item.getBrandSalesVolume().setHONOUR(v);
                    } else {
                        item.getBrandSalesVolume().setHONOUR(Long.valueOf(0));
                    }
                    refreshTotals();
                }
            });
            storeCountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().trim().length() > 0) {
                        long v = 0;
                        try {
                            v = Long.parseLong(s.toString().trim());
                        } catch (Exception e) {
                        }
                        // The store-count column follows the same 0-on-empty and
                        // 0-on-parse-failure rules. submitReport later checks this value against
                        // the brand columns in the same row.
                        item.getBrandSalesVolume().setSTORE_COUNT(Long.valueOf(v));
                    } else {
                        item.getBrandSalesVolume().setSTORE_COUNT(Long.valueOf(0));
                    }
                    refreshTotals();
                }
            });
            itemContainer.addView(itemView);
        }
        //add total view
        View totalView = LayoutInflater.from(ShopSalesReportActivity.this).inflate(R.layout.shop_report_num_item_foot_layout, null);
        totalVivo = totalView.findViewById(R.id.total1);
        totalOppo = totalView.findViewById(R.id.total2);
        totalHonour = totalView.findViewById(R.id.total3);
        totalStoreCount = totalView.findViewById(R.id.total4);
        itemContainer.addView(totalView);
        // This first call fills the footer with totals for the loaded or blank values. Without it
        // the footer would stay empty until the first edit.
        refreshTotals();
    }

    /**
     * Each column is summed across all price ranges, and null fields count as zero. The result is
     * rendered per column: a sum below 1 shows "--" in report mode or "0" in edit mode. For
     * example, rows with 3 and 0 in the first column show "3", while all-zero rows in a new report
     * show "--".
     */
    private void refreshTotals() {
        List<ReportPageInfoBrand> reportPageInfoBrandList = reportPageInfo.getReportDto().getPriceRangeVos();
        long totalVivoNum = 0L;
        long totalOppoNum = 0L;
        long totalHonourNum = 0L;
        long totalStoreCountNum = 0L;
        // If the list is null, all four sums stay 0, and every cell shows the placeholder for the
        // current mode.
        if (reportPageInfoBrandList != null) {
            for (ReportPageInfoBrand item : reportPageInfoBrandList) {
                if (item.getBrandSalesVolume().getVIVO() != null) {
                    totalVivoNum += item.getBrandSalesVolume().getVIVO();
                }
                if (item.getBrandSalesVolume().getOPPO() != null) {
                    totalOppoNum += item.getBrandSalesVolume().getOPPO();
                }
                if (item.getBrandSalesVolume().getHONOUR() != null) {
                    totalHonourNum += item.getBrandSalesVolume().getHONOUR();
                }
                if (item.getBrandSalesVolume().getSTORE_COUNT() != null) {
                    totalStoreCountNum += item.getBrandSalesVolume().getSTORE_COUNT();
                }
            }
        }
        // The test is "below 1", not "equal to 0". A negative sum from typed negative numbers is
        // also shown as the placeholder rather than its value.
        if (totalVivoNum < 1L) {
            if (isReport) {
                totalVivo.setText("--");
            } else {
                totalVivo.setText("0");
            }
        } else {
            totalVivo.setText("" + totalVivoNum);
        }
        if (totalOppoNum < 1L) {
            if (isReport) {
                totalOppo.setText("--");
            } else {
                totalOppo.setText("0");
            }
        } else {
            totalOppo.setText("" + totalOppoNum);
        }
        if (totalHonourNum < 1) {
            if (isReport) {
                totalHonour.setText("--");
            } else {
                totalHonour.setText("0");
            }
        } else {
            totalHonour.setText("" + totalHonourNum);
        }
        if (totalStoreCountNum < 1L) {
            if (isReport) {
                totalStoreCount.setText("--");
            } else {
                totalStoreCount.setText("0");
            }
        } else {
            totalStoreCount.setText("" + totalStoreCountNum);
        }
    }

    private void submitReport() {
        if (reportPageInfo == null) return;
        ReportDtoBean reportDtoBean = reportPageInfo.getReportDto();
        boolean isShopNumLessThanOther = false;
        if (reportDtoBean != null) {
            List<ReportPageInfoBrand> reportPageInfoBrandList = reportDtoBean.getPriceRangeVos();
            // Every row must have a store count at least as large as the sum of the three brand
            // fields, with nulls counted as 0. For example, a store count of 5 against 2, 2 and 2
            // fails because 5 < 6. The first failing row stops the loop, and nothing is sent.
            for (ReportPageInfoBrand item : reportPageInfoBrandList) {
                PriceRangeRes res = item.getBrandSalesVolume();
                long vivoRes = res.getVIVO() != null ? res.getVIVO() : 0L;
                long oppoRes = res.getOPPO() != null ? res.getOPPO() : 0L;
                long honourRes = res.getHONOUR() != null ? res.getHONOUR() : 0L;
                long shopRes = res.getSTORE_COUNT() != null ? res.getSTORE_COUNT() : 0L;
                if (shopRes < (vivoRes + oppoRes + honourRes)) {
                    isShopNumLessThanOther = true;
                    break;
                }
            }
        }

        if (isShopNumLessThanOther) {
            ToastUtils.s(ShopSalesReportActivity.this, "店总数据必须大于等于vivo,OPPO,荣耀之和");
            return;
        }

        // In report mode the report id is set to null in the live bean, so the request carries no
        // id. In edit mode the loaded id is kept in the payload.
        if (isReport) {
            this.reportPageInfo.setReportId(null);
        }
        JSONObject params = new JSONObject();
        try {
            // The entire page bean is serialised, including the brand map and every price range
            // with its edited volumes, and parsed back into a JSONObject for the request. If
            // parsing throws JSONException, the empty object created above is sent instead.
            params = JSON.parseObject(JSON.toJSONString(this.reportPageInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser parser = new NetResultParser(ShopSalesReportActivity.this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                // The success toast wording depends on isReport. The screen then closes, whatever
                // the response body contains.
                if (isReport) {
                    Toast.makeText(ShopSalesReportActivity.this, "上报成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ShopSalesReportActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errCode, String errMsg) {
                // On failure the form stays open with its edits intact, so the user can correct
                // the values and press commit again.
                Toast.makeText(ShopSalesReportActivity.this, errMsg != null ? errMsg : errCode, Toast.LENGTH_SHORT).show();
            }
        });
        String url = "/jsbs-vmsg/competingsale/salesReport";
        // Here the full URL is built by prefixing documentCountUrl, unlike the load request, which
        // passes the base and path separately.
        url = documentCountUrl + url;
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, params, parser);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // enabled is a flag held outside this file. The status bar colour is set on the first
        // resume after it is true, then the flag is cleared so later resumes skip this step.
        if (enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
    }
}
