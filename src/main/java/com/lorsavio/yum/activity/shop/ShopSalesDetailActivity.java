/*
 * Shows one store's competing-brand sales for a chosen day or month, either as a table filled from
 * a JSON report call or as a chart page in a WebView. The date fields year, month and day and the
 * isSelectMonth flag are shared state: the date picker, the day/month checkbox and the landscape
 * screen's result all write them. updateDateText, loadStoreReport and loadWebDiagram then read
 * that state to refresh the label, table and chart. onCreate wires views and listeners and sets
 * today's date, and onResume requests the report on every resume, including the first. The commit
 * button opens the report screen in new or edit mode, depending on the last report received.
 */
package com.lorsavio.yum.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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

public class ShopSalesDetailActivity extends BaseActivity {
    private TextView shopTypeTv;
    private TextView storeNameTv;
    private TextView storeAddrTv;
    private TextView vivoNumTv;
    private TextView oppoNumTv;
    private TextView honorNumTv;
    private TextView totalNumTv;
    private Button commitBtn;
    private ImageButton backBtn,fullScreenBtn;
    private RecyclerView dataList;
    private ShopSalesDetailPriceItemAdapter priceAdapter;

    /**
     * Backing list handed to the price adapter, rebuilt on each successful report as the server's
     * sales rows followed by one count row.
     */
    private List<SoreReportCountBean> salesList;

    private CheckBox tableLayoutChange;
    private CheckBox dateTypeSelect;
    private TextView dateTv,unitTv;
    private LinearLayout tableLayout;
    private LinearLayout webViewLayout;


    private boolean isSelectMonth =false;//true:按月。false:按日
    /**
     * The selected date, with month 1-based (1..12) as taken from Calendar.MONTH plus one; in
     * month mode day is kept but not sent.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Read from the launching intent in onCreate, then sent with every report request and chart
     * URL and passed to the landscape screen.
     */
    private String storeCode;

    private WebView webView;

    private View dateLayout;
    private View bottomLayout;//上报销量按钮所在的布局
    /**
     * Null until the first successful load, and the commit button click does nothing while it is
     * null.
     */
    private StoreReportResponseBean storeReport;//销量接口返回的数据

