/*
 * Shows one store's monthly sales in landscape full screen, either as a twelve-slot grid of year,
 * month and sales text views or as a WebView line chart. storeId, selectedYear and selectedMonth
 * come from the launching Intent and change when the user picks a month in the picker. Each pick
 * reloads both the grid request and the chart page for the same store and month. setupWebView and
 * bindViews run in onCreate before the first loads, because the success callback indexes the view
 * lists. Leaving through back or the full-screen button hands the current year and month back to
 * the caller as the result.
 */
package com.lorsavio.yum.activity.store;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.component.web.JsDocNavBridge;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.ReportOrModifyReq;
import com.lorsavio.yum.bean.StoreSalesDetailItemBean;
import com.lorsavio.yum.bean.StoreSalesDetailResBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *  门店销售趋势---横屏展示
 */
public class StoreSalesDetailHorizontalActivity extends BaseActivity {

    private View dateLayout;
    private TextView dateText;
    private ImageButton fullScreenButton;
    private LinearLayout monthLayout;
    private LinearLayout webViewLayout;
    private WebView webView;
    private CheckBox showTypeCheckBox;

    private TextView yearText1;
    private TextView yearText2;
    private TextView yearText3;
    private TextView yearText4;
    private TextView yearText5;
    private TextView yearText6;
    private TextView yearText7;
    private TextView yearText8;
    private TextView yearText9;
    private TextView yearText10;
    private TextView yearText11;
    private TextView yearText12;

    private TextView monthText1;
    private  TextView monthText2;
    private  TextView monthText3;
    private  TextView monthText4;
    private  TextView monthText5;
    private  TextView monthText6;
    private  TextView monthText7;
    private  TextView monthText8;
    private  TextView monthText9;
    private TextView monthText10;
    private TextView monthText11;
    private TextView monthText12;

    private TextView salesText1;
    private TextView salesText2;
    private TextView salesText3;
    private TextView salesText4;
    private TextView salesText5;
    private TextView salesText6;
    private TextView salesText7;
    private TextView salesText8;
    private TextView salesText9;
    private TextView salesText10;
    private TextView salesText11;
    private TextView salesText12;

    private TextView totalSalesText;

    /**
     * The three lists hold the twelve slots in layout order, so index i in each list is the same
     * column; bindViews fills them and the success callback of loadSalesDetail writes into them by
     * index.
     */
    private List<TextView> yearTextViews=new ArrayList<TextView>();
    private List<TextView> monthTextViews=new ArrayList<TextView>();
    private List<TextView> salesTextViews=new ArrayList<TextView>();

    /**
     * Taken from the "storeId" Intent extra; sent as exclusiveShopId in the request and as shopId
     * in the chart URL.
     */
    private String storeId;

    /**
     * Replaced by each successful, non-empty response.
     */
    private StoreSalesDetailResBean salesDetailResponse;

    /**
     * selectedMonth is 1-based (1 to 12), unlike Calendar.MONTH, so conversions add or subtract
     * one wherever a Calendar is involved.
     */
    private int selectedYear;
    private int selectedMonth;

