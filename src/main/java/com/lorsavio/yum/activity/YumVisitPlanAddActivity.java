/*
 * Shows the signed-in employee's visit plan as a calendar and a list. The calendar's marked days
 * come from a date-range query, and the list holds the selected day's planned visits, drawn by
 * visit type. onCreate wires the views, sets selectedDate to today and loads the marked days;
 * onResume and each calendar tap then reload that day's plan into dataList, which MultiAdapter
 * renders. The submit button runs a server check of the switch state, sometimes followed by a
 * next-week info request, and ends by opening YumPlanSelectWeekActivity with or without next-week
 * data. Every request builds its URL from the same stored preference key and reports back through
 * NetResultParser callbacks.
 */
package com.lorsavio.yum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.event.MenuUnreadEvent;
import com.lorsavio.lib.common.view.StoreItemView;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.controller.ListItem;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.VisitPlanDataItem;
import com.lorsavio.yum.bean.VisitPlanDataResp;
import com.lorsavio.yum.bean.VisitPlanDay;
import com.lorsavio.yum.bean.VisitSwitchState;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.lorsavio.yum.bean.visit.NextWeekVisitItemVo;
import com.lorsavio.yum.utils.YumVisitUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拜访计划
 */
public class YumVisitPlanAddActivity extends BaseActivity {

    /**
     * Kept for the anonymous listeners that need the activity as a Context, such as the record
     * button's Intent.
     */
    private BaseActivity self = this;
    private String title;
    private String roleName;
    private MultiAdapter adapter;
    /**
     * Backing list handed to the adapter when it is built; queryPerDayPlan clears and refills this
     * same object and then notifies the adapter, so the field must not be reassigned.
     */
    private List<VisitPlanDataResp> dataList = new ArrayList<VisitPlanDataResp>();
    /**
     * Date string of the day whose plan is shown, as produced by DateUtil. It is set to today in
     * initToday, replaced on each calendar selection and re-queried on every onResume.
     */
    private String selectedDate;
    private CalendarView calendarView;
    private ImageView noDataView;
    private View tipsView;

