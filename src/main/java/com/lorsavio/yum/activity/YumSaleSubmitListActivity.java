/*
 * Shows the current user's reported sales for a chosen date range in a searchable list, and lets
 * the user correct the actual selling price of eligible rows. onCreate builds the views and
 * adapter in initViews, then calls loadData, which posts the date range and the only-VXT checkbox
 * state to the report list endpoint. The reply replaces allItems, and filteredItems is rebuilt
 * from it using the search box text. The adapter renders filteredItems, so filtering only has to
 * refill that list and call refreshAdapter. Tapping a row's edit area opens a popup, and a
 * confirmed value goes to updateSellingPrice, which patches that row in place after the server
 * answers.
 */
package com.lorsavio.yum.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.SaleSubmitListBean;
import com.lorsavio.yum.utils.DecimalInputFilter;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class YumSaleSubmitListActivity extends BaseActivity {


    /**
     * 适配器
     */
    private CommonAdapter<SaleSubmitListBean.DataDTO> adapter;

    /**
     * 所有数据的列表
     */
    private List<SaleSubmitListBean.DataDTO> allItems = new ArrayList<>();
    /**
     * 筛选后的数据列表
     */
    private List<SaleSubmitListBean.DataDTO> filteredItems = new ArrayList<>();


    private Button searchBtn;
    private ImageButton backBtn;
    private EditText searchEdit;
    private ImageButton passwordClearBtn;
    private CheckBox reportStatusCB;
    private TextView reportStatusTV;
    private TextView titleTV;
    private LinearLayout reportStatusLayout;
    /**
     * Supplies the formatted start and end dates that loadData sends, and its query button
     * triggers a reload.
     */
    private DateTimeSelectionView dateTimeView;


    /**
     * 上传实际售价的请求
     */
    private void updateSellingPrice(final String sellingPrice, int position, String imei ){



        // The request carries only the IMEI and the new price. The row object is taken from
        // filteredItems now, so later changes to the list do not affect which row is updated.
        final SaleSubmitListBean.DataDTO row = filteredItems.get(position);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("imei",imei);
        jsonObject.put("sellingPrice",sellingPrice);

        NetResultParser netResultParser = new NetResultParser(this);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                // The row is changed locally only after the server replies: a non-null reply
                // stores the entered price, a null reply sets the price to an empty string, and in
                // both cases the list is redrawn on the UI thread.
                if (s != null){
                    row.setSellingPrice(sellingPrice);
                }else {
                    row.setSellingPrice("");
                }
                refreshAdapter();
            }
        });

        // The base URL is read from shared preferences under the same key that loadData uses; if
        // the key is unset the base is an empty string.
        String BASE_URL = PrefUtils.getString(this, "vivotrain_DocumentCount_url", "");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(BASE_URL
                ,"/jsbs-vmsg/report/appReportUpdate"
                ,jsonObject,netResultParser);

    }

    /**
     * 显示输入实际售价弹窗
     */
    private void showSellingPriceDialog(int position,SaleSubmitListBean.DataDTO simpleResultBean,String imei){

        // Inflates the price popup at full screen and prefills it with the row's current price,
        // with the cursor at the end. Input is limited in two ways: the decimal filter restricts
        // the fraction digits, and the text watcher below trims anything past ten characters.
        View view = LayoutInflater.from(YumSaleSubmitListActivity.this).inflate(R.layout.sale_submit_dialog_layout, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //控件
        TextView cancelTV = view.findViewById(R.id.update_cancel);
        TextView confirmTV=view.findViewById(R.id.update_commit);
        TextView titleTV=view.findViewById(R.id.title);
        EditText inPutNoEdit = view.findViewById(R.id.inputNumEdit);

        final int maxDecimalPartLength = 2; // 最大小数位数
        inPutNoEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        // 创建输入过滤器并设置到 EditText
        DecimalInputFilter inputFilter = new DecimalInputFilter();
        inputFilter.setDecimalPlaces(maxDecimalPartLength); // 设置为只允许两位小数
        inPutNoEdit.setFilters(new InputFilter[] {inputFilter});

        //设置实际售价弹窗内容
        inPutNoEdit.setText(simpleResultBean.getSellingPrice()+"");
        inPutNoEdit.setSelection(inPutNoEdit.getText().toString().length());

        inPutNoEdit.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // When the text grows beyond the limit, the character just before the cursor (plus
                // any selection) is deleted and the cursor moves to the end. Example: typing 1
                // after 1234567890 gives 12345678901 with the cursor at 11, so index 10 to 11 is
                // removed and 1234567890 remains.
                selectionStart = inPutNoEdit.getSelectionStart();
                selectionEnd = inPutNoEdit.getSelectionEnd();
                if (!isLengthWithinLimit(inPutNoEdit.getText().toString())) {
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText fires this watcher again, but the shortened text is within the
                    // limit, so the second pass changes nothing.
                    inPutNoEdit.setText(s);
                    inPutNoEdit.setSelection(inPutNoEdit.getText().toString().length());
                }
            }
        });

        //取消，关闭弹窗
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //确定更新实际售价
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //金额校验
                if(!TextUtils.isEmpty(inPutNoEdit.getText().toString().trim()) ){
                    // Only a non-blank entry is sent. The popup closes first, and the untrimmed
                    // text is submitted together with the position and imei captured from the row
                    // that opened the dialog.
                    popupWindow.dismiss();

                    updateSellingPrice(inPutNoEdit.getText().toString(),position,imei);

                }else {
                    showToast2("实际售价不可为空");
                }
            }
        });
        // setFocusable(true) lets the EditText inside the popup receive keyboard input; the popup
        // is shown centred over the activity's decor view.
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    /**
     * 加载数据
     */
    private void loadData(){

        // Requests the report list for the current user and the selected date range. onlyVXT is
        // sent as 1 when the checkbox is checked and 0 otherwise, and the query string field is
        // always empty, so text searching happens only on the device.
        showLoading("加载数据中...");

        JSONObject jsonObject = new JSONObject();
        boolean isOnlyVxt = reportStatusCB.isChecked();

        jsonObject.put("empId", BaseApplication.getCurrentUserId());
        jsonObject.put("endDate",dateTimeView.getFormatEndDate());
        if (isOnlyVxt){
            jsonObject.put("onlyVXT", 1);
        }else {
            jsonObject.put("onlyVXT", 0);
        }
        jsonObject.put("quertStr", "");
        jsonObject.put("startDate",dateTimeView.getFormatStartDate());

        NetResultParser netResultParser = new NetResultParser(this);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultStr) {
                // The reply replaces both lists. filteredItems is then rebuilt with the same rules
                // as the search button, so a search term already in the box still applies after a
                // reload.
                SaleSubmitListBean reportReadBean = JSON.parseObject(resultStr, SaleSubmitListBean.class);

                //要有清空数据的操作
                allItems.clear();
                filteredItems.clear();
                allItems.addAll(reportReadBean.getData());
                filteredItems.addAll(reportReadBean.getData());

                // 重置 filteredItems
                filteredItems.clear();
                // 获取搜索框的内容
                String query = searchEdit.getText().toString().trim();
                // 根据搜索内容筛选数据
                if (TextUtils.isEmpty(query)) {
                    // 搜索内容为空，显示所有数据
                    filteredItems.addAll(allItems);
                } else {
                    // 按门店名称或串码的包含关系筛选数据
                    for (SaleSubmitListBean.DataDTO item : allItems) {
                        // 判断 storeName 是否包含 query
                        String storeName = item.getStoreName();
                        // A row is kept if its store name or its IMEI contains the trimmed query,
                        // case-sensitively. The continue stops a row that matches on both from
                        // being added twice; e.g. query 12 with store Store12 and IMEI 861200 adds
                        // the row once.
                        if (storeName != null && storeName.contains(query)) {
                            filteredItems.add(item);
                            continue; // 如果 storeName 包含 query，继续下一个元素的检查
                        }
                        // 判断串码是否包含 query
                        String simCardNo = item.getImei();
                        if (simCardNo != null && simCardNo.contains(query)) {
                            filteredItems.add(item);
                        }
                    }
                }

                // 显示 filteredItems
                if (adapter!=null){
                    refreshAdapter();
                }
            }
        });
        netResultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String failCode, String failReason) {
                // Failures show the server's reason in a plain toast, and the lists are left as
                // they were.
                Toast.makeText(YumSaleSubmitListActivity.this, failReason, Toast.LENGTH_SHORT).show();
            }
        });

        String cloudURL = PrefUtils.getString(this, "vivotrain_DocumentCount_url", "");

        NetWorkMgr.INSTANCE.execCloudInterfaceNew(cloudURL,"/jsbs-vmsg/report/app/imei/List",jsonObject,netResultParser);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_querylist_sale_layout);
        // initViews must run before loadData: loadData reads the checkbox, the date view and the
        // search box, and its callback needs the adapter to redraw.
        initViews();
        loadData();
    }

    private void initViews() {
        View parent = findViewById(R.id.panel_frame);
        searchBtn = findViewById(R.id.search_btn);
        searchEdit = findViewById(R.id.search_edit);
        passwordClearBtn = findViewById(R.id.passwordClear);

        LinearLayout emptyView = findViewById(R.id.panel_emptyview);
        ListView listView = findViewById(R.id.panel_listview);

        dateTimeView = findViewById(R.id.panel_timeview);
        // 对根布局应用水印
        WatermarkUtil.applyMobileWatermark(this, parent, Color.WHITE);

        reportStatusCB = findViewById(R.id.report_status_cb);
        reportStatusTV = findViewById(R.id.report_tv);
        backBtn = findViewById(R.id.backBtn);
        titleTV = findViewById(R.id.title);

        reportStatusLayout = findViewById(R.id.report_status_layout);


        // 创建 SpannableString
        SpannableString spannableString = new SpannableString("请输入门店名称或设备码");
        // 设置 hint 文字大小
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置 hint
        searchEdit.setHint(new SpannedString(spannableString));

        // A focus change shows the clear button only when the box is focused and holds text; the
        // text watcher below toggles the button on every edit by emptiness alone.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //获取焦点时显示清除图标
                if (hasFocus) {
                    if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                        passwordClearBtn.setVisibility(View.VISIBLE);
                    } else {
                        passwordClearBtn.setVisibility(View.GONE);
                    }
                }
                //失去焦点时隐藏清除图标
                else {
                    passwordClearBtn.setVisibility(View.GONE);
                }
            }
        });

        //清除按钮
        passwordClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除输入框内容
                searchEdit.setText("");
                // Focus stays in the box after clearing so the user can type again; clearing does
                // not refilter the list until search is pressed.
                searchEdit.requestFocus();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    passwordClearBtn.setVisibility(View.VISIBLE);
                } else {
                    passwordClearBtn.setVisibility(View.GONE);
                }
            }
        });

        // 对根布局应用水印
        WatermarkUtil.applyMobileWatermark(this, parent, Color.WHITE);

        titleTV.setText("已上报查询");
        listView.setEmptyView(emptyView);
        dateTimeView.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(v->{
            finish();
        });

        // Tapping the row flips the checkbox. setChecked fires the checked-change listener below,
        // which also recolours the label and reloads, so one tap leads to one loadData.
        reportStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportStatusCB.isChecked()){
                    reportStatusCB.setChecked(false);
                    reportStatusTV.setTextColor(0xFF626880);
                }else {
                    reportStatusCB.setChecked(true);
                    reportStatusTV.setTextColor(0xFF375FFF);
                }
            }
        });

        // Every change of the checkbox, from the row or from a direct tap, reloads from the
        // server, because onlyVXT is filtered on the server side.
        reportStatusCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    reportStatusTV.setTextColor(0xFF375FFF);
                }else {
                    reportStatusTV.setTextColor(0xFF626880);
                }

                // 重新请求
                loadData();
            }
        });
        // The start and end strings passed to the callback are not used; loadData reads the dates
        // from dateTimeView itself.
        dateTimeView.setQueryBtnListener(new DateTimeSelectionView.OnQueryBtnClickListener() {
            @Override
            public void onQueryBtnClick(String startTime, String endTime) {
                // 重新请求
                loadData();

            }
        });

        // Filters locally from allItems without a network call, using the same store-name-or-IMEI
        // rule as loadData; an empty query restores every loaded row.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置 filteredItems
                filteredItems.clear();
                // 获取搜索框的内容
                String query = searchEdit.getText().toString().trim();

                // 根据搜索内容筛选数据
                if (TextUtils.isEmpty(query)) {
                    // 搜索内容为空，显示所有数据
                    filteredItems.addAll(allItems);
                } else {
                    // 按门店名称或串码的包含关系筛选数据
                    for (SaleSubmitListBean.DataDTO item : allItems) {
                        // 判断 storeName 是否包含 query
                        String storeName =item.getStoreName();
                        if (storeName != null && storeName.contains(query)) {
                            filteredItems.add(item);
                            continue; // 如果 storeName 包含 query，继续下一个元素的检查
                        }

                        // 判断串码是否包含 query
                        String simCardNo =item.getImei();
                        if (simCardNo != null && simCardNo.contains(query)) {
                            filteredItems.add(item);
                        }
                    }
                }

                // 显示 filteredItems
                if (adapter!=null){
                    refreshAdapter();
                }
            }
        });
        // convert fills one row from its DataDTO, and model and commission are replaced by empty
        // text when they are null.
        adapter = new CommonAdapter<SaleSubmitListBean.DataDTO>(this, R.layout.yum_item_salesubmit_list_new, filteredItems) {
            @Override
            protected void convert(ViewHolder holder, SaleSubmitListBean.DataDTO item, int position) {
                TextView leftTV = holder.getView(R.id.itemContentView);
                TextView topTV = holder.getView(R.id.itemContentView2);
                TextView bottomTV = holder.getView(R.id.itemContentView3);
                TextView rightTV1 = holder.getView(R.id.itemContentView4);
                TextView bottomTV2=holder.getView(R.id.itemContentView5);
                LinearLayout editNumLayout = holder.getView(R.id.edit_num_layout);
                TextView saleNumTV=holder.getView(R.id.sale_num_tv);

                //对可能为null的数据进行处理
                String model=item.getModel();
                if (model==null){
                    model="";
                }
                String commission=item.getCommission();
                if (commission==null){
                    commission="";
                }

                leftTV.setText(item.getStoreName());
                topTV.setText("串码: " + item.getImei());
                bottomTV.setText("系列: " + model);
                rightTV1.setText("提成: " + commission);
                bottomTV2.setText("时间: " + item.getSubmitDate());

                saleNumTV.setText("实际售价: " + item.getSellingPrice());

                // The edit area is visible only for rows whose identification is 1. The click
                // listener is set again on every bind because row views are reused, and it passes
                // the position in filteredItems that updateSellingPrice later reads.
                if (item.getIdentification() == 1) {
                    editNumLayout.setVisibility(View.VISIBLE);
                } else {
                    editNumLayout.setVisibility(View.GONE);
                }

                // 设置点击事件
                editNumLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSellingPriceDialog(position,item,item.getImei());
                    }
                });

            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * 检查输入长度是否在限制范围内
     *
     * @param amount 输入的金额字符串
     * @return true - 若总长度在限制范围内；false - 若超过限制
     */
    public static boolean  isLengthWithinLimit(String amount) {
        // Counts every character, the decimal point included; e.g. 1234567.89 has 10 characters
        // and passes, while 12345678.90 has 11 and fails.
        int totalLength = amount.length();
        return ( totalLength <= 10);
    }

    /**
     * 刷新adapter
     */
    private void refreshAdapter(){
        // Posts notifyDataSetChanged to the UI thread, so network callbacks can call this whatever
        // thread they run on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if (adapter!=null){
                   adapter.notifyDataSetChanged();
               }
            }
        });
    }

    /**
     * Shows a short, centred toast built from the custom toast layout with its icon hidden; the
     * dialog uses it for the empty-price message.
     */
    private void showToast2(String message) {
        // 获取 LayoutInflater
        LayoutInflater inflater = LayoutInflater.from(this);
        // 获取自定义布局
        View layout = inflater.inflate(R.layout.toast_image_layout, null);
        TextView text = layout.findViewById(R.id.tv_message);
        ImageView tipIV = layout.findViewById(R.id.icon);
        tipIV.setVisibility(View.GONE);
        text.setText(message);
        // 创建 Toast
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // statusBarNeedsReset is inherited from BaseActivity. When it is set, the status bar is
        // recoloured on resume and the flag is cleared, so the reset happens once per request.
        if (statusBarNeedsReset){
            StatusBarUtils.setStatusBarColor(this,R.color.bar_white);
            statusBarNeedsReset=false;
        }
    }
}