    /**
     * Looks up the twelve views of each row and appends them in order 1 to 12, so list index 0 is
     * slot 1; calling it twice would append duplicates after the first twelve.
     */
    private void bindViews(){
        yearText1= findViewById(R.id.year1);
        yearText2= findViewById(R.id.year2);
        yearText3= findViewById(R.id.year3);
        yearText4= findViewById(R.id.year4);
        yearText5= findViewById(R.id.year5);
        yearText6= findViewById(R.id.year6);
        yearText7= findViewById(R.id.year7);
        yearText8= findViewById(R.id.year8);
        yearText9= findViewById(R.id.year9);
        yearText10= findViewById(R.id.year10);
        yearText11= findViewById(R.id.year11);
        yearText12= findViewById(R.id.year12);

        yearTextViews.add(yearText1);
        yearTextViews.add(yearText2);
        yearTextViews.add(yearText3);
        yearTextViews.add(yearText4);
        yearTextViews.add(yearText5);
        yearTextViews.add(yearText6);
        yearTextViews.add(yearText7);
        yearTextViews.add(yearText8);
        yearTextViews.add(yearText9);
        yearTextViews.add(yearText10);
        yearTextViews.add(yearText11);
        yearTextViews.add(yearText12);

        monthText1= findViewById(R.id.month1);
        monthText2= findViewById(R.id.month2);
        monthText3= findViewById(R.id.month3);
        monthText4= findViewById(R.id.month4);
        monthText5= findViewById(R.id.month5);
        monthText6= findViewById(R.id.month6);
        monthText7= findViewById(R.id.month7);
        monthText8= findViewById(R.id.month8);
        monthText9= findViewById(R.id.month9);
        monthText10= findViewById(R.id.month10);
        monthText11= findViewById(R.id.month11);
        monthText12= findViewById(R.id.month12);

        monthTextViews.add(monthText1);
        monthTextViews.add(monthText2);
        monthTextViews.add(monthText3);
        monthTextViews.add(monthText4);
        monthTextViews.add(monthText5);
        monthTextViews.add(monthText6);
        monthTextViews.add(monthText7);
        monthTextViews.add(monthText8);
        monthTextViews.add(monthText9);
        monthTextViews.add(monthText10);
        monthTextViews.add(monthText11);
        monthTextViews.add(monthText12);

        salesText1= findViewById(R.id.data1);
        salesText2= findViewById(R.id.data2);
        salesText3= findViewById(R.id.data3);
        salesText4= findViewById(R.id.data4);
        salesText5= findViewById(R.id.data5);
        salesText6= findViewById(R.id.data6);
        salesText7= findViewById(R.id.data7);
        salesText8= findViewById(R.id.data8);
        salesText9= findViewById(R.id.data9);
        salesText10= findViewById(R.id.data10);
        salesText11= findViewById(R.id.data11);
        salesText12= findViewById(R.id.data12);

        salesTextViews.add(salesText1);
        salesTextViews.add(salesText2);
        salesTextViews.add(salesText3);
        salesTextViews.add(salesText4);
        salesTextViews.add(salesText5);
        salesTextViews.add(salesText6);
        salesTextViews.add(salesText7);
        salesTextViews.add(salesText8);
        salesTextViews.add(salesText9);
        salesTextViews.add(salesText10);
        salesTextViews.add(salesText11);
        salesTextViews.add(salesText12);
    }

