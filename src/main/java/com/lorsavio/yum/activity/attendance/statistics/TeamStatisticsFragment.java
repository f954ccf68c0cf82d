/*
 * Shows a team's attendance summary for one selected day, with a calendar limited to twelve
 * months, a month picker and a row of counters. A date chosen in the calendar or in the picker is
 * stored in year, month and day, shown on the month toggle, and then sent by loadStatistics. That
 * request fills the counters and the progress ring from a TeamStatisticsResp. initUI runs in
 * onActivityCreated, before the first load in onResume, because it sets the date fields and view
 * references that loadStatistics reads. Tapping a summary area opens a detail activity with the
 * same yyyy-MM-dd string.
 */
package com.lorsavio.yum.activity.attendance.statistics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.component.view.CircleProgressView;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.attendance.DirectSubordinateResponse;
import com.lorsavio.yum.bean.attendance.TeamStatisticsResp;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements OnCheckedChangeListener itself, so both check boxes share one handler that tells them
 * apart by view id.
 */
public class TeamStatisticsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private View lookInfoLayout;

    private LinearLayout unnormalLayout;

    private CalendarView calendarView;

    private CircleProgressView circleProgress;

    private CalendarLayout calendarLayout;

    /**
     * monthSelect stays checked while the month picker is open; expandBtn is kept checked in week
     * view and unchecked in month view.
     */
    private CheckBox monthSelect;
    private CheckBox expandBtn;

    /**
     * Selected date. month is 1-based (1–12), unlike java.util.Calendar.MONTH, and every request
     * and intent date string is built from these three fields.
     */
    private int year;
    private  int month;
    private int day;

    private TextView peopleDetailCount;
    private TextView peopleDetailCount2;
    private TextView peopleTotalCount;


    private TextView chidaoTv;
    private TextView zaotuiTv;
    private TextView kuanggongTv;
    private TextView quekaTv;
    private TextView invalidTv;

    private TextView leaveNumTv;

    /**
     * Bounds of the selectable period, used both for the calendar range and for the picker range.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    private void initUI() {
        View view = getView();
        lookInfoLayout = view.findViewById(R.id.look_info_layout);
        // Opens the attendance detail without limiting it to abnormal records.
        lookInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCheckOnDetail(false);
            }
        });

        circleProgress= view.findViewById(R.id.circleProgressView);

        calendarView = view.findViewById(R.id.calendarView);
        calendarLayout = view.findViewById(R.id.calendarLayout);
        monthSelect = view.findViewById(R.id.month_select_tv);
        leaveNumTv=view.findViewById(R.id.leave_num_tv);
        expandBtn = view.findViewById(R.id.expand_btn);
        monthSelect.setOnCheckedChangeListener(this);
        expandBtn.setOnCheckedChangeListener(this);

        leaveNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeaveDetail();
            }
        });

        // Today, as reported by ClockUtil, is the initial selection.
        Long nowTimeMill= ClockUtil.currentTimeMillis();
        final Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(nowTimeMill);
        year = instance.get(Calendar.YEAR);
        month = instance.get(Calendar.MONTH) + 1;
        day = instance.get(Calendar.DAY_OF_MONTH);
        // Zero-pads single-digit months, so month 3 is shown as 03 between the year and 月.
        if (month < 10) {
            monthSelect.setText(year + "年0" + month + "月");
        } else {
            monthSelect.setText(year + "年" + month + "月");
        }

        startCalendar = Calendar.getInstance();
        // Day is set to 1 before the month is moved, so a 31st cannot overflow into the next
        // month. The lenient Calendar turns a negative month into the previous year: MONTH index 2
        // minus 11 gives -9, which becomes index 3 a year earlier. The range therefore spans
        // twelve months ending with the current one.
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        startCalendar.set(Calendar.MONTH, instance.get(Calendar.MONTH) - 11);
        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.MONTH, instance.get(Calendar.MONTH));
        // Last day of the current month, used as the inclusive end of the calendar range.
        int days = daysInMonth(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1);
        //设置当前日历的显示区间
        calendarView.setRange(startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH) + 1, 1,
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH) + 1, days);
        calendarView.scrollToCalendar(year, month, day);
        calendarView.setOnViewChangeListener(new CalendarView.OnViewChangeListener() {
            @Override
            public void onViewChange(boolean isMonthView) {
                // The listener is detached around setChecked so that onCheckedChanged does not
                // call expand or shrink again and undo the view change that just happened.
                if (isMonthView) {
                    if (expandBtn.isChecked()) {
                        expandBtn.setOnCheckedChangeListener(null);
                        expandBtn.setChecked(false);
                        expandBtn.setOnCheckedChangeListener(TeamStatisticsFragment.this);
                    }
                } else {
                    if (!expandBtn.isChecked()) {
                        expandBtn.setOnCheckedChangeListener(null);
                        expandBtn.setChecked(true);
                        expandBtn.setOnCheckedChangeListener(TeamStatisticsFragment.this);
                    }
                }
            }
        });

        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // The library calendar's month is 1-based, matching how initUI adds 1 to
                // Calendar.MONTH.
                year=calendar.getYear();
                month=calendar.getMonth();
                day=calendar.getDay();
                if (month < 10) {
                    monthSelect.setText(year + "年0" + month + "月");
                } else {
                    monthSelect.setText(year + "年" + month + "月");
                }
                // isClick is not checked, so every selection callback triggers a reload.
                loadStatistics();
            }
        });
        chidaoTv = view.findViewById(R.id.chidao_tv);
        zaotuiTv = view.findViewById(R.id.zaotui_tv);
        kuanggongTv = view.findViewById(R.id.kuanggong_tv);
        quekaTv = view.findViewById(R.id.queka_tv);
        invalidTv = view.findViewById(R.id.invalid_tv);

        peopleDetailCount = view.findViewById(R.id.people_detail_count);
        peopleDetailCount2 = view.findViewById(R.id.people_detail_count2);
        peopleTotalCount = view.findViewById(R.id.people_total_count);
        unnormalLayout = view.findViewById(R.id.unnormal_layout);
        unnormalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCheckOnDetail(true);
            }
        });
    }

    /*
     *获取指定月有多少天
     *
     * **/
    public static int daysInMonth(int year, int month) {
        // Takes a 1-based month and returns that month's day count.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month - 1);//注意,Calendar对象默认一月为0
        time.set(Calendar.DAY_OF_MONTH, 1);//设置为当月的第一天
        // roll wraps within DAY_OF_MONTH without touching MONTH, whereas add would land on the
        // previous month's last day. For a February in a leap year, rolling back from 1 gives 29.
        time.roll(Calendar.DAY_OF_MONTH, -1);//减去一天，变为当月最后一天
        int maxDay = time.get(Calendar.DAY_OF_MONTH);//获得天数
        return maxDay;
    }

    /**
     * Sends the selected date and the subordinate list. isShowUnnormal chooses whether the detail
     * shows only abnormal records.
     */
    private void openCheckOnDetail(boolean isShowUnnormal) {
        Intent intent = new Intent(getActivity(), CheckOnDetailActivity.class);
        // Day and month are padded to two digits, so day 5 of month 3 becomes year-03-05.
        String  dayStr = "" + (day < 10 ? "0" + day : day);
        String monthStr = "" + (month < 10 ? "0" + month : month);
        intent.putExtra("selectYearMonth", year + "-" + monthStr + "-" + dayStr);
        // The list set through setSubordinates must be Serializable at runtime, or this cast
        // throws.
        intent.putExtra("subordinatelist", (Serializable) subordinates);
        intent.putExtra("isShowUnNormal", isShowUnnormal);
        startActivity(intent);
    }

    /**
     * Passes only the selected date string, in the same format as openCheckOnDetail.
     */
    private void openLeaveDetail() {
        Intent intent = new Intent(getActivity(), LeavePersonDetailsActivity.class);
        String  dayStr = "" + (day < 10 ? "0" + day : day);
        String monthStr = "" + (month < 10 ? "0" + month : month);
        intent.putExtra("selectYearMonth", year + "-" + monthStr + "-" + dayStr);
        startActivity(intent);
    }

    /**
     * Opens a year-and-month wheel picker preset to the selected month and bounded by the
     * calendar's range.
     */
    private void showMonthPicker() {
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.YEAR, -20);
        TimePickerBuilder pickerViewBuilder = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                // Picker results overwrite the shared date fields, then the calendar and the
                // statistics follow.
                year = instance.get(Calendar.YEAR);
                month = instance.get(Calendar.MONTH) + 1;
                day = instance.get(Calendar.DAY_OF_MONTH);
                TeamStatisticsFragment.this.monthSelect.setText(year + "年" + month + "月");
                // Moves the calendar to the first day of the chosen month so it matches the new
                // selection.
                calendarView.scrollToCalendar(year, month, 1);
                loadStatistics();
            }
        });
        pickerViewBuilder.setCancelText("取消");
        pickerViewBuilder.setSubmitText("确定");
        pickerViewBuilder.setTitleText("选择年月");
        pickerViewBuilder.isCyclic(true);
        pickerViewBuilder.isDialog(false);
        pickerViewBuilder.setTitleColor(0xFF242733);
        pickerViewBuilder.setSubmitColor(0xFF375FFF);
        pickerViewBuilder.setCancelColor(0xFF242733);
        pickerViewBuilder.setBgColor(Color.WHITE);
        pickerViewBuilder.setContentTextSize(15);
        pickerViewBuilder.setLineSpacingMultiplier(48f);
        pickerViewBuilder.setTitleBgColor(Color.WHITE);

        Calendar pickerDate = Calendar.getInstance();
        // Converts the 1-based month back to Calendar's 0-based index.
        pickerDate.set(year, month - 1, 1);
        pickerViewBuilder.setDate(pickerDate);
        pickerViewBuilder.setRangDate(startCalendar, endCalendar);
        // Only the year and month wheels are shown.
        pickerViewBuilder.setType(new boolean[]{true, true, false, false, false, false});
        BasePickerView pvTime = pickerViewBuilder.build();
        pvTime.show();
        // Unchecking on dismiss lets the next tap check the box and open the picker again. The
        // false state this fires is ignored by onCheckedChanged.
        pvTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                monthSelect.setChecked(false);
            }
        });
    }

    /**
     * Supplied by the host through setSubordinates and forwarded unchanged to the attendance
     * detail.
     */
    protected List<DirectSubordinateResponse> subordinates;


    /**
     * Posts the selected date as {"date": "yyyy-MM-dd"} and fills the summary views from the
     * reply.
     */
    private void loadStatistics() {
        String  dayStr = "" + (day < 10 ? "0" + day : day);
        String monthStr = "" + (month < 10 ? "0" + month : month);
        final String yearMonthDay = year + "-" + monthStr + "-" + dayStr;
        final JSONObject reqJson = new JSONObject();
        reqJson.put("date", yearMonthDay);
        NetResultParser parser = new NetResultParser(getActivity());
        // Only the result passed to setSuccessNewCallback is used; this callback does nothing.
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
            }
        });

        parser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultNew) {
                TeamStatisticsResp response = JSON.parseObject(resultNew, TeamStatisticsResp.class);
                // An unparsable or empty reply leaves the previous figures on screen.
                if (response == null) {
                    return;
                }
                int attendNum = response.getPunchNum();
                int shouldArriveNum = response.getShouldArriveNum();
                peopleDetailCount.setText("" + attendNum );
                peopleDetailCount2.setText("" + shouldArriveNum);
                peopleTotalCount.setText("总数:" + response.getTotalNum());
                chidaoTv.setText("" + response.getBeLateNum());
                zaotuiTv.setText("" + response.getLeaveEarlyNum());
                kuanggongTv.setText("" + response.getAbsenteeismNum());
                quekaTv.setText("" + response.getMissingCardNum());
                invalidTv.setText("" + response.getInvalidWorkOutNum());

                // The leave entry is hidden when nobody is on leave, so its click target
                // disappears too.
                if(response.getLeaveNum()==0){
                    leaveNumTv.setVisibility(View.GONE);
                }else{
                    leaveNumTv.setVisibility(View.VISIBLE);
                    leaveNumTv.setText("请假 ("+response.getLeaveNum()+")");
                }

                // Integer percentage, rounded down: 7 punched of 9 expected gives 700 / 9 = 77.
                // The zero check avoids dividing by zero when nobody is expected.
                if (attendNum != 0 && shouldArriveNum != 0) {
                    int per = 100 * attendNum / shouldArriveNum;
                    circleProgress.setProgress(per);
                } else {
                    circleProgress.setProgress(0);
                }
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorid, String errorInfo) {
                // Shows errorInfo when present, otherwise falls back to errorid.
                String msg = errorInfo;
                if (msg == null) {
                    msg = errorid;
                }
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });

        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });

        // The base address comes from shared preferences. The endpoint path is passed separately,
        // together with the JSON body and parser.
        final String url = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        //要查询的接口路径
        final String postUrl = "/jsbs-vmsg/attendance/log/teamStatistics";
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url, postUrl, reqJson, parser, true);
    }


    /**
     * Lets the host refetch for whatever date is currently selected.
     */
    public void reload() {
        loadStatistics();
    }

    /**
     * Should be called before the user opens the attendance detail, since the list is read only at
     * that moment.
     */
    public void setSubordinates(List<DirectSubordinateResponse> subordinates) {
        this.subordinates = subordinates;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_team_statistics, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here, since onCreateView has already returned the inflated layout.
        initUI();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.expand_btn) {
            // Toggles by asking the layout's current state rather than using isChecked, so the two
            // cannot drift apart on a user tap.
            if (calendarLayout.isExpand()) {
                calendarLayout.shrink();
            } else {
                calendarLayout.expand();
            }
        } else if (id == R.id.month_select_tv) {
            // Only the checked transition opens the picker. Unchecking on dismiss is ignored.
            if (isChecked) {
                showMonthPicker();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads each time the fragment resumes, which includes returning from the detail
        // activities.
        this.loadStatistics();
    }
}