    /**
     * Builds the request from the current date state: month mode sends dateBy MONTH with year and
     * month, and day mode sends DAY with an unpadded startDate, so month 3 and day 5 give
     * year-3-5. The bean is serialized to JSON text and parsed back into a JSONObject for the
     * network call; if that throws, the empty object created above is sent instead.
     */
    private void loadStoreReport(){
        JSONObject jsonObject=new JSONObject();
        try {
            StoreReportReq reportReq=new StoreReportReq();
            reportReq.setStoreCode(storeCode);
            if(isSelectMonth){
                reportReq.setDateBy("MONTH");
                reportReq.setMonth(month);
                reportReq.setYear(year);
            }else{
                reportReq.setDateBy("DAY");
                reportReq.setStartDate(year+"-"+month+"-"+day);
            }
            jsonObject= JSON.parseObject(JSON.toJSONString(reportReq));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser netResultParser=new NetResultParser(this);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // A non-null result is mapped whole onto StoreReportResponseBean before the header
                // texts are filled; an absent brand count is shown as "--" rather than as "null".
                if(result!=null){
                    storeReport = JSON.parseObject(result,StoreReportResponseBean.class);
                    shopTypeTv.setText(storeReport.getStoreLabel());
                    storeNameTv.setText(storeReport.getStoreName());
                    storeAddrTv.setText("地址："+storeReport.getStoreAddress());
                    if(storeReport.getVivo()!=null) {
                        vivoNumTv.setText(storeReport.getVivo() + "");
                    }else{
                        vivoNumTv.setText("--");
                    }
                    if(storeReport.getOppo()!=null) {
                        oppoNumTv.setText(storeReport.getOppo() + "");
                    }else{
                        oppoNumTv.setText("--");
                    }
                    if(storeReport.getHonour()!=null) {
                        honorNumTv.setText(storeReport.getHonour() + "");
                    }else{
                        honorNumTv.setText("--");
                    }
                    if(storeReport.getVivo()!=null) {
                        totalNumTv.setText(storeReport.getStoreCount() + "");
                    }else{
                        totalNumTv.setText("--");
                    }


                    // The button is made visible once a report arrives, and isSubmit picks between
                    // the edit style and text and the first-report style and text, matching the
                    // isReport extra chosen in the click handler.
                    commitBtn.setVisibility(View.VISIBLE);
                    if(storeReport.isSubmit()){
                        commitBtn.setBackgroundResource(R.drawable.store_add_shop_bottom_btn_bg);
                        commitBtn.setText("修改今日销量");
                        commitBtn.setTextColor(getResources().getColor(R.color.text_blue_new));
                    }else{
                        commitBtn.setBackgroundResource(R.drawable.modify_password_btn_select);
                        commitBtn.setText("上报今日销量");
                        commitBtn.setTextColor(getResources().getColor(R.color.text_white));
                    }

                    // Clearing before addAll stops rows from piling up across reloads; the
                    // getCoutn row is appended last so it renders as the final row, and
                    // notifyDataSetChanged redraws the whole list.
                    salesList.clear();
                    salesList.addAll(storeReport.getSalseList());

                    salesList.add(storeReport.getCoutn());
                    priceAdapter.setPriceList(salesList);
                    priceAdapter.notifyDataSetChanged();
                }
            }
        });


        // The report path is appended to documentCountUrl, and the success callback set above runs
        // when the call returns.
        String dynamicUrl= documentCountUrl+"/jsbs-vmsg/competingsale/storeReport";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(dynamicUrl, jsonObject, netResultParser);
    }

    /**
     * Configures the chart WebView once from onCreate: JavaScript and DOM storage for the chart
     * page, file access with cross access from file URLs disabled, an 8 MB app cache in the app
     * cache directory, and compatibility-mode mixed content on Lollipop and later.
     */
    private void initWebView(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes a JsDocNavBridge to page scripts under the name __Native2__, so the chart page
        // can call into it.
        webView.addJavascriptInterface(new JsDocNavBridge(this), "__Native2__");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时拒绝加载
                handler.cancel();
            }
        });
    }


    /**
     * Builds the chart URL from the stored base_webview_url preference (empty when unset) plus the
     * diagram route with type=1, then adds the date state as query parameters. Day mode passes the
     * same unpadded date as both startDate and endDate, e.g. year-3-5 for each.
     */
    private void loadWebDiagram(){
        String url=PrefUtils.getString(this, "base_webview_url", "")+"index.html#/diagram?type=1";
        if(isSelectMonth){
            url=url+"&dateBy=MONTH&year="+year+"&month="+month+"&storeCode="+storeCode;
            webView.loadUrl(url);
        }else{
            String dateStr=year+"-"+month+"-"+day;
            url=url+"&dateBy=DAY&startDate="+dateStr+"&endDate="+dateStr+"&storeCode="+storeCode;
            webView.loadUrl(url);
        }
        //刷新页面
        webView.loadUrl("javascript:window.location.reload(true)");
    }

    /**
     * Writes the date label with the month zero-padded and, in day mode, the day too: month 3 day
     * 5 gives year-03-05, month 11 day 20 gives year-11-20, and month mode shows only year-03. The
     * request and URL strings stay unpadded.
     */
    private void updateDateText(){
        if(isSelectMonth){
            if(month<10){
                dateTv.setText(year+"-0"+month);
            }else{
                dateTv.setText(year+"-"+month);
            }
        }else{
            if(month<10){
                if(day<10){
                    dateTv.setText(year+"-0"+month+"-0"+day);
                }else{
                    dateTv.setText(year+"-0"+month+"-"+day);
                }
            }else{
                if(day<10){
                    dateTv.setText(year+"-"+month+"-0"+day);
                }else{
                    dateTv.setText(year+"-"+month+"-"+day);
                }
            }
        }
    }

    /**
     * Opens a picker whose wheels depend on the parameter (year and month, or year, month and
     * day), preset to the current selection. On confirm the chosen date overwrites year, month and
     * day and refreshes the label, table and chart; isSelectMonth itself is left unchanged here.
     */
    private void showDatePicker(boolean isSelectMonth){
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -20);

        //时间选择器
        TimePickerBuilder mTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar=Calendar.getInstance();
                calendar.setTime(date);
                year=calendar.get(Calendar.YEAR);
                // Calendar months are zero-based, so one is added to keep month in 1..12 like the
                // rest of the class.
                month=calendar.get(Calendar.MONTH)+1;
                day=calendar.get(Calendar.DAY_OF_MONTH);
                updateDateText();

                loadStoreReport();
                loadWebDiagram();
            }
        });

        mTimePicker.setCancelText("取消");
        mTimePicker.setSubmitText("确定");
        mTimePicker.setTitleText("选择年月");
        mTimePicker.isCyclic(true);
        mTimePicker.isDialog(false);
        mTimePicker.setTitleColor(0xFF242733);
        mTimePicker.setSubmitColor(0xFF375FFF);
        mTimePicker.setCancelColor(0xFF242733);
        mTimePicker.setBgColor(Color.WHITE);
        mTimePicker.setContentTextSize(15);
        mTimePicker.setLineSpacingMultiplier(48.0f);
        mTimePicker.setTitleBgColor(Color.WHITE);
        Calendar calendar=Calendar.getInstance();
        // The reverse conversion, month minus one back to a Calendar month, so the wheels open on
        // the current selection.
        calendar.set(year,month-1,day);
        mTimePicker.setDate(calendar);
        // Set the start and end dates for the picker
        Calendar currentDate = Calendar.getInstance();
        // The selectable range runs from the same day and month ten years back up to now, so a
        // future date cannot be picked.
        Calendar rangeStart=Calendar.getInstance();
        rangeStart.set(Calendar.YEAR, currentDate.get(Calendar.YEAR)-10);
        mTimePicker.setRangDate(rangeStart, currentDate);
        //年月日时分秒 的显示与否，默认全部显示
        //true为显示，false为隐藏。从左至右分别为 年 月
        if(isSelectMonth) {
            // The array toggles the year, month, day, hour, minute and second wheels in that
            // order.
            mTimePicker.setType(new boolean[]{true, true, false, false, false, false});
        }else{
            mTimePicker.setType(new boolean[]{true, true, true, false, false, false});//只显示年月日
        }
        mTimePicker.build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // setChecked only fires the dateTypeSelect listener when the state actually changes. If the
        // mode is unchanged, the date text and the diagram are updated here, and the table reloads
        // via the loadStoreReport call in onResume, which runs after this method.
        if(resultCode==RESULT_OK){
            // Request code 10001 is the landscape screen started by the full-screen button; the
            // date and mode it returns replace this screen's values.
            if(requestCode ==10001){
                month=data.getIntExtra("month",month);
                year=data.getIntExtra("year",month);
                day=data.getIntExtra("day",day);
                isSelectMonth=data.getBooleanExtra("isSelectMonth",false);
                if(dateTypeSelect.isChecked()==isSelectMonth){
                    updateDateText();
                    loadWebDiagram();
                }else if(isSelectMonth){
                    dateTypeSelect.setChecked(true);
                }else{
                    dateTypeSelect.setChecked(false);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_sales_detail_layout2);

        dateTypeSelect=findViewById(R.id.dateTypeSelect);
        backBtn = findViewById(R.id.backBtn);

        dateLayout=findViewById(R.id.dateLayout);

        dateTv=findViewById(R.id.dateTv);


        dataList=findViewById(R.id.data_Lv);

        tableLayout=findViewById(R.id.table_layout);
        webViewLayout=findViewById(R.id.webView_layout);
        webView=findViewById(R.id.webView);
        tableLayoutChange=findViewById(R.id.tableLayoutChange);
        //门店类型
        shopTypeTv=findViewById(R.id.shop_type);
        //门店名称
        storeNameTv=findViewById(R.id.storeName);
        //门店地址
        storeAddrTv=findViewById(R.id.store_addr);
        //vivo 数量
        vivoNumTv=findViewById(R.id.vivoNum);
        //oppo 数量
        oppoNumTv=findViewById(R.id.oppoNum);
        //荣耀 数量
        honorNumTv=findViewById(R.id.honorNum);
        //合计 数量
        totalNumTv=findViewById(R.id.totalNum);
        bottomLayout=findViewById(R.id.bottom_layout);
        //上报按钮
        commitBtn=findViewById(R.id.commit_btn);

        fullScreenBtn=findViewById(R.id.fullScreenBtn);

        unitTv=findViewById(R.id.unit_tv);


        // The top header is watermarked with white as the color argument and the table area with
        // transparent.
        WatermarkUtil.applyPlainWatermark(this, findViewById(R.id.top_layout), Color.WHITE);
        WatermarkUtil.applyPlainWatermark(this, tableLayout,Color.TRANSPARENT);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ShopSalesDetailActivity.this,ShopSalesDetailHorizontalActivity.class);
                intent.putExtra("storeCode",storeCode);
                intent.putExtra("year",year);
                intent.putExtra("month",month);
                intent.putExtra("day",day);
                intent.putExtra("isSelectMonth",isSelectMonth);
                // Started for a result under code 10001, so the date and mode chosen there come
                // back through onActivityResult.
                startActivityForResult(intent,10001);
            }
        });
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's wheels follow the checkbox state rather than isSelectMonth; the
                // checkbox listener below keeps the two in step.
                showDatePicker(dateTypeSelect.isChecked());
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isReport true opens a new report and false an edit, mirroring the button text
                // set in loadStoreReport.
                if(storeReport!=null) {
                    Intent intent=new Intent(ShopSalesDetailActivity.this, ShopSalesReportActivity.class);
                    intent.putExtra("storeCode",storeReport.getStoreCode());
                    intent.putExtra("title",storeReport.getStoreName());
                    if(storeReport.isSubmit()){
                        //已经上报。是修改上报
                        intent.putExtra("isReport",false);
                    }else{
                        //没有上报，是新上报
                        intent.putExtra("isReport",true);
                    }
                    startActivity(intent);
                }
            }
        });
        // Checking shows the chart and unit label and reloads the chart for the current date;
        // unchecking shows the table again without reloading it.
        tableLayoutChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    tableLayout.setVisibility(View.GONE);
                    webViewLayout.setVisibility(View.VISIBLE);
                    unitTv.setVisibility(View.VISIBLE);
                    loadWebDiagram();
                }else{
                    tableLayout.setVisibility(View.VISIBLE);
                    webViewLayout.setVisibility(View.GONE);
                    unitTv.setVisibility(View.GONE);
                }
            }
        });

        // Each change of day/month mode updates isSelectMonth first, then refreshes the label,
        // chart and table together, loading the chart even while the table is the visible view.
        dateTypeSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSelectMonth=isChecked;
                updateDateText();
                loadWebDiagram();
                loadStoreReport();
            }
        });

        // Defaults the selection to today; this must come before updateDateText so the label is
        // not built from zeros.
        Calendar calendar=Calendar.getInstance();
        year=calendar.get(Calendar.YEAR);
        month=calendar.get(Calendar.MONTH)+1;
        day=calendar.get(Calendar.DAY_OF_MONTH);

        updateDateText();
        initWebView();

        // The list and adapter are created here, before onResume triggers the first
        // loadStoreReport whose callback fills them.
        salesList=new ArrayList<>();
        priceAdapter=new ShopSalesDetailPriceItemAdapter(this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dataList.setLayoutManager(linearLayoutManager);
        dataList.setAdapter(priceAdapter);

        // Read last in onCreate, but still before the first request in onResume uses it.
        storeCode=getIntent().getStringExtra("storeCode");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing enabled after applying the status bar color makes later resumes skip it while
        // the flag stays false. The report is reloaded on every resume, which also refreshes the
        // table after returning from the report screen.
        if(enabled){
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
        loadStoreReport();
    }
}