    /**
     * Must run before loadWebPage, since it installs the JavaScript bridge and WebViewClient the
     * chart page loads with.
     */
    private void setupWebView(){
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        //设置可以访问文件
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setDomStorageEnabled(true);
        //缓存文件最大值
        webSetting.setAppCacheMaxSize(8388608L);
        //设置缓存路径
        webSetting.setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        // setMixedContentMode exists only from Lollipop (API 21), hence the version guard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

            /*js调用android代码的接口，前端写为__Native2__ */
        webView.addJavascriptInterface(new JsDocNavBridge(this), "__Native2__");

        // Only the SSL error callback is overridden; other loads keep the default WebViewClient
        // handling inside this WebView.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                //证书校验失败时取消加载
                handler.cancel();
            }
        });

    }


    /**
     * Builds the chart URL from the saved base (empty when the "base_webview_url" preference is
     * unset); e.g. base B, year 2021, month 5, store S1 gives B +
     * "index.html#/lineChart?type=1&date=2021-5&shopId=S1", with the month not zero-padded.
     */
    private void loadWebPage(){
        String chartUrl = PrefUtils.getString(this, "base_webview_url", "");
        chartUrl += ("index.html#/lineChart");
        chartUrl += "?type=1";
        chartUrl+="&date="+selectedYear+"-"+selectedMonth;
        chartUrl+="&shopId="+storeId;
        webView.loadUrl(chartUrl);
        // The javascript: URL runs window.location.reload(true) in the WebView's page, asking it
        // to reload after the new URL is set.
        webView.loadUrl("javascript:window.location.reload(true)");
    }

    /**
     * Sends the store and year-month to the sales detail endpoint and fills the grid in the
     * success callback; the grid is written only from there.
     */
    private void loadSalesDetail(){
        JSONObject jsonObject = new JSONObject();
        try{
            ReportOrModifyReq req = new ReportOrModifyReq();
            req.setExclusiveShopId(storeId);
            // Pads the month to two digits: year 2021, month 5 gives "2021-05", month 11 gives
            // "2021-11".
            if (selectedMonth<10){
                req.setCollectYearMonth(selectedYear+"-0"+selectedMonth);
            }else {
                req.setCollectYearMonth(selectedYear+"-"+selectedMonth);
            }
            // Round-trips the bean through a JSON string to get the JSONObject the network call
            // takes; on JSONException the empty object created above is sent instead.
            jsonObject = JSON.parseObject(JSON.toJSONString(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String jsonstr) {
                Log.d("TAGsumList", jsonstr);
                // An empty body counts as failure and only shows a toast, leaving the grid as it
                // was.
                if (!TextUtils.isEmpty(jsonstr)) {
                    salesDetailResponse=JSON.parseObject(jsonstr, StoreSalesDetailResBean.class);
                    // Concatenating with "" yields a String, so the text overload of setText is
                    // used whatever numeric type the bean returns.
                    totalSalesText.setText(""+salesDetailResponse.getTotalSalesQty());
                    List<StoreSalesDetailItemBean> itemList = salesDetailResponse.getList();
                    String lastYear = "";
                    // At most 12 slots are filled. If the list is shorter, the remaining slots
                    // are cleared.
                    for (int i=0;i<12;i++){
                        if (itemList.size()>i){
                            StoreSalesDetailItemBean item = itemList.get(i);
                            String yearMonth = item.getCollectYearMonth();
                            // Report status "0" shows the status description in place of the
                            // quantity.
                            if (TextUtils.equals(item.getReportStatus(),"0")){
                                salesTextViews.get(i).setText(item.getReportStatusDesc());
                            }else {
                                salesTextViews.get(i).setText(""+item.getSalesQty());
                            }
                            // The item's month is read as "YYYY-MM"; "2021-05" gives year "2021"
                            // and month "05", shown as "05月".
                            String year = yearMonth.split("-")[0];
                            String month = yearMonth.split("-")[1];
                            monthTextViews.get(i).setText(month+"月");

                            Calendar calendar = Calendar.getInstance();
                            // Last month, the latest the picker offers, is shown in blue. The
                            // server's month is zero-padded like the request's, e.g. "05".
                            calendar.add(Calendar.MONTH, -1);
                            int nowYear = calendar.get(Calendar.YEAR);
                            int nowMonth = calendar.get(Calendar.MONTH) + 1;
                            // Only the twelfth slot can be highlighted, and only when it is last
                            // month; today in 2022-03 gives nowYear 2022 and nowMonth 2, so a slot
                            // 12 of "2022-02" (parseInt("02") is 2) turns blue and bold.
                            if (i==11&& TextUtils.equals(year,nowYear+"") && Integer.parseInt(month)==nowMonth){
                                salesTextViews.get(i).setTextColor(getResources().getColor(R.color.text_blue_new));
                                monthTextViews.get(i).setTextColor(getResources().getColor(R.color.text_blue_new));
                                salesTextViews.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            }else {
                                // Colors are reset in every other case because the same views are
                                // refilled on each new pick.
                                salesTextViews.get(i).setTextColor(getResources().getColor(R.color.store_add_text));
                                monthTextViews.get(i).setTextColor(getResources().getColor(R.color.text_month));
                            }
                            //顶部年份仅在跨年才显示，否则隐藏
                            if (TextUtils.equals(year,lastYear)){
                                yearTextViews.get(i).setVisibility(View.GONE);
                                yearTextViews.get(i).setText(year);
                            }else {
                                yearTextViews.get(i).setVisibility(View.VISIBLE);
                                yearTextViews.get(i).setText(year);
                                yearTextViews.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            }
                            lastYear = year;
                        } else {
                            // Slots past the end of the list get empty text; their visibility and
                            // colors stay as the previous fill left them.
                            salesTextViews.get(i).setText("");
                            monthTextViews.get(i).setText("");
                            yearTextViews.get(i).setText("");
                        }
                    }
                } else {
                    Toast.makeText(StoreSalesDetailHorizontalActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errcode, String errmsg) {
                // Shows the server message, falling back to the error code when the message is
                // null.
                Toast.makeText(StoreSalesDetailHorizontalActivity.this, errmsg != null ? errmsg : errcode, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });
        // The endpoint path is appended to the inherited documentCountUrl base; results arrive
        // through the callbacks set on parser.
        String url = this.documentCountUrl + "/jsbs-vmsg/exclusiveShopSales/queryDetailList";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, jsonObject, parser);
    }
    private void showYearMonthPicker(){
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -20);

        TimePickerBuilder timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Calendar.MONTH is 0-based, so one is added to keep selectedMonth in 1 to 12
                // before both views reload.
                selectedYear = c.get(Calendar.YEAR);
                selectedMonth = c.get(Calendar.MONTH) + 1;
                dateText.setText(selectedYear + "-" + selectedMonth);
                loadSalesDetail();
                loadWebPage();
            }
        });
        timePickerView.setCancelText("取消");
        timePickerView.setSubmitText("确定       ");
        timePickerView.setTitleSize(14);
        timePickerView.setTitleText("选择年月");
        timePickerView.isCyclic(true);
        timePickerView.isDialog(false);
        timePickerView.setTitleColor(0xff242733);
        timePickerView.setSubmitColor(0xff375fff);
        timePickerView.setCancelColor(0xff242733);
        timePickerView.setBgColor(Color.WHITE);
        timePickerView.setContentTextSize(15);
        timePickerView.setLineSpacingMultiplier(48f);
        timePickerView.setTitleBgColor(Color.WHITE);
        // The six flags follow the picker's year, month, day, hour, minute, second order, so only
        // the year and month wheels are shown.
        boolean[] type = {true, true, false, false, false, false};
        Calendar selectedCal = Calendar.getInstance();
        selectedCal.set(Calendar.YEAR,selectedYear);
        // Opens the wheels at the current selection, converting the 1-based month back to
        // Calendar's 0-based value.
        selectedCal.set(Calendar.MONTH,selectedMonth-1);
        timePickerView.setDate(selectedCal);
        Calendar endCalendar=Calendar.getInstance();
        // Ends the range one month before now; a lenient Calendar rolls MONTH -1 back, so in
        // January 2022 this gives December 2021.
        endCalendar.set(Calendar.MONTH, endCalendar.get(Calendar.MONTH)-1);
        Calendar startCalendar=Calendar.getInstance();
        // Starts ten years before the end's year, in the current month; in 2022-03 the range is
        // 2012-03 to 2022-02, and in January 2022 it is 2011-01 to 2021-12.
        startCalendar.set(Calendar.YEAR, endCalendar.get(Calendar.YEAR) - 10);
        timePickerView.setRangDate(startCalendar, endCalendar);
        timePickerView.setType(type);
        timePickerView.build().show();
    }

    @Override
    public void onBackPressed() {
        // Reuses the launching Intent as the result, so the caller receives the month picked here
        // along with the extras it sent.
        Intent backIntent = getIntent();
        backIntent.putExtra("year", selectedYear);
        backIntent.putExtra("month", selectedMonth);
        setResult(RESULT_OK, backIntent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the window flags
        // are set ahead of inflating the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.store_sales_detail_horizontal);
        dateLayout = findViewById(R.id.dateLayout);
        dateText = findViewById(R.id.dateTv);
        monthLayout= findViewById(R.id.month_layout);
        webViewLayout= findViewById(R.id.webView_layout);
        webView = findViewById(R.id.webView);
        showTypeCheckBox = findViewById(R.id.showTypeCb);
        fullScreenButton = findViewById(R.id.fullScreenBtn);
        totalSalesText= findViewById(R.id.total);
        WatermarkUtil.addWatermark(this, monthLayout, Color.WHITE);
        // Both must run before the loads at the end of onCreate: the WebView needs its settings
        // and bridge, and the response callback needs the filled view lists.
        setupWebView();
        bindViews();



        storeId=this.getIntent().getStringExtra("storeId");
        // The fallbacks apply only when the caller passes no year or month extra.
        selectedYear=this.getIntent().getIntExtra("year",2021);
        selectedMonth=this.getIntent().getIntExtra("month",11);
        // The label is not zero-padded, e.g. "2021-5", matching the chart URL's date format.
        dateText.setText(selectedYear+"-"+selectedMonth);
        /*退出全屏*/
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the same result as onBackPressed, then closes this screen.
                Intent backIntent = getIntent();
                backIntent.putExtra("year", selectedYear);
                backIntent.putExtra("month", selectedMonth);
                setResult(RESULT_OK, backIntent);
                finish();
            }
        });

        /*切换显示方式*/
        showTypeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Exactly one of the chart and the grid is visible at a time; checked shows the
                // chart.
                if (isChecked){
                    webViewLayout.setVisibility(View.VISIBLE);
                    monthLayout.setVisibility(View.GONE);
                }else {
                    monthLayout.setVisibility(View.VISIBLE);
                    webViewLayout.setVisibility(View.GONE);
                }
            }
        });
        /*选择年月*/
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearMonthPicker();
            }
        });
        // Both views load on start for the store and month taken from the Intent.
        loadWebPage();
        loadSalesDetail();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // enabled is inherited; the status bar color is applied on the first resume only, after
        // which the flag is cleared so later resumes skip it.
        if (enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
    }
}
