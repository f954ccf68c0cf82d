/*
 * Shows a month calendar of the user's attendance, loads the clock-in slots for the chosen day
 * from a cloud endpoint and lists them, letting an unsigned slot open YumAttendanceSubmitActivity
 * when today's sign step allows it. onCreate selects the current date and wires the views,
 * onResume reloads, and each calendar selection updates dateOffset and isToday before reloading or
 * clearing. The load callback rebuilds signStep, pivotSignNum, hasNonWorkDay and the details list,
 * which the item click rules and the ticker read. The activity is itself the Runnable posted to
 * handler; it re-posts every second until removeCallbacks stops it on pause, destroy, finish, a
 * non-today date or a non-work day.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.LinearLayoutListView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.yum.R;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runnable so the same instance can be posted, re-posted and removed from handler as the clock
 * ticker.
 */
public class YumAttendanceManageActivity extends BaseActivity implements Runnable{
    /**
     * Lets anonymous listeners post, remove or launch with the activity where their own this would
     * be the listener.
     */
    private final YumAttendanceManageActivity selfRef = this;
    private TextView dateView;
    private CalendarView calendarView;
    private TextView statusView;
    private LinearLayoutListView listView;
    private CommonAdapter<JSONObject> adapter;
    private TextView signStatusView;

    private String selectedDate;//选中的日期
    /**
     * Read by bindItem to choose between the ended-date and not-started-date messages when a
     * non-today row is tapped.
     */
    private int dateOffset;//选中日期相对今天：-1之前，0当天，1之后
    private boolean isToday = true;//是否是当天
    /**
     * Set by the load callback when any row has work_day 0; it stops the ticker and keeps onResume
     * from restarting it.
     */
    private boolean hasNonWorkDay;//是否包含了非工作日
    /**
     * Filled from kq_type on every successful load and passed unchanged to the submit screen.
     */
    private String attendanceType;

    private final Handler handler = new Handler();
    /**
     * Backing list owned by the adapter; it is mutated in place and then the adapter is set again
     * to redraw.
     */
    private final List<JSONObject> details = new ArrayList<>();

    /**
     * Rebuilt from zero on each load, counting only today's work-day rows whose sign_status is not
     * -1.
     */
    private int signStep = 0; // 当天已打卡次数：0=未签到，1=已签到未签退，其余=已完成
    /**
     * Zero means no clock-in row is signed yet; a positive value makes the load trim the list to
     * this row and the next.
     */
    private int pivotSignNum = 0; // 最后一个已打卡的上班打卡序号

    /**
     * Plain concatenation with no zero padding, so month 3 gives "3月" after the year.
     */
    private String formatYearMonth(int year,int month){
        return year + "年" + month + "月";
    }

