/*
 * Shows one month of visit plans on a calendar and opens a per-day store screen when a day is
 * tapped. The host must set storeCountMode before the view is created, because onCreateView picks
 * the layout from it and loadPlans picks the endpoint from it. loadPlans fetches the month held in
 * the year and month fields, parsePlans adds the response to planDays and planDates, and
 * applySchemes marks those days on calendarView. Picking a month or selecting a day updates the
 * fields and reloads, and a successful return from the store screen clears both collections and
 * reloads.
 */
package com.lorsavio.lib.core.visitplan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.haibin.calendarview.CalendarView;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.component.view.MyDateSelectView;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.core.visitplan.activity.VisitPlanSelectedStoreActivity;
import com.lorsavio.lib.core.visitplan.bean.VisitPlanDayDetailInfo;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class VisitPlanUnfixedDaysFragment extends Fragment {

    private BaseActivity host;
    private MyDateSelectView monthSelectView;
    private CalendarView calendarView;
    /**
     * Scratch calendar used by the month picker to turn the picked Date into year, month and day
     * for scrolling.
     */
    private Calendar calendar;
    private String monthFormat = "yyyy年MM月";
    /**
     * Year, month (1 to 12) and day last selected; getMonthParam reads year and month to build the
     * request.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Grows across loads until a forced refresh clears it, so the scheme marks cover every month
     * fetched so far.
     */
    private List<VisitPlanDayDetailInfo> planDays = new ArrayList<>();
    /**
     * Date strings of loaded plans, used to decide whether a past day may be opened.
     */
    private HashSet<String> planDates = new HashSet<>();
    /**
     * Set only after a non-empty response; lets loadPlans skip a non-refresh call.
     */
    private boolean dataLoaded = false;
    private boolean storeCountMode = false;

    private String getMonthParam(){
        // Zero-pads the month to two digits, so month 7 gives the year followed by "-07".
        String monthStr = this.month  < 10 ? "0" + this.month : this.month + "";
        return year+ "-" + monthStr;
    }

    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        return calendar;
    }

    /**
     * Splits a year-month-day string on "-" into three integers; returns null for an empty string,
     * or when a part is missing or parsing throws.
     */
    private Map<String, Integer> makeDateMap(String dateStr){
        if(TextUtils.isEmpty(dateStr)){
            return null;
        }
        Map<String, Integer> dateMap = new HashMap<>();
        try {
            String[] dates = dateStr.split("-");
            dateMap.put("year", DateParser.parseInt(dates[0]));
            dateMap.put("month", DateParser.parseInt(dates[1]));
            dateMap.put("day", DateParser.parseInt(dates[2]));
        } catch (Exception e) {
            return null;
        }
        return dateMap;
    }

    private void initViews(){
        monthSelectView = getView().findViewById(R.id.select_month);
        monthSelectView.setType(DateTimeSelectionView.Type.YEAR_MONTH);
        monthSelectView.setContent(DateUtil.format(System.currentTimeMillis(), monthFormat));
        monthSelectView.setListener(new MyDateSelectView.OnDateSelectListener() {
            @Override
            public void onDateSelect(Date date, String content) {
                SimpleDateFormat format = new SimpleDateFormat(monthFormat);
                String resultContent = format.format(date);
                monthSelectView.setContent(resultContent);
                // Calendar.MONTH counts from 0, so 1 is added before scrolling the view, which
                // counts months from 1.
                calendar.setTime(date);
                calendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), true);

                // Reloads using the year and month fields, which onCalendarSelect sets.
                loadPlans(true, false);
            }
        });
        calendarView = getView().findViewById(R.id.calendarView);
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                year = calendar.getYear();
                month = calendar.getMonth();
                day = calendar.getDay();
                String monthStr = month  < 10 ? "0" + month : month + "";
                String resultContent = year + "年"  + monthStr + "月";
                monthSelectView.setContent(resultContent);
                if(isClick){
                    // Formatting today as yyyy-MM-dd and parsing it back drops the time, so
                    // before() is true only for earlier days and today counts as current.
                    Date currentDate = DateUtil.parseDate(DateUtil.format(ClockUtil.getCurrentTime(), "yyyy-MM-dd"));
                    // DateUtil.getDateStr is given month - 1; the resulting string is both the key
                    // looked up in planDates and the date passed to the store screen.
                    String toDateStr = DateUtil.getDateStr(year, month - 1, day);
                    Date toDate = DateUtil.parseDate(toDateStr);
                    boolean canEdit = true;
                    boolean canView = true;
                    // In store-count mode a past day opens read-only, and only if a plan exists
                    // for it; every other day opens viewable and editable.
                    if(storeCountMode && toDate.before(currentDate)){
                        canEdit = canView = planDates.contains(toDateStr);
                        canEdit = false;
                    }
                    if(canView){
                        // Request code 200 is the value onActivityResult checks to trigger a
                        // forced reload.
                        VisitPlanSelectedStoreActivity.startForResult(getActivity(), 4, 0,0, toDateStr, canEdit, storeCountMode, 200);
                    }else{
                        host.showToast("当前日期无拜访计划");
                    }
                }else{
                    // A selection that is not a click reloads plans for the newly selected month
                    // without opening anything.
                    loadPlans(true, false);
                }
            }
        });
    }

    private void parsePlans(String plansStr){
        List<VisitPlanDayDetailInfo> plans = JSON.parseArray(plansStr, VisitPlanDayDetailInfo.class);
        // An empty or null list clears every scheme mark, while planDays and planDates keep their
        // entries.
        if(plans == null || plans.size() <= 0){
            calendarView.clearSchemeDate();
        }else{
            for(VisitPlanDayDetailInfo info : plans) {
                planDates.add(info.getDateStr());
                planDays.add(info);
            }
            // Passes the whole accumulated list rather than this response alone, so earlier months
            // stay marked.
            applySchemes(planDays);
        }
    }

    private void applySchemes(List<VisitPlanDayDetailInfo> schemeDates){
        if(schemeDates == null || schemeDates.size() <= 0){
            return;
        }
        // Keyed by each scheme calendar's toString, the form setSchemeDate matches days by;
        // duplicate dates collapse into one entry.
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        for(VisitPlanDayDetailInfo date: schemeDates){
            Map<String, Integer> dateMap = makeDateMap(date.getDateStr());
            com.haibin.calendarview.Calendar schemeCalendar = getSchemeCalendar(dateMap.get("year"), dateMap.get("month"), dateMap.get("day"), 0xff157efb);
            map.put(schemeCalendar.toString(), schemeCalendar);
        }
        calendarView.setSchemeDate(map);
    }

    private void initData(){
        // A local Calendar, so the field of the same name is left untouched.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public boolean hasPlans(){
        return planDays.size() > 0;
    }

    /**
     * With isRefresh false, the call does nothing once data has loaded; forceRefresh empties both
     * collections first, so the response replaces the old plans instead of adding to them.
     */
    public void loadPlans(boolean isRefresh, boolean forceRefresh){
        if(!isRefresh && dataLoaded){
            return;
        }
        if(forceRefresh) {
            planDays.clear();
            planDates.clear();
        }
        NetResultParser parser = new NetResultParser(getActivity());
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String data) {
                try {
                    // An empty response leaves dataLoaded false so a later non-refresh call tries
                    // again; parsing errors are caught and printed.
                    if(TextUtils.isEmpty(data)){
                        return;
                    }
                    dataLoaded = true;
                    parsePlans(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Store-count mode posts emp_guid and visit_month as JSON; otherwise the same user and
        // month go as query parameters to the cloud plan-detail path with plan_type=4.
        if(storeCountMode){
            JSONObject json = new JSONObject();
            json.put("emp_guid", BaseApplication.getCurrentUserId());
            json.put("visit_month", getMonthParam());
            NetWorkMgr.INSTANCE.postJson(null, "get_visit_plan_store_count", json.toJSONString(), parser, null, true);
        }else{
            String url = "api/visit-service/visit-plan/v2/query-plan-detail?emp_guid=" + BaseApplication.getCurrentUserId() + "&plan_type=4&month=" + getMonthParam();
            String urlPrefix = NetConfig.getCloudUrl();
            NetWorkMgr.INSTANCE.execCloudInterface(urlPrefix, url, false, parser);
        }
    }

    public void setStoreCountMode(boolean storeCountMode) {
        this.storeCountMode = storeCountMode;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must be a BaseActivity; it is used to show toasts.
        host = (BaseActivity) getActivity();
        calendar = Calendar.getInstance();

        // initViews finds views through getView(), so it must run after onCreateView; initData
        // then sets year, month and day to today.
        initViews();
        initData();

        // Only store-count mode loads by itself here; in the other mode the owner has to call
        // loadPlans.
        if(storeCountMode){
            loadPlans(true, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 200 && resultCode == Activity.RESULT_OK) {
            loadPlans(true, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(storeCountMode){
            return inflater.inflate(R.layout.visitplan_fragment_unfixed_days2, container, false);
        }else{
            return inflater.inflate(R.layout.visitplan_fragment_unfixed_days, container, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the process-wide default time zone to GMT+8 on every resume, which affects all
        // later Calendar and SimpleDateFormat work that uses the default.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }
}
