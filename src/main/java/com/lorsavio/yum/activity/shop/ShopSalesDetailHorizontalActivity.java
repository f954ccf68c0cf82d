/*
 * Shows one store's sales report for either a single day or a whole month. The report appears
 * either as a table filled from a network request or as a chart page loaded into a WebView, and
 * the user can switch between the two and pick a new date. The date state (year, month, day,
 * isSelectMonth) comes from the launching intent. It is read by loadReport, loadWebView and
 * updateDateText, and it is changed by the date picker and the date-type checkbox. When the screen
 * closes, the same state is written back into the result intent, and every date change reloads
 * both the table data and the chart URL.
 */
package com.lorsavio.yum.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.component.web.JsDocNavBridge;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.ShopSalesDetailPriceItemAdapter;
import com.lorsavio.yum.bean.SoreReportCountBean;
import com.lorsavio.yum.bean.StoreReportReq;
import com.lorsavio.yum.bean.StoreReportResponseBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShopSalesDetailHorizontalActivity extends BaseActivity {
    private RecyclerView dataRecyclerView;
    private LinearLayout tableLayout;
    private WebView webView;
    private TextView dateText;
    private ImageButton fullScreenButton;
    private View dateLayout;
    private CheckBox tableLayoutChangeCheckBox;
    private CheckBox dateTypeCheckBox;
    private LinearLayout webViewLayout;
    private ShopSalesDetailPriceItemAdapter priceItemAdapter;

    /**
     * storeReportResponse keeps the last parsed response, while reportCountList is one list reused
     * across loads: it is cleared and refilled on each load and handed to the adapter.
     */
    private StoreReportResponseBean storeReportResponse;
    private List<SoreReportCountBean> reportCountList;
    /**
     * When isSelectMonth is true, requests and the chart use only year and month, but day is kept
     * so switching back to day mode restores it. month is 1-based, 1 to 12.
     */
    private boolean isSelectMonth = false;
    private int year;
    private int month;
    private int day;

    private String storeCode;

    @Override
    public void onBackPressed() {
        // Hands the current date selection back to the caller by reusing the launching intent as
        // the result, with the same extras the full-screen button sends, so the caller can restore
        // the same date.
        Intent intent = getIntent();
        intent.putExtra("year",year);
        intent.putExtra("month",month);
        intent.putExtra("day",day);
        intent.putExtra("isSelectMonth",isSelectMonth);
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏
        setContentView(R.layout.shop_sales_detail_horizontal);

        dateTypeCheckBox = findViewById(R.id.dateTypeSelect);
        dateLayout = findViewById(R.id.dateLayout);
        dateText = findViewById(R.id.dateTv);
        dataRecyclerView = findViewById(R.id.data_Lv);
        tableLayout = findViewById(R.id.table_layout);
        webViewLayout = findViewById(R.id.webView_layout);
        webView = findViewById(R.id.webView);
        tableLayoutChangeCheckBox = findViewById(R.id.tableLayoutChange);
        fullScreenButton = findViewById(R.id.fullScreenBtn);

        WatermarkUtil.applyPlainWatermark(this,tableLayout,Color.TRANSPARENT);

        // Each value falls back to its default when the launching intent lacks that extra.
        isSelectMonth = getIntent().getBooleanExtra("isSelectMonth", false);
        year = getIntent().getIntExtra("year", 2021);
        month = getIntent().getIntExtra("month", 11);
        day = getIntent().getIntExtra("day", 1);
        updateDateText();

        // The checkbox is set before its listener is attached further down, so this does not
        // trigger the listener's reloads. The only initial load is the loadReport call at the end
        // of onCreate.
        if (isSelectMonth) {
            dateTypeCheckBox.setChecked(true);
        } else {
            dateTypeCheckBox.setChecked(false);
        }

        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                intent.putExtra("year",year);
                intent.putExtra("month",month);
                intent.putExtra("day",day);
                intent.putExtra("isSelectMonth",isSelectMonth);
                setResult(RESULT_OK,intent);
                finish();
            }
        });


        // The picker shows month-only or full-date columns according to the checkbox, which
        // mirrors isSelectMonth.
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateTypeCheckBox.isChecked());
            }
        });


        // Checking shows the chart and reloads it each time with the current date. Unchecking only
        // swaps visibility, so the table keeps its last data.
        tableLayoutChangeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tableLayout.setVisibility(View.GONE);
                    webViewLayout.setVisibility(View.VISIBLE);
                    loadWebView();
                } else {
                    tableLayout.setVisibility(View.VISIBLE);
                    webViewLayout.setVisibility(View.GONE);
                }
            }
        });

        dateTypeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the mode changes: year, month and day stay as they were, and both views are
                // refreshed for the new mode.
                isSelectMonth = isChecked;
                updateDateText();

                loadWebView();
                loadReport();
            }
        });

        // The WebView settings, the list and the adapter must exist before any load, because
        // loadReport's callback writes into reportCountList and priceItemAdapter.
        setupWebView();
        reportCountList = new ArrayList<>();
        priceItemAdapter = new ShopSalesDetailPriceItemAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dataRecyclerView.setLayoutManager(linearLayoutManager);
        dataRecyclerView.setAdapter(priceItemAdapter);

        // storeCode is read before the first loadReport, which puts it into the request.
        storeCode = getIntent().getStringExtra("storeCode");

        // Only the table is loaded at start. The chart is loaded the first time the layout
        // checkbox is checked.
        loadReport();
    }

    private void loadReport() {
        // If conversion throws JSONException, json stays an empty object and the request is still
        // sent.
        JSONObject json = new JSONObject();
        try {
            StoreReportReq reportReq = new StoreReportReq();
            reportReq.setStoreCode(storeCode);

            // Month mode sends year and month. Day mode sends startDate without zero padding, so
            // month 3 and day 5 give "-3-5", unlike the padded text on screen.
            if (isSelectMonth) {
                reportReq.setDateBy("MONTH");
                reportReq.setMonth(month);
                reportReq.setYear(year);
            } else {
                reportReq.setDateBy("DAY");
                reportReq.setStartDate(year + "-" + month + "-" + day);
            }

            json = JSON.parseObject(JSON.toJSONString(reportReq));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // The table rows are the sales list followed by one summary row from getCoutn,
                // added last so it shows at the bottom. A null result leaves the previous rows.
                if (result != null) {
                    storeReportResponse = JSON.parseObject(result, StoreReportResponseBean.class);
                    reportCountList.clear();
                    reportCountList.addAll(storeReportResponse.getSalseList());
                    reportCountList.add(storeReportResponse.getCoutn());

                    priceItemAdapter.setPriceList(reportCountList);
                    priceItemAdapter.notifyDataSetChanged();
                }
            }
        });

        // documentCountUrl is inherited from BaseActivity, and the request posts json to the
        // storeReport path with the common headers.
        String url = documentCountUrl + "/jsbs-vmsg/competingsale/storeReport";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, json, parser);
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // The chart page runs JavaScript and uses DOM storage, so both are enabled before any page
        // loads.
        webSettings.setJavaScriptEnabled(true);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        // setMixedContentMode exists only from API 21 (LOLLIPOP), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Exposes a JsDocNavBridge to page scripts as window.__Native2__.
        webView.addJavascriptInterface(new JsDocNavBridge(this), "__Native2__");

        // On any SSL error the load is cancelled, so the page is not shown.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    private void loadWebView() {
        // The base URL comes from preferences; with the empty default the URL starts with
        // "index.html".
        String baseUrl = PrefUtils.getString(ShopSalesDetailHorizontalActivity.this, "base_webview_url", "");
        String url = baseUrl + "index.html#/diagram?type=1";

        // In day mode startDate and endDate are the same date, so the chart covers one day. In
        // month mode the chart gets year and month instead.
        if (isSelectMonth) {
            url += "&dateBy=MONTH&year=" + year + "&month=" + month + "&storeCode=" + storeCode;
            webView.loadUrl(url);
        } else {
            String date = year + "-" + month + "-" + day;
            url += "&dateBy=DAY&startDate=" + date + "&endDate=" + date + "&storeCode=" + storeCode;
            webView.loadUrl(url);
        }

        // Successive chart URLs differ only after the "#", which does not reload the document by
        // itself. This javascript: call asks the page to reload so it reads the new parameters.
        webView.loadUrl("javascript:window.location.reload(true)");
    }


    /**
     * Pads month and day to two digits for display, so month 3 and day 5 show as "-03-05". Month
     * mode shows only year and month.
     */
    private void updateDateText() {
        if (isSelectMonth) {
            if (month < 10) {
                dateText.setText(year + "-" + "0" + month);
            } else {
                dateText.setText(year + "-" + month);
            }
        } else {
            if (month < 10) {
                if (day < 10) {
                    dateText.setText(year + "-" + "0" +month+"-0"+day);
                } else {
                    dateText.setText(year + "-" + "0" + month +"-"+day);
                }
            } else {
                if (day < 10) {
                    dateText.setText(year + "-" +month+"-0"+day);
                } else {
                    dateText.setText(year + "-" +month+"-"+day);
                }
            }
        }
    }

    private void showDatePicker(boolean isMonthOnly) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -20);

        // The selection always overwrites year, month and day, even when only year and month
        // columns are shown. It then refreshes the text, the table and the chart.
        TimePickerBuilder tp = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is 0-based, so 1 is added to keep month in the 1 to 12 range.
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
                updateDateText();
                loadReport();
                loadWebView();
            }
        });

        tp.setCancelText("取消");
        tp.setSubmitText("确定        ");
        tp.setTitleSize(14);
        tp.setTitleText("选择年月");
        tp.isCyclic(true);
        tp.isDialog(false);

        tp.setTitleColor(0xff242733);
        tp.setSubmitColor(0xff375fff);
        tp.setCancelColor(0xff242733);
        tp.setBgColor(Color.WHITE);
        tp.setContentTextSize(15);
        tp.setLineSpacingMultiplier(48.f);
        tp.setTitleBgColor(Color.WHITE);
        // The day is set to 1 before the month so a current day of 31 cannot roll over into the
        // next month when a shorter month is set. In day mode the stored day, valid for the stored
        // month, is applied afterwards.
        Calendar selectDate = Calendar.getInstance();
        selectDate.set(Calendar.DAY_OF_MONTH, 1);
        selectDate.set(Calendar.YEAR, year);
        selectDate.set(Calendar.MONTH, month - 1);
        if (!isSelectMonth) {
            selectDate.set(Calendar.DAY_OF_MONTH, day);
        }
        tp.setDate(selectDate);

        // Only the year of rangeStart is moved back ten, so the range runs from this moment ten
        // years ago up to now, and future dates cannot be picked.
        Calendar nowDate = Calendar.getInstance();
        Calendar rangeStart = Calendar.getInstance();
        rangeStart.set(Calendar.YEAR, nowDate.get(Calendar.YEAR) - 10);
        tp.setRangDate(rangeStart, nowDate);

        // The six flags select the year, month, day, hour, minute and second columns. Month mode
        // shows year and month; day mode adds day.
        if (isMonthOnly) {
            tp.setType(new boolean[]{true, true, false, false, false, false});
        } else {
            tp.setType(new boolean[]{true, true, true, false, false, false});
        }

        tp.build().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // enabled is inherited from BaseActivity, and clearing it means the status bar color is
        // applied only on the first resume.
        if(enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
    }
}