    /**
     * Read once in onCreate from the stored bf_list_limit value, or 2000 when absent, and passed
     * to every store row's setStoreInfo call.
     */
    private int listLimit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_visit_plan);
        //重置拜访计划结果标记
        DbEditor.INSTANCE.putPromptly("visitplan_approved_result", Boolean.FALSE);
        MenuUnreadEvent.sendNotifyUnreadEvent();  //更新未读消息数

        listLimit= DbEditor.INSTANCE.getInt("bf_list_limit",2000);

        title = getIntent().getStringExtra("EXTRA_TITLE");
        roleName = DbEditor.INSTANCE.getString("rolesName", "");

        // initViews must run before initToday, because queryVisitDays writes its marks into
        // calendarView, which initViews looks up.
        initViews();

        initToday();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate always runs first, so on first start selectedDate is already today. On later
        // resumes it is the last selected day, so coming back from another screen refreshes that
        // day.
        queryPerDayPlan(selectedDate);
    }

    /**
     * 下周计划信息
     */
    private void queryNextWeekInfo() {
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultStr) {

            }
        });

        // A null body shows a fixed toast; otherwise the body is parsed as NextWeekVisitItemVo.
        resultParser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultStr) {
                Log.d("result",String.valueOf(resultStr));
                if(resultStr!=null) {
                    NextWeekVisitItemVo nextInfo = JSON.parseObject(resultStr, NextWeekVisitItemVo.class);
                    // When the server allows ordering, the parsed info goes on to the week picker.
                    // Otherwise the server's msg is shown, or a fixed text when msg is null or
                    // empty.
                    if (nextInfo.isCanOrder()) {
                        openSelectWeek(nextInfo);
                    } else {
                        String msg = TextUtils.isEmpty(nextInfo.getMsg()) ? "\u5c1a\u672a\u660e\u786e\u4e0b\u5468\u62dc\u8bbf\u5185\u5bb9\uff0c\u8bf7\u4e8e\u5468\u65e5\u5f00\u59cb\u518d\u5236\u5b9a\u4e0b\u5468\u8ba1\u5212!" : nextInfo.getMsg();
                        Toast.makeText(YumVisitPlanAddActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(YumVisitPlanAddActivity.this,"\u83b7\u53d6\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",Toast.LENGTH_SHORT).show();
                }
            }
        });

        resultParser.setFailCallback(new FailCallback() {

            @Override
            public void doWhenFail(String statusCode, String subStatusCode) {
                // Prefers the sub status code over the main one, so a failure carrying both shows
                // only the sub code.
                String msg = subStatusCode != null ? subStatusCode : statusCode;
                Toast.makeText(YumVisitPlanAddActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

        resultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });

        // The base URL comes from the same preference key that every request here uses, and an
        // absent key gives an empty base. No request body is sent.
        String baseUrl = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(baseUrl, "/jsbs-vmsg/sfa-visit/emp/next-info", null,resultParser, false);

    }

    /**
     * Builds a library Calendar to use as a scheme mark. Month and day are stored as given, so
     * callers pass the one-based month parsed from the visit date string.
     */
    private Calendar createCalendar(int year, int month, int day, int color){
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        return calendar;
    }

    /**
     * 检查切换状态
     */
    private void checkSwitchState() {

        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultStr) {

            }
        });

        resultParser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultStr) {
                // A null body is handled like a false switch flag: the week picker opens with no
                // next-week data.
                if(resultStr!=null) {
                            VisitSwitchState visitSwitchState = JSON.parseObject(resultStr, VisitSwitchState.class);
                            boolean result = visitSwitchState.isSwitch();
                            // A second request follows only when the flag is true, so the picker
                            // can open after one round trip or two.
                            if (result) {
                                queryNextWeekInfo();  //是下周
                            } else {
                                openSelectWeek(null); // 不是下周 直接显示默认信息
                            }
                } else{  //返回为空默认本周
                    openSelectWeek(null);
                }
            }
        });

        resultParser.setFailCallback(new FailCallback() {

            @Override
            public void doWhenFail(String statusCode, String subStatusCode) {
                String msg = subStatusCode != null ? subStatusCode : statusCode;
                Toast.makeText(YumVisitPlanAddActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

        resultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });

        String baseUrl = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        // The query string fixes isNextWeek=true for this state check.
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(baseUrl, "/jsbs-vmsg/sfa-visit/account/switch/state?isNextWeek=true", null, resultParser, false);

    }

    /**
     * 查询拜访日期
     */
    private void queryVisitDays(){
        // Sends the stored employee guid and DateUtil's range bounds, and marks every returned
        // visit day on the calendar.
        JSONObject args=new JSONObject();
        String empGuid= DbEditor.INSTANCE.getString("userGuid","");
        args.put("empGuid",empGuid);
        String visitStartDate = DateUtil.getRangeStartDate();
        String visitEndDate = DateUtil.getRangeEndDate();
        args.put("visitStartDate", visitStartDate);
        args.put("visitEndDate", visitEndDate);

        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultStr) {
                Log.d("getVisitDay",String.valueOf(resultStr));
                // An empty or null body leaves the current marks unchanged.
                if(!TextUtils.isEmpty(resultStr)) {
                    List<VisitPlanDay> visitPlanDayList = JSON.parseArray(resultStr,VisitPlanDay.class);
                    Map<String, Calendar> planDayMap = new HashMap<String, Calendar>();
                    for(int i=0;i<visitPlanDayList.size();i++){
                        String visitDate = visitPlanDayList.get(i).getVisitDate();
                        Map<String, Integer> visitDateMap = parseVisitDate(visitDate);
                        if(visitDateMap!=null){
                            // Year, month and day come straight from the split string. The fixed
                            // int is the scheme colour used for every marked day.
                            Calendar calendar = createCalendar(visitDateMap.get("year"), visitDateMap.get("month"), visitDateMap.get("day"),-15368453);
                            // Entries are keyed by the Calendar's string form, so repeated dates
                            // overwrite one another instead of adding entries.
                            planDayMap.put(calendar.toString(), calendar);
                        }
                    }
                    // Replaces the calendar's marks with the map built from this response.
                    calendarView.setSchemeDate(planDayMap);  // 设置标记
                }
            }
        });
        String url = PrefUtils.getString(this,"vivotrain_DocumentCount_url","") + "/jsbs-vmsg/sfavisitplan/queryVisitDateScopeSum";
        // Only a success callback is registered on this parser, so there is no failure toast here.
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, args, resultParser);
    }

    private Map<String, Integer> parseVisitDate(String visitDate){
        if(TextUtils.isEmpty(visitDate)){
            // An empty or null string gives null, and the caller skips that day.
            return null;
        }
        Map<String, Integer> result = new HashMap<String, Integer>();
        try{
            // Expects three dash-separated numeric parts in year, month, day order. A value with
            // only two parts throws on datas[2], and any exception from DateParser.parseInt is
            // caught as well; both cases fall through to null.
            String[] datas = visitDate.split("-");
            result.put("year", DateParser.parseInt(datas[0]));
            result.put("month",DateParser.parseInt(datas[1]));
            result.put("day",DateParser.parseInt(datas[2]));
            return result;
        }catch (Exception e){
            // 日期格式不正确时返回 null
        }
        return null;
    }

    private void initToday() {
        // Only the date and the calendar marks are set here; the day's plan itself is loaded in
        // onResume.
        selectedDate = DateUtil.getTodayDate();
        queryVisitDays();
    }

    // 设置排序时间
    private void setSortTimeFromRange(ListItem listItem,String timeRange) {
        // A null range leaves the item's sort time untouched. For a range such as 09:30~11:00,
        // only the part before the tilde is parsed and its millisecond value becomes the sort
        // time.
        if(timeRange!=null) {
            //根据拜访时间排序
            String[] times = timeRange.split("~");
            // A range without a tilde yields a single part, so the whole string is parsed with
            // HH:mm. A null result sets nothing.
            Date date = DateUtil.parseDate(times[0], "HH:mm");
            if (date != null) {
                listItem.setSortTime(date.getTime());
            }
        }
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        TopBar topBar = this.findViewById(R.id.visit_plan_topbar);
        TextView submitV = this.findViewById(R.id.visit_plan_submit);
        calendarView = this.findViewById(R.id.calendarView);
        RecyclerView recyclerView = this.findViewById(R.id.lv_visit_plan);
        noDataView = this.findViewById(R.id.no_data);
        tipsView = this.findViewById(R.id.tipsTv);

        // The tips view uses the no-argument isNotSupervisor check, while the right button below
        // uses isSupervisor with the stored role name; the two are evaluated separately.
        if(YumVisitUtils.isNotSupervisor()){
            tipsView.setVisibility(View.VISIBLE);
        }else{
            tipsView.setVisibility(View.GONE);
        }

        // Falls back to a fixed title when the launching Intent carried no EXTRA_TITLE.
        topBar.setTitle(TextUtils.isEmpty(title)?"\u62dc\u8bbf\u8ba1\u5212":title);
        //只有主管显示
        boolean showRightBtn = false;
        if(YumVisitUtils.isSupervisor(roleName)){
            topBar.setRightText("\u67e5\u770b\u4e0b\u7ea7");
            showRightBtn = true;
        }else{
            topBar.setRightTextVisible(false);
        }
        topBar.setRightText2("\u8bb0\u5f55");
        // Copied to a final local so the anonymous top-bar listener can read it; for a
        // non-supervisor the right-button click returns without acting.
        final boolean clickable = showRightBtn;
        //初始化日历
        long nowD = ClockUtil.currentTimeMillis();
        // java.util.Calendar.MONTH is zero-based, so one is added to get the one-based month the
        // calendar view scrolls to.
        java.util.Calendar d = java.util.Calendar.getInstance();
        d.setTimeInMillis(nowD);
        int year = d.get(java.util.Calendar.YEAR);
        int month = d.get(java.util.Calendar.MONTH) + 1;
        int day = d.get(java.util.Calendar.DAY_OF_MONTH);
        calendarView.scrollToCalendar(year, month, day);
        // Scrolling is turned off in the month, week and year views, so the user stays on the
        // period shown at open.
        calendarView.setMonthViewScrollable(false);
        calendarView.setWeekViewScrollable(false);
        calendarView.setYearViewScrollable(false);

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
                if (!clickable) {
                    return;
                }
                JSONObject formData = new JSONObject();
                formData.put("parent_guid", BaseApplication.getCurrentUserId());
                // Opens the report screen with a fixed id string and form data whose parent_guid
                // is the current user.
                YumVisitPlanReportActivity.open(YumVisitPlanAddActivity.this, "bdbb27fb8ef94d98b27eb51ebb316027", formData);
            }
        });
        topBar.getRightTextView2().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the submit-record screen with a fixed title extra.
                Intent intent = new Intent(self, PassingVisitPlanSubmitRecordActivity.class);
                intent.putExtra("EXTRA_TITLE","\u63d0\u4ea4\u8bb0\u5f55");
                startActivity(intent);
            }
        });

        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar arg0) {

            }

            @Override
            public void onCalendarSelect(Calendar cal, boolean arg1) {
                int cYear = cal.getYear();
                // The library Calendar's month is one-based. One is subtracted before
                // DateUtil.formatDate, so it gets the zero-based form that
                // java.util.Calendar.MONTH uses.
                int cMonth = cal.getMonth() - 1;
                int cDay = cal.getDay();
                selectedDate = DateUtil.formatDate(cYear, cMonth, cDay);
                // Each selection both stores the day for onResume and loads its plan at once.
                queryPerDayPlan(selectedDate);
            }
        });

        submitV.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Starts the chain that ends in opening the week picker; see checkSwitchState.
                checkSwitchState(); //检查拜访切换
            }
         });

        //计划列表
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        // The adapter is built over dataList itself, so later refills only need
        // notifyDataSetChanged.
        adapter = new MultiAdapter(this,dataList);
        recyclerView.setAdapter(adapter);
    }


    private void openSelectWeek(NextWeekVisitItemVo nextWeekVisitItemVo){
        Intent intent = new Intent(this, YumPlanSelectWeekActivity.class);
        if(nextWeekVisitItemVo!=null) {
            intent.putExtra("next_info",nextWeekVisitItemVo);
        }
        // Request code 1000 identifies the result of this launch. The next_info extra is added
        // only when next-week data exists, so in the default case the picker gets no such extra.
        startActivityForResult(intent,1000);
    }

    /**
     * 查询某日计划
     */
    private void queryPerDayPlan(String date) {
        // Queries one day's plan for the stored employee guid. Only a success callback is
        // registered.
        JSONObject args=new JSONObject();
        String empGuid= DbEditor.INSTANCE.getString("userGuid","");
        args.put("empGuid",empGuid);
        args.put("visitDate", date);

        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultStr) {
                Log.d("queryPerDayVisitPlan",String.valueOf(resultStr));
                // An empty body skips the update entirely, so the previously shown rows stay
                // visible.
                if(!TextUtils.isEmpty(resultStr)) {
                    VisitPlanDataItem visitPlanDataItem = JSON.parseObject(resultStr, VisitPlanDataItem.class);
                    // Clearing before the size check means a day with no plans shows the no-data
                    // image over an empty list, never stale rows.
                    dataList.clear();
                    if(visitPlanDataItem.getList()!=null && visitPlanDataItem.getList().size()>0) {
                        dataList.addAll(visitPlanDataItem.getList()); //拜访计划
                        noDataView.setVisibility(View.GONE);
                    }else{
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        String url = PrefUtils.getString(this,"vivotrain_DocumentCount_url","") + "/jsbs-vmsg/sfavisitplan/queryPerDayVisitPlan";

       NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, args, resultParser);

    }

    /**
     * Picks one of five row delegates for each item by its visitType. The delegates' tests do not
     * overlap, and the last one takes every type the other four do not name, so a new type handled
     * by its own delegate must also be added to that exclusion list.
     */
    private class MultiAdapter extends MultiItemTypeAdapter<VisitPlanDataResp> {

        private MultiAdapter(Context context, List<VisitPlanDataResp> datas) {
            super(context, datas);
            addItemViewDelegate(new ItemViewDelegate<VisitPlanDataResp>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout.adapter_contacts_list;
                }

                @Override
                public boolean isForViewType(VisitPlanDataResp item, int position) {
                    String visitType = item.getVisitType();
                    return visitType.equals("RECRUIT") || visitType.equals("PROMOTIONS") || visitType.equals("MEETING");
                }

                @Override
                public void convert(ViewHolder holder, VisitPlanDataResp visitPlanDataItem, int position) {
                    CommonImageView nameView = (CommonImageView)holder.getView(R.id.name_view);
                    holder.setText(R.id.name,visitPlanDataItem.getDisplayName());
                    String visitTime = visitPlanDataItem.getVisitTime();
                    if(visitTime==null) visitTime="";
                    holder.setText(R.id.phone, "\u8ba1\u5212\u65f6\u6bb5: " + visitTime);
                    nameView.setCircularImage(true);
                    String visitType = visitPlanDataItem.getVisitType();
                    // The icon follows the type. The three branches cover exactly the types
                    // isForViewType accepts here, so every row of this kind gets an icon.
                    if("RECRUIT".equals(visitType)){
                        nameView.setImageResource(R.drawable.btnicon_people);
                    }else if("PROMOTIONS".equals(visitType)){
                        nameView.setImageResource(R.drawable.btnicon_cuxiao);
                    }else if("MEETING".equals(visitType)){
                        nameView.setImageResource(R.drawable.btnicon_huiyi);
                    }
                }
            });

            addItemViewDelegate(new ItemViewDelegate<VisitPlanDataResp>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout.adapter_contacts_list;
                }

                @Override
                public boolean isForViewType(VisitPlanDataResp item, int position) {
                    return item.getVisitType().equals("SFA_EMPLOYEE");
                }

                @Override
                public void convert(ViewHolder holder, VisitPlanDataResp visitPlanDataItem, int position) {
                    // Employee rows are bound by bindEmployeeItem, shared at activity level.
                    bindEmployeeItem(holder, visitPlanDataItem, position);
                }
            });

            addItemViewDelegate(new ItemViewDelegate<VisitPlanDataResp>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout.yum_list_item_visit_plan;
                }

                @Override
                public boolean isForViewType(VisitPlanDataResp item, int position) {
                    return item.getVisitType().equals("SFA_STORE");
                }

                @Override
                public void convert(ViewHolder holder, final VisitPlanDataResp item, int position) {
                    View divierV = holder.getView(R.id.divierView);
                    // The divider is shown only on the first row of the whole list, whatever type
                    // of row sits there.
                    if(position==0){
                        divierV.setVisibility(View.VISIBLE);
                    }else{
                        divierV.setVisibility(View.GONE);
                    }

                    StoreItemView storeItemView = holder.getView(R.id.panel_storeitem);
                    storeItemView.setDistanceViewVisbile(false);
                    storeItemView.setStateViewVisbile(false);
                    storeItemView.setCaptitalViewVisible(false);
                    storeItemView.setSaleTimeSegViewVisible(true);
                    // A fresh YumStoreInfo is filled from the plan row on each bind, and the store
                    // view reads that object rather than the plan row.
                    YumStoreInfo storeInfo = new YumStoreInfo();
                    storeInfo.setVisitTime(item.getVisitTime());
                    // YumStoreInfo is passed here as a ListItem, so its sort time is taken from
                    // the start of the visit range.
                    setSortTimeFromRange(storeInfo, item.getVisitTime());
                    storeInfo.setCode(item.getDisplayGuid());
                    storeInfo.setName(item.getDisplayName());
                    storeInfo.setMaster(item.getStoreOwer());
                    storeInfo.setAddress(item.getStoreAddr());
                    // A null visit status counts as 0. Any other value goes through
                    // Integer.parseInt and so must be an integer string.
                    int state = item.getVisitStatus()==null?0:Integer.parseInt(item.getVisitStatus());
                    // listLimit and the parsed state go to the store view along with the store
                    // info. The same state and the plan guid are then used for the state and
                    // address display.
                    storeItemView.setStoreInfo(YumVisitPlanAddActivity.this,storeInfo,listLimit,state);
                    storeItemView.setStateAndAddress(state, item.getPlanGuid(), item.getStoreAddr());
                    storeItemView.setRemarkContent(item.getMemo(),item.getMemoTime(), "", "");
                    storeItemView.setVisitTimeSeg("\u8ba1\u5212\u62dc\u8bbf\u65f6\u6bb5: " + item.getVisitTime());
                    storeItemView.setSaleTimeSegViewText("\u5ba2\u6237\u7ea7\u522b:" + item.getClientLevel());
                }
            });

            addItemViewDelegate(new ItemViewDelegate<VisitPlanDataResp>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout.adapter_contacts_list;
                }

                @Override
                public boolean isForViewType(VisitPlanDataResp item, int position) {
                    return item.getVisitType().equals("REST_1");
                }

                @Override
                public void convert(ViewHolder holder, VisitPlanDataResp visitPlanDataItem, int position) {
                    // Rest rows show fixed text and pass a null URL to the image view.
                    holder.setText(R.id.name,"\u4f11\u606f");
                    holder.setText(R.id.phone, "");
                    CommonImageView nameView = (CommonImageView)holder.getView(R.id.name_view);
                    nameView.setCircularImage(true);
                    nameView.setTextAndPhone("\u4f11\u606f", "");
                    nameView.loadUrl(null);
                }
            });

            addItemViewDelegate(new ItemViewDelegate<VisitPlanDataResp>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout.adapter_contacts_list;
                }

                @Override
                public boolean isForViewType(VisitPlanDataResp item, int position) {
                    String visitType = item.getVisitType();
                    return !visitType.equals("REST_1")
                            && !visitType.equals("RECRUIT")
                            && !visitType.equals("PROMOTIONS")
                            && !visitType.equals("MEETING")
                            && !visitType.equals("SFA_EMPLOYEE")
                            && !visitType.equals("SFA_STORE");
                }

                @Override
                public void convert(ViewHolder holder, VisitPlanDataResp visitPlanDataItem, int position) {
                    // Fallback row for any unlisted type: fixed texts and a null image URL, with
                    // the same image-view text as the rest row.
                    holder.setText(R.id.name,"\u6682\u65e0\u6570\u636e");
                    holder.setText(R.id.phone, "");
                    CommonImageView nameView = (CommonImageView)holder.getView(R.id.name_view);
                    nameView.setCircularImage(true);
                    nameView.setTextAndPhone("\u4f11\u606f", "");
                    nameView.loadUrl(null);
                }
            });
        }
    }

    /**
     * 绑定员工
     */
   private void bindEmployeeItem(ViewHolder holder, VisitPlanDataResp visitPlanDataResp, int position){
       // The display name is set both as the row title and as the image view's text. The visit
       // time follows a fixed label, and loadUrl(null) gives the image view no URL.
       holder.setText(R.id.name,visitPlanDataResp.getDisplayName());
       holder.setText(R.id.phone, "\u8ba1\u5212\u65f6\u6bb5: " + visitPlanDataResp.getVisitTime());
       CommonImageView nameView = (CommonImageView)holder.getView(R.id.name_view);
       nameView.setCircularImage(true);
       nameView.setTextAndPhone(visitPlanDataResp.getDisplayName(), "");
       nameView.loadUrl(null);
   }
}