    /**
     * Only the title extra is put; the caller's activity is both the context and the starter.
     */
    public static void start(Activity creator,String title){
        Intent intent = new Intent(creator, YumAttendanceManageActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        creator.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_attendance_manage);

        selectedDate = DateUtil.getCurrentDate();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns, for example after the submit screen, so signed
        // rows and signStep refresh.
        loadDetail();
        // hasNonWorkDay is still the value from the previous load here, because loadDetail's
        // result arrives later through the callback.
        if(isToday && !hasNonWorkDay){
            handler.post(selfRef);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the per-second ticker while the screen is not visible.
        handler.removeCallbacks(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    private void openClockInList(){
        Intent intent = new Intent(selfRef, PassingAttendanceClockInListActivity.class);
        // The list screen gets a boolean extra "param" set to true.
        intent.putExtra("param", true);
        startActivity(intent);
    }

    private void initViews() {
        TopBar topBar = this.findViewById(com.lorsavio.workflow.R.id.topBar);
        View leftBtn = this.findViewById(R.id.leftBtn);
        View rightBtn = this.findViewById(R.id.rightBtn);
        CalendarLayout calendarLayout = this.findViewById(R.id.calendarLayout);
        dateView = this.findViewById(R.id.dateView);
        calendarView = this.findViewById(R.id.calendarView);
        statusView = this.findViewById(R.id.statusView);
        signStatusView = this.findViewById(R.id.signStatusView);
        listView = this.findViewById(R.id.listView);
        topBar.setTitle(title);
        topBar.setRightText("明细");
        listView.setParentScroolView(calendarLayout);

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
                openClockInList();
            }
        });

        leftBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                calendarView.scrollToPre(true);
            }
        });

        rightBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                calendarView.scrollToNext(true);
            }
        });

        // Opens the calendar on the current month before the listeners are attached.
        calendarView.scrollToCurrent();

        // 日期拦截器 - 禁止选择今天之后的日期
        calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                // The library's month is 1-based and is reduced by one here, so
                // DateUtil.formatDate takes a zero-based month.
                String day = DateUtil.formatDate(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
                String today = DateUtil.getCurrentDate();
                // Both sides go through the same format and parse, so the comparison is by day;
                // returning true marks the day as intercepted.
                return DateUtil.parseDate(day).after(DateUtil.parseDate(today));
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
            }
        });

        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                int year = calendar.getYear();
                int month = calendar.getMonth() - 1;
                int day = calendar.getDay();
                // Stored before any request so loadDetail sends the newly chosen day.
                selectedDate = DateUtil.formatDate(year, month, day);
                // 获取当前日期
                String currDate_ = DateUtil.getCurrentDate();
                Date currDay = DateUtil.parseDate(selectedDate);
                Date currDate = DateUtil.parseDate(currDate_);
                // Today keeps the ticker; loadDetail's updateStatusByDate posts it again and the
                // sign-status line becomes visible.
                if (currDay.equals(currDate)) {
                    dateOffset = 0;
                    isToday = true;
                    loadDetail();
                    signStatusView.setVisibility(View.VISIBLE);
                } else if (currDay.before(currDate)) {
                    dateOffset = -1;
                    isToday = false;
                    handler.removeCallbacks(selfRef);
                    loadDetail();
                    signStatusView.setVisibility(View.GONE);
                } else {
                    dateOffset = 1;
                    isToday = false;
                    handler.removeCallbacks(selfRef);
                    // A future day makes no request: the list is emptied and the adapter reset so
                    // it shows no rows.
                    details.clear();
                    listView.setAdapter(adapter);
                    signStatusView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

        });
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Keeps the header in step with the month the calendar has scrolled to.
                String ymStr = formatYearMonth(year,month);
                dateView.setText(ymStr);
            }
        });

        // Every row is drawn by bindItem from the shared details list.
        adapter = new CommonAdapter<JSONObject>(this,R.layout.yum_item_attendance_manage,this.details) {
            @Override
            protected void convert(ViewHolder holder, final JSONObject object,final int position) {
                bindItem(holder,object,position);
            }
        };
    }

    private void bindItem(ViewHolder holder, final JSONObject object, int position){
        View iconView = holder.getView(R.id.iconView);
        TextView labelView = (TextView) holder.getView(R.id.labelView);
        TextView statusView = (TextView) holder.getView(R.id.statusView);
        TextView addrView = (TextView) holder.getView(com.vivojsft.vmail.R.id.addrView);
        TextView timeView = (TextView) holder.getView(com.lorsavio.lib.im.R.id.timeView);
        final int work_day = object.getIntValue("work_day");//是否是考勤日
        final int sign_num = object.getIntValue("sign_num");//打卡序号
        final int sign_status = object.getIntValue("sign_status");

        //                    -1("未签到"),0("正常"),1("迟到"),2("早退"),3("旷工");
        final String start_time = object.getString("stime");//允许签到开始时间
        final String end_time = object.getString("etime");//允许签到结束时间

        final String signTime = object.getString("sign_time");
        final String signAddr = object.getString("sign_addr");

        String typeStr;
        // Odd sequence numbers are clock-in slots and even ones clock-out, so sign_num 3 gives
        // 上班打卡 and 4 gives 下班打卡.
        if(sign_num % 2 == 1){
            typeStr = "上班打卡";
        }else{
            typeStr = "下班打卡";
        }
        // The allowed window is shown only when both stime and etime are present.
        if(start_time != null && end_time != null){
            labelView.setText(typeStr + "(" + start_time + "~" + end_time + ")");
        }else{
            labelView.setText(typeStr);
        }
        // Yellow stays the badge colour for late (1) and early leave (2); green marks normal and
        // red absent.
        int statusBgRes = R.drawable.common_btn_bg_yellow_solid;
        String statusText = null;
        if(sign_status == 0){
            statusBgRes = R.drawable.common_btn_bg_green_solid;
            statusText = "正常";
        }else if(sign_status == 1){
            statusText = "迟到";
        }else if(sign_status == 2){
            statusText = "早退";
        }else if(sign_status  == 3){
            statusBgRes = R.drawable.common_btn_bg_red_solid2;
            statusText = "旷工";
        }

        // sign_status -1 or any other value leaves no text, so the badge is hidden with INVISIBLE
        // and keeps its space.
        if(statusText == null){
            iconView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.INVISIBLE);
        }else{
            iconView.setVisibility(View.VISIBLE);
            statusView.setText(statusText);
            statusView.setBackgroundResource(statusBgRes);
            statusView.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(signAddr)){
            addrView.setVisibility(View.GONE);
        }else{
            addrView.setText(signAddr);
            addrView.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(signTime)){
            timeView.setText("未打卡");
        }else{
            timeView.setText(signTime);
        }

        // Clicks only act on work-day rows with sign_status -1; rows already signed do nothing.
        holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(work_day==0){
                    showToast("非工作日无法进行操作");
                    return;
                }
                if(sign_status==-1){
                    if(YumAttendanceManageActivity.this.isToday){
                        // Step 0 accepts only odd clock-in rows; step 1 accepts only the row after
                        // pivotSignNum, so with pivot 3 only sign_num 4 opens the submit screen.
                        if(isMorningState()) {
                            if(sign_num % 2 == 0){
                                showToast("请选择上班打卡时间");
                                return;
                            }
                            openSubmit(sign_num, start_time, end_time);
                        }else if(isAfternoonState()){
                            if(pivotSignNum+1 != sign_num){
                                showToast("请选择对应下班打卡时间");
                                return;
                            }
                            openSubmit(sign_num, start_time, end_time);
                        }else{
                            showToast("今天打卡已完成");
                        }
                    } else{
                        if(dateOffset < 0){
                            showToast("已结束日期无法进行操作");
                        }else{
                            showToast("未开始日期无法进行操作");
                        }
                    }
                }
            }
        });
    }

    private void openSubmit(int signNum,String stime,String etime){
        // Starts the location client before opening the submit screen; isMorningState tells it
        // whether this is a clock-in.
        LocateManager.INSTANCE.startMainLocationClient(null);
        YumAttendanceSubmitActivity.launch(selfRef,"考勤打卡", this.isMorningState(), signNum, this.attendanceType, stime+"~"+etime,null);
    }

    /**
     * 加载选中日期的打卡明细
     */
    private void loadDetail(){
        // Posts sign_date in the body, while user id and the stored accounting id (default "") go
        // in the query string.
        showProgressDialog("加载数据中...");
        JSONObject data = new JSONObject();
        data.put("sign_date",this.selectedDate);
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback(){

            @Override
            public void doWhenSucc(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                String currDate_ = jsonObject.getString("curr_date");
                String selectedDate_ = jsonObject.getString("sign_date");//当前选定时间
                attendanceType = jsonObject.getString("kq_type");//考勤类型

                // Uses the server's curr_date instead of the device clock, and sets isToday before
                // the loop below reads it.
                updateStatusByDate(selectedDate_,currDate_);

                JSONArray array = jsonObject.getJSONArray("detail");

                // Clears the list and counters first, so repeated loads never add to the previous
                // day's values.
                details.clear();
                hasNonWorkDay = false;
                signStep = 0;
                pivotSignNum = 0;

                for(int i=0; i<array.size(); i++){
                    JSONObject object = array.getJSONObject(i);
                    details.add(object);

                    final int work_day = object.getIntValue("work_day");//是否是考勤日
                    if(!hasNonWorkDay && work_day == 0){
                        //包含了非工作日 只包含一次
                        hasNonWorkDay = true;
                    }

                    final int sign_status = object.getIntValue("sign_status");

                    final int sign_num = object.getIntValue("sign_num");

                    // Example: rows 1 to 4 with only 1 signed give signStep 1 and pivot 1; rows 1
                    // and 2 signed give signStep 2, still pivot 1.
                    if(isToday){
                        if(work_day==1 && sign_status!=-1){
                            signStep++;
                            if(sign_num % 2 == 1){//签到步骤上班打卡后
                                pivotSignNum = sign_num;
                            }
                        }
                    }
                }

                if(pivotSignNum > 0){
                    //走到打卡中间步骤，只保留对应的上下班打卡
                    List<JSONObject> toDel = new ArrayList<>();
                    for(JSONObject obj : details){
                        int num = obj.getIntValue("sign_num");
                        // With pivot 1 only rows 1 and 2 stay; with pivot 3 only rows 3 and 4.
                        if(num != pivotSignNum && num != (pivotSignNum+1)){
                            toDel.add(obj);
                        }
                    }
                    details.removeAll(toDel);
                }

                if(hasNonWorkDay){
                    //包含了非工作日，停止计时
                    handler.removeCallbacks(selfRef);
                    statusView.setText("非工作日");
                }

                // Setting the adapter again redraws the list from the rebuilt details.
                listView.setAdapter(adapter);
            }
        });
        // Path, user id and account id are joined by plain concatenation with no encoding.
        String url = "pssing-biz/attendance/get_emp_check_detail?user_id="+ BaseApplication.getUserId_2()+"&account_id=" + DbEditor.INSTANCE.getString("yum_accounting_centerid", "");
        NetWorkMgr.INSTANCE.execCloudInterface(url,data,parser);
    }

    //  根据选中日期显示操作状态
    private void updateStatusByDate(String selectedDate,String currDate_){
        Date currDay = DateUtil.parseDate(selectedDate);
        Date currDate = DateUtil.parseDate(currDate_);

        if(currDay.equals(currDate)){
            //当天
            dateOffset = 0;
            isToday = true;
            // Starts the ticker, which then writes the time into statusView once a second.
            handler.post(selfRef);
        }else if(currDay.before(currDate)){
            //之前的日期
            dateOffset = -1;
            isToday = false;
            handler.removeCallbacks(selfRef);
            statusView.setText("已结束");
        }else{
            //明天或者以后的日期
            dateOffset = 1;
            isToday = false;
            handler.removeCallbacks(selfRef);
            statusView.setText("未开始");
        }
    }

    //当前状态是否是签到状态
    private boolean isMorningState(){
        // True only before any work-day row of today is signed.
        return this.signStep == 0;
    }

    //当前状态是否是等待签退状态
    private boolean isAfternoonState(){
        // True after exactly one signed row, when the matching clock-out is awaited.
        return this.signStep == 1;
    }

    @Override
    public void finishSelf() {
        // Stops the ticker before the base class finishes the activity.
        handler.removeCallbacks(this);
        super.finishSelf();
    }

    @Override
    public void run() {
        String statusLabel = null;
        // Label follows signStep: 0 not signed in, 1 not signed out, 2 or more finished; each ends
        // with a newline.
        if(isMorningState()){
            statusLabel = "未签到\n";
        }else if(signStep == 1){
            statusLabel = "未签退\n";
        }else {
            statusLabel = "已完成\n";
        }
        signStatusView.setText(statusLabel);
        // statusView doubles as a live HH:mm:ss clock for today.
        statusView.setText(DateUtil.formatTime(System.currentTimeMillis(),"HH:mm:ss"));
        // Re-posting itself keeps the clock running until a removeCallbacks call stops it.
        handler.postDelayed(selfRef,1000);
    }
}
