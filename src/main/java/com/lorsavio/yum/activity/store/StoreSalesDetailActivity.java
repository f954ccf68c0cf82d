/*
 * Shows one exclusive shop's sales: a header with shop details, a twelve-month grid or a web line
 * chart, and a bottom button to report or change last month's quantity. onCreate sets the default
 * month to the previous calendar month, wires the listeners and loads the chart page. onResume
 * then calls loadDetailList, whose response fills the header and the grid and decides whether the
 * report button appears. The date picker and the landscape screen's result both rewrite
 * selectedYear and selectedMonth before reloading. The report dialog reads canReport and
 * reportedQty, and submitQty posts the number and then reloads both the list and the chart.
 */
package com.lorsavio.yum.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lorsavio.yum.bean.InchargeShopBean;
import com.lorsavio.yum.bean.LastMonthExShopSalesResp;
import com.lorsavio.yum.bean.ReportOrModifyReq;
import com.lorsavio.yum.bean.StoreSalesDetailItemBean;
import com.lorsavio.yum.bean.StoreSalesDetailResBean;
import com.luck.picture.lib.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StoreSalesDetailActivity extends BaseActivity {
    private ImageButton backBtn, modifyBtn, fullScreenBtn;
    private ImageView outStoreTypeIv;
    private TextView storeNameTv, statusTv, commercialTv, shoppingMallTv, storeAddrTv, totalTv, dateTv, unitTv;
    private RelativeLayout bottomLayout;
    private LinearLayout monthLayout, webViewLayout;
    private WebView webView;
    private CheckBox showTypeCb;
    private Button commitBtn;
    /**
     * Twelve slots per row. bindViews also collects them into yearLabels, monthLabels and
     * valueLabels, so index i in those lists shows item i of the server's list.
     */
    private TextView yearLabel1, yearLabel2, yearLabel3, yearLabel4, yearLabel5, yearLabel6, yearLabel7, yearLabel8, yearLabel9, yearLabel10, yearLabel11, yearLabel12;
    private TextView monthLabel1, monthLabel2, monthLabel3, monthLabel4, monthLabel5, monthLabel6, monthLabel7, monthLabel8, monthLabel9, monthLabel10, monthLabel11, monthLabel12;
    private TextView valueLabel1, valueLabel2, valueLabel3, valueLabel4, valueLabel5, valueLabel6, valueLabel7, valueLabel8, valueLabel9, valueLabel10, valueLabel11, valueLabel12;
    private List<TextView> yearLabels = new ArrayList<>();
    private List<TextView> monthLabels = new ArrayList<>();
    private List<TextView> valueLabels = new ArrayList<>();
    private View dateLayout;
    /**
     * selectedMonth is 1-based (1 to 12), unlike Calendar.MONTH. Code that hands it back to a
     * Calendar subtracts 1, and code that reads a Calendar adds 1.
     */
    private int selectedYear, selectedMonth;
    private String storeId;
    /**
     * Stays null until the first successful detail response. modifyBtn checks for null, but
     * submitQty reads its shop info directly, so a submit needs a loaded response.
     */
    private StoreSalesDetailResBean salesDetailBean;
    /**
     * showChart mirrors the checkbox and picks between chart and grid. canReport is true only
     * after a response with izCanReport "11" and chooses report or modify wording.
     */
    private boolean showChart, canReport;
    private Dialog reportDialog;
    /**
     * Prefilled into the dialog in modify mode. It is set from the last-month endpoint and again
     * after each successful submit, and it starts at 0.
     */
    private int reportedQty;

    /**
     * Fetches the quantity already recorded for last month, passing the shop id in the query
     * string. Only the success path is handled here, so if no success arrives, reportedQty keeps
     * its earlier value.
     */
    private void loadLastMonthSales() {
        String path = "/jsbs-vmsg/exclusiveShopSales/getLastMonthExShopSales?exclusiveShopId=" + storeId;
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String sRet) {
                if (!TextUtils.isEmpty(sRet)) {
                    LastMonthExShopSalesResp bean = JSON.parseObject(sRet, LastMonthExShopSalesResp.class);
                    reportedQty = bean.getShopSales();
                }
            }
        });
        // documentCountUrl is not declared in this class, so it comes from BaseActivity. This call
        // passes host and path separately, while the two JSON calls below join them into one URL.
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(documentCountUrl, path, false, resultParser);
    }

    /**
     * Runs once from onCreate. The lists must be filled in order 1 to 12, because loadDetailList
     * addresses slot i by list index. A second call would append another twelve views, and indexes
     * 0 to 11 would still point at the first set.
     */
    private void bindViews() {
        yearLabel1 = findViewById(R.id.year1);
        yearLabel2 = findViewById(R.id.year2);
        yearLabel3 = findViewById(R.id.year3);
        yearLabel4 = findViewById(R.id.year4);
        yearLabel5 = findViewById(R.id.year5);
        yearLabel6 = findViewById(R.id.year6);
        yearLabel7 = findViewById(R.id.year7);
        yearLabel8 = findViewById(R.id.year8);
        yearLabel9 = findViewById(R.id.year9);
        yearLabel10 = findViewById(R.id.year10);
        yearLabel11 = findViewById(R.id.year11);
        yearLabel12 = findViewById(R.id.year12);
        yearLabels.add(yearLabel1);
        yearLabels.add(yearLabel2);
        yearLabels.add(yearLabel3);
        yearLabels.add(yearLabel4);
        yearLabels.add(yearLabel5);
        yearLabels.add(yearLabel6);
        yearLabels.add(yearLabel7);
        yearLabels.add(yearLabel8);
        yearLabels.add(yearLabel9);
        yearLabels.add(yearLabel10);
        yearLabels.add(yearLabel11);
        yearLabels.add(yearLabel12);
        monthLabel1 = findViewById(R.id.month1);
        monthLabel2 = findViewById(R.id.month2);
        monthLabel3 = findViewById(R.id.month3);
        monthLabel4 = findViewById(R.id.month4);
        monthLabel5 = findViewById(R.id.month5);
        monthLabel6 = findViewById(R.id.month6);
        monthLabel7 = findViewById(R.id.month7);
        monthLabel8 = findViewById(R.id.month8);
        monthLabel9 = findViewById(R.id.month9);
        monthLabel10 = findViewById(R.id.month10);
        monthLabel11 = findViewById(R.id.month11);
        monthLabel12 = findViewById(R.id.month12);
        monthLabels.add(monthLabel1);
        monthLabels.add(monthLabel2);
        monthLabels.add(monthLabel3);
        monthLabels.add(monthLabel4);
        monthLabels.add(monthLabel5);
        monthLabels.add(monthLabel6);
        monthLabels.add(monthLabel7);
        monthLabels.add(monthLabel8);
        monthLabels.add(monthLabel9);
        monthLabels.add(monthLabel10);
        monthLabels.add(monthLabel11);
        monthLabels.add(monthLabel12);
        valueLabel1 = findViewById(R.id.data1);
        valueLabel2 = findViewById(R.id.data2);
        valueLabel3 = findViewById(R.id.data3);
        valueLabel4 = findViewById(R.id.data4);
        valueLabel5 = findViewById(R.id.data5);
        valueLabel6 = findViewById(R.id.data6);
        valueLabel7 = findViewById(R.id.data7);
        valueLabel8 = findViewById(R.id.data8);
        valueLabel9 = findViewById(R.id.data9);
        valueLabel10 = findViewById(R.id.data10);
        valueLabel11 = findViewById(R.id.data11);
        valueLabel12 = findViewById(R.id.data12);
        valueLabels.add(valueLabel1);
        valueLabels.add(valueLabel2);
        valueLabels.add(valueLabel3);
        valueLabels.add(valueLabel4);
        valueLabels.add(valueLabel5);
        valueLabels.add(valueLabel6);
        valueLabels.add(valueLabel7);
        valueLabels.add(valueLabel8);
        valueLabels.add(valueLabel9);
        valueLabels.add(valueLabel10);
        valueLabels.add(valueLabel11);
        valueLabels.add(valueLabel12);
    }


    /**
     * Must run before the first loadChartPage in onCreate, because these settings, the bridge and
     * the client only affect loads that come after them.
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true); //设置webview自适应屏幕大小
        settings.setAllowFileAccess(true); //设置支持文件IO
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //设置是否允许webview使用JS打开新窗口
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(1024 * 1024 * 8); //最大为8M
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //https 页面不加载 http 脚本
        }
        // Page scripts reach JsDocNavBridge through the global name "__Native2__".
        webView.addJavascriptInterface(new JsDocNavBridge(this), "__Native2__");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error, so an invalid certificate
                // leaves the chart blank instead of showing the page.
                handler.cancel(); //证书校验失败时不继续加载
            }
        });
    }

    /**
     * Builds the chart route from the stored base URL. The month is not zero-padded, so year Y and
     * month 3 give "&date=Y-3&shopId=<storeId>", while loadDetailList sends "Y-03" for the same
     * month.
     */
    private void loadChartPage() {
        String baseUrl = PrefUtils.getString(this, "base_webview_url", "");
        String url = baseUrl + "index.html#/lineChart?type=1";
        String newUrl = url + "&date=" + selectedYear + "-" + selectedMonth + "&shopId=" + storeId;
        webView.loadUrl(newUrl);
        // Between calls, usually only the part after '#' changes, and a browser does not reload a
        // page for that. The scripted reload makes the chart route read the new date and shop
        // parameters.
        webView.loadUrl("javascript:window.location.reload(true)");
    }

    /**
     * Requests the twelve-month detail for the selected month and rebuilds the header, the grid
     * and the bottom bar from the response.
     */
    private void loadDetailList() {
        JSONObject jsonObject = new JSONObject();
        try {
            ReportOrModifyReq mReq = new ReportOrModifyReq();
            mReq.setExclusiveShopId(storeId);
            // Zero-pads single-digit months: month 3 becomes "Y-03" and month 11 becomes "Y-11".
            if (selectedMonth < 10) {
                mReq.setCollectYearMonth(selectedYear + "-0" + selectedMonth);
            } else {
                mReq.setCollectYearMonth(selectedYear + "-" + selectedMonth);
            }
            // If converting the request bean fails, the exception is only printed and the empty
            // JSONObject from above is sent.
            jsonObject = JSON.parseObject(JSON.toJSONString(mReq));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String sRet) {
                Log.d("TAGsumList", sRet);
                if (!TextUtils.isEmpty(sRet)) {
                    // The response is stored for submitQty and modifyBtn. Its shop info and list
                    // are read below without null checks, so the server must include both.
                    salesDetailBean = JSON.parseObject(sRet, StoreSalesDetailResBean.class);
                    String izCanReport = salesDetailBean.getIzCanReport();
                    // "11" means last month can still be reported and "12" means it can be
                    // modified. Any other value hides the bar and leaves canReport as it was.
                    if (TextUtils.equals(izCanReport, "11")) {
                        canReport = true;
                        bottomLayout.setVisibility(View.VISIBLE);
                        commitBtn.setBackgroundResource(R.drawable.modify_password_btn_select);
                        commitBtn.setText("上报上月销量");
                        commitBtn.setTextColor(getResources().getColor(R.color.text_white));
                    } else if (TextUtils.equals(izCanReport, "12")) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        commitBtn.setBackgroundResource(R.drawable.store_add_shop_bottom_btn_bg);
                        commitBtn.setText("修改上月销量");
                        commitBtn.setTextColor(getResources().getColor(R.color.text_blue_new));
                        canReport = false;
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                    }

                    // Appending "" turns the total into text for the label.
                    totalTv.setText(salesDetailBean.getTotalSalesQty() + "");
                    InchargeShopBean bean = salesDetailBean.getShopInfo();
                    storeNameTv.setText(bean.getShopName());
                    // Main address and additional address are joined with no separator between
                    // them.
                    storeAddrTv.setText("地址：" + bean.getShopAddress() + bean.getShopAddAddress());
                    String brandType = bean.getShopBrandType();
                    // Only these five brand codes have an icon. Any other value, including null,
                    // clears the background so a previous shop's icon does not remain.
                    if (TextUtils.equals(brandType, "VIVO")) {
                        outStoreTypeIv.setBackgroundResource(R.drawable.store_item_vivo);
                    } else if (TextUtils.equals(brandType, "OPPO")) {
                        outStoreTypeIv.setBackgroundResource(R.drawable.store_item_oppo);
                    } else if (TextUtils.equals(brandType, "XIAOMI")) {
                        outStoreTypeIv.setBackgroundResource(R.drawable.store_item_xiaomi);
                    } else if (TextUtils.equals(brandType, "HUAWEI")) {
                        outStoreTypeIv.setBackgroundResource(R.drawable.store_item_huawei);
                    } else if (TextUtils.equals(brandType, "HONOUR")) {
                        outStoreTypeIv.setBackgroundResource(R.drawable.store_item_honor);
                    } else {
                        outStoreTypeIv.setBackground(null);
                    }
                    // Each tag label is hidden when its text is empty or null, and shown again
                    // when text is present, so re-rendering after a reload stays consistent.
                    if (TextUtils.isEmpty(bean.getStatusDesc())) {
                        statusTv.setVisibility(View.GONE);
                    } else {
                        statusTv.setText(bean.getStatusDesc());
                        statusTv.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(bean.getCommercialCircleName())) {
                        commercialTv.setVisibility(View.GONE);
                    } else {
                        commercialTv.setText(bean.getCommercialCircleName());
                        commercialTv.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(bean.getShoppingMallName())) {
                        shoppingMallTv.setVisibility(View.GONE);
                    } else {
                        shoppingMallTv.setText(bean.getShoppingMallName());
                        shoppingMallTv.setVisibility(View.VISIBLE);
                    }
                    List<StoreSalesDetailItemBean> list = salesDetailBean.getList();
                    String preYear = "";
                    // Always walks all twelve slots. Items past the twelfth are ignored, and with
                    // a five-item list slots 5 to 11 take the else branch and are blanked.
                    for (int i = 0; i < 12; i++) {
                        if (list.size() > i) {
                            StoreSalesDetailItemBean itemBean = list.get(i);
                            String collectYearMonth = itemBean.getCollectYearMonth();
                            itemBean.getReportStatus();
                            valueLabels.get(i).setText(itemBean.getSalesDesc());
                            // Expects "year-month" text. A value without '-' has no
                            // yearMonthParts[1], and the parse fails there.
                            String[] yearMonthParts = collectYearMonth.split("-");
                            String year = yearMonthParts[0];
                            String month = yearMonthParts[1];
                            monthLabels.get(i).setText(month + "月");
                            Calendar calendar = Calendar.getInstance();
                            // Last month, the latest the picker offers, is shown in blue. The
                            // server's month is zero-padded like the request's, e.g. "05".
                            calendar.add(Calendar.MONTH, -1);
                            // With the month moved back, curYear and curMonth name last month. For
                            // example, in January of year Y they become Y-1 and 12, and "12"
                            // parses to 12.
                            int curYear = calendar.get(Calendar.YEAR);
                            int curMonth = calendar.get(Calendar.MONTH) + 1;
                            // Only the last slot (i == 11) can be highlighted, and only when it
                            // holds last month. Every other slot gets the normal colours.
                            if (i == 11 && TextUtils.equals(year, curYear + "") &&
                                    Integer.parseInt(month) == curMonth) {
                                valueLabels.get(i).setTextColor(getResources().getColor(R.color.text_blue_new));
                                monthLabels.get(i).setTextColor(getResources().getColor(R.color.text_blue_new));
                                valueLabels.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            } else {
                                valueLabels.get(i).setTextColor(getResources().getColor(R.color.store_add_text));
                                monthLabels.get(i).setTextColor(getResources().getColor(R.color.text_month));
                            }
                            // A year label shows only where the year differs from the previous
                            // slot's. Because preYear starts empty, slot 0 always shows. For
                            // months "11", "12" of Y-1 followed by "01" of Y, labels appear at
                            // slots 0 and 2.
                            if (TextUtils.equals(year, preYear)) {
                                yearLabels.get(i).setVisibility(View.GONE);
                                yearLabels.get(i).setText(year);
                            } else {
                                yearLabels.get(i).setVisibility(View.VISIBLE);
                                yearLabels.get(i).setText(year);
                                yearLabels.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            }
                            preYear = year;
                        } else {
                            // Slots with no data get empty text, so values from an earlier, longer
                            // response disappear.
                            valueLabels.get(i).setText("");
                            monthLabels.get(i).setText("");
                            yearLabels.get(i).setText("");
                        }

                    }
                } else {
                    // An empty success body is reported as a failed request.
                    Toast.makeText(StoreSalesDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        resultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String sRet, String sMsg) {
                // Shows the server message when there is one, and otherwise the raw result.
                Toast.makeText(StoreSalesDetailActivity.this, sMsg != null ? sMsg : sRet, Toast.LENGTH_SHORT).show();
            }
        });

        resultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        String path = "/jsbs-vmsg/exclusiveShopSales/queryDetailList";
        // Unlike loadLastMonthSales, this endpoint takes a full URL and a JSON body sent with the
        // common headers.
        String url = documentCountUrl + path;
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, jsonObject, resultParser);
    }

    /**
     * Reports or changes the quantity for the previous calendar month, whatever month is selected
     * in the UI.
     */
    private void submitQty(final int qty) {
        JSONObject jsonObject = new JSONObject();
        try {
            ReportOrModifyReq mReq = new ReportOrModifyReq();
            mReq.setQty(qty);
            mReq.setCollectChannel("APP");
            // Uses the shop id from the loaded response rather than storeId, which is why
            // salesDetailBean must be non-null here.
            mReq.setExclusiveShopId(salesDetailBean.getShopInfo().getId());
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // The 0-based Calendar.MONTH equals the previous month's 1-based number. In May the
            // value is 4, giving "Y-04". In January it is 0, which becomes 12 of the year before.
            int month = calendar.get(Calendar.MONTH);
            if (month == 0) {
                month = 12;
                year--;
            }
            if (month < 10) {
                mReq.setCollectYearMonth(year + "-0" + month);
            } else {
                mReq.setCollectYearMonth(year + "-" + month);
            }
            jsonObject = JSON.parseObject(JSON.toJSONString(mReq));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String sRet) {
                // canReport still holds the state from before this submit, so it picks the toast
                // wording. The reload below then refreshes canReport from the server.
                if (canReport) {
                    Toast.makeText(StoreSalesDetailActivity.this, "上报成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(StoreSalesDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                }
                // Keeps the modify dialog's prefill equal to what was just saved, without waiting
                // for another last-month fetch.
                reportedQty = qty;
                loadDetailList();
                loadChartPage();
            }
        });

        resultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String sRet, String sMsg) {
                Toast.makeText(StoreSalesDetailActivity.this, sMsg != null ? sMsg : sRet, Toast.LENGTH_SHORT).show();
            }
        });

        resultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        String path = "/jsbs-vmsg/exclusiveShopSales/reportOrModify";
        String url = documentCountUrl + path;
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, jsonObject, resultParser);
    }


    /**
     * Builds a new bottom-sheet dialog on each tap. Its title, and whether it is prefilled, depend
     * on canReport.
     */
    private void showReportDialog() {
        reportDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.report_dialog_layout, null);
        TextView cancel = contentView.findViewById(R.id.update_cancel);
        final EditText editText = contentView.findViewById(R.id.inputNumEdit);

        editText.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        TextView commit = contentView.findViewById(R.id.update_commit);
        TextView title = contentView.findViewById(R.id.title);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input, non-numeric text and numbers outside int range show the same prompt
                // and keep the dialog open. A signed value such as "-5" parses and is submitted.
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    int qty = 0;
                    try {
                        qty = Integer.parseInt(editText.getText().toString().trim());
                    } catch (Exception e) {
                        ToastUtils.s(StoreSalesDetailActivity.this, "请输入上月销量");
                        return;
                    }
                    // The dialog closes before the request starts, so a failed submit only shows a
                    // toast and the user must open the dialog again.
                    reportDialog.dismiss();
                    submitQty(qty);
                } else {
                    ToastUtils.s(StoreSalesDetailActivity.this, "请输入上月销量");
                }

            }
        });
        if (canReport) {
            title.setText("上报上月销量");

        } else {
            title.setText("修改上月销量");
            // Modify mode starts from the recorded quantity, with the cursor placed after the last
            // digit.
            editText.setText(reportedQty + "");
            editText.setSelection(editText.getText().toString().length());
        }
        reportDialog.setContentView(contentView);
        // The view was inflated with no parent, so it only gets layout params once setContentView
        // attaches it. Reading them before that call would return null.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        reportDialog.getWindow().setGravity(Gravity.BOTTOM);
        reportDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogStyle2);
        reportDialog.show();
    }


    /**
     * Shows a cyclic year-month wheel. A confirmed choice updates the selection and reloads both
     * the grid data and the chart.
     */
    private void showDatePicker() {
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this,
                new OnTimeSelectListener() { // 选中事件回调
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        selectedYear = calendar.get(Calendar.YEAR);
                        // Converts the picker's 0-based month to the 1-based form used everywhere
                        // else. The date label is not zero-padded.
                        selectedMonth = calendar.get(Calendar.MONTH) + 1;
                        dateTv.setText(selectedYear + "-" + selectedMonth);
                        loadDetailList();
                        loadChartPage();
                    }
                });
        //年月日时分秒 的显示与否
        boolean[] type = new boolean[]{true, true, false, false, false, false};
        timePickerBuilder.setType(type);
        Calendar calendar = Calendar.getInstance();
        // Opens the wheel on the first day of the current selection, turning the month back to
        // 0-based.
        calendar.set(selectedYear, selectedMonth - 1, 1);
        timePickerBuilder.setDate(calendar);
        timePickerBuilder.setCancelText("取消");
        timePickerBuilder.setSubmitText("确定");
        timePickerBuilder.setTitleSize(14);//标题文字大小
        timePickerBuilder.setTitleText("选择年月");//标题文字
        timePickerBuilder.isCyclic(true);//是否循环滚动
        timePickerBuilder.isDialog(false);//是否显示为对话框样式
        timePickerBuilder.setTitleColor(0xFF242733);//标题文字颜色
        timePickerBuilder.setSubmitColor(0xFF375FFF);//确定按钮文字颜色
        timePickerBuilder.setCancelColor(0xFF242733);//取消按钮文字颜色
        timePickerBuilder.setBgColor(Color.WHITE);//滚轮背景颜色
        timePickerBuilder.setContentTextSize(15);//滚轮文字大小
        timePickerBuilder.setLineSpacingMultiplier(48.0F);
        timePickerBuilder.setTitleBgColor(Color.WHITE);
        Calendar cal = Calendar.getInstance();
        Calendar maxCal = Calendar.getInstance();
        // The latest selectable value is the first of last month. In January, month -1 rolls over
        // to December of the previous year, because a Calendar is lenient by default.
        maxCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) - 1, 1);
        Calendar minCal = Calendar.getInstance();
        // The earliest value is the current moment with its year set ten below the maximum's year,
        // so its month and day come from today.
        minCal.set(Calendar.YEAR, maxCal.get(Calendar.YEAR) - 10);
        timePickerBuilder.setRangDate(minCal, maxCal);
        timePickerBuilder.build().show();
    }

    /**
     * Handles the return from the landscape screen that fullScreenBtn opens with request code
     * 10001. It reads back the year and month that screen ended on, updates the label and chart,
     * and reapplies the chart or grid layout. The grid data reloads in onResume, which Android
     * runs after this callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10001) {
            selectedMonth = data.getIntExtra("month", selectedMonth);
            selectedYear = data.getIntExtra("year", selectedMonth);
            dateTv.setText(selectedYear + "-" + selectedMonth);
            loadChartPage();
            if (showChart) {
                webViewLayout.setVisibility(View.VISIBLE);
                monthLayout.setVisibility(View.GONE);
                unitTv.setVisibility(View.VISIBLE);
            } else {
                unitTv.setVisibility(View.GONE);
                monthLayout.setVisibility(View.VISIBLE);
                webViewLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The order matters here. initWebView runs before any chart load, bindViews runs before
     * onResume's loadDetailList uses the lists, and storeId is read before loadChartPage and
     * loadLastMonthSales put it in their URLs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_sales_detail_layout);
        commitBtn = findViewById(R.id.commit_btn);
        backBtn = findViewById(R.id.backBtn);
        dateLayout = findViewById(R.id.dateLayout);
        dateTv = findViewById(R.id.dateTv);
        storeNameTv = findViewById(R.id.storeName);
        statusTv = findViewById(R.id.tips1);
        commercialTv = findViewById(R.id.tips2);
        shoppingMallTv = findViewById(R.id.tips3);
        storeAddrTv = findViewById(R.id.store_addr);
        modifyBtn = findViewById(R.id.modifyBtn);
        totalTv = findViewById(R.id.total);
        outStoreTypeIv = findViewById(R.id.out_store_type);
        bottomLayout = findViewById(R.id.bottom_layout);
        monthLayout = findViewById(R.id.month_layout);
        webViewLayout = findViewById(R.id.webView_layout);
        webView = findViewById(R.id.webView);
        showTypeCb = findViewById(R.id.showTypeCb);
        fullScreenBtn = findViewById(R.id.fullScreenBtn);
        unitTv = findViewById(R.id.unit_tv);

        // Watermarks the header area and the month grid.
        WatermarkUtil.applyPlainWatermark(this, findViewById(R.id.top_layout), Color.WHITE);
        WatermarkUtil.applyPlainWatermark(this, monthLayout, Color.WHITE);

        initWebView();
        bindViews();
        fullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the shop and the current selection so the landscape screen opens on the
                // same month. It returns its final month through onActivityResult.
                Intent intent = new Intent(StoreSalesDetailActivity.this, StoreSalesDetailHorizontalActivity.class);
                intent.putExtra("storeId", storeId);
                intent.putExtra("year", selectedYear);
                intent.putExtra("month", selectedMonth);
                startActivityForResult(intent, 10001);
            }
        });
        showTypeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only swaps which view is visible. The chart page and the grid data are loaded
                // independently of this toggle.
                showChart = isChecked;
                if (showChart) {
                    webViewLayout.setVisibility(View.VISIBLE);
                    monthLayout.setVisibility(View.GONE);
                    unitTv.setVisibility(View.VISIBLE);
                } else {
                    unitTv.setVisibility(View.GONE);
                    monthLayout.setVisibility(View.VISIBLE);
                    webViewLayout.setVisibility(View.GONE);
                }
            }
        });
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        // The 0-based Calendar.MONTH serves as the previous month's 1-based number, so the screen
        // opens on last month. January gives 0, which becomes 12 of the year before, matching the
        // picker's upper bound.
        selectedMonth = calendar.get(Calendar.MONTH);
        if (selectedMonth == 0) {
            selectedMonth = 12;
            selectedYear--;
        }
        dateTv.setText(selectedYear + "-" + selectedMonth);
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing the shop is offered only after the details have loaded, and it uses the
                // id from the response.
                if (salesDetailBean != null) {
                    Intent intent = new Intent(StoreSalesDetailActivity.this, StoreAddActivity.class);
                    intent.putExtra("isModify", true);
                    intent.putExtra("storeId", salesDetailBean.getShopInfo().getId());
                    startActivity(intent);
                }
            }
        });
        storeId = getIntent().getStringExtra("storeId");
        loadChartPage();
        // The last-month quantity is fetched only when a shop id was passed in. The detail list in
        // onResume is requested either way.
        if (!TextUtils.isEmpty(storeId)) {
            loadLastMonthSales();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // enabled is not declared in this class, so it is a BaseActivity flag. The status bar
        // colour is applied on the first resume and then the flag is cleared.
        if (enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
        // Reloads on every return to the foreground, for example after editing the shop or closing
        // the landscape screen, so the header and grid show the latest data.
        loadDetailList();
    }
}
