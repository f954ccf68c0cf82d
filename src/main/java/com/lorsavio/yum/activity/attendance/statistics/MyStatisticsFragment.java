/*
 * Shows the signed-in user's attendance totals for one chosen month, together with the user's
 * name, department, role and avatar. onActivityCreated runs initUI, which finds the views, sets
 * year, month and day from ClockUtil's current time, limits the month picker to the last twelve
 * months and fills the profile header. loadStatistics reads the shared year and month fields,
 * builds a first-of-month string and fills seven counters from the reply. It runs on every
 * onResume, after each picker selection, and from reload(). The rule link opens
 * AttendanceCalendarActivity with the current date and any subordinates list set through
 * setSubordinates.
 */
package com.lorsavio.yum.activity.attendance.statistics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.SigImgSelectView;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.MyStatisticsResp;
import com.lorsavio.yum.bean.attendance.DirectSubordinateResponse;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的考勤统计
 */
public class MyStatisticsFragment extends Fragment {

    private SigImgSelectView headerImage;
    private TextView nameView;
    private TextView deptView;
    private TextView defaultNameView;
    private TextView lookRuleView;
    private TextView attendanceDaysView;
    private TextView restDaysView;
    private TextView legalOffWorkDaysView;
    private TextView workLateTimesView;
    private TextView leaveWorkEarlyTimesView;
    private TextView absenceTimesView;
    private TextView lackOfCardTimeView;
    private CheckBox monthSelectView;

    /**
     * Month is 1-based (1 to 12), unlike Calendar.MONTH; the picker callback and initUI both add
     * one when they read it.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Set from outside through setSubordinates and only passed on to the calendar screen; null or
     * empty means no extra is added.
     */
    protected List<DirectSubordinateResponse> subordinates;
    private Calendar startCalendar, endCalendar;


    /**
     * Needs initUI to have run first, since it writes to the counter views found there;
     * onActivityCreated comes before onResume, so the first resume call finds them set.
     */
    private void loadStatistics() {
        // The counters are reset to zero before the request so that figures from the previously
        // chosen month are not left showing while the reply is pending or after a failure.
        attendanceDaysView.setText("0天");
        restDaysView.setText("0天");
        legalOffWorkDaysView.setText("0天");
        workLateTimesView.setText("0次");
        leaveWorkEarlyTimesView.setText("0次");
        absenceTimesView.setText("0次");
        lackOfCardTimeView.setText("0次");
        NetResultParser parser = new NetResultParser(getActivity());
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
            }
        });

        parser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                MyStatisticsResp resp = JSON.parseObject(s,MyStatisticsResp.class);
                if (resp != null) {
                    attendanceDaysView.setText(resp.getAttendanceDays()+"天");
                    restDaysView.setText(resp.getRestDays()+"天");
                    // An empty leave value is shown as "0天" rather than a bare unit.
                    legalOffWorkDaysView.setText(resp.getNewLeaveTime().equals("")?"0天":(resp.getNewLeaveTime()+"天"));
                    workLateTimesView.setText(resp.getWorkLateTimes()+"次");
                    leaveWorkEarlyTimesView.setText(resp.getLeaveWorkEarlyTimes()+"次");
                    absenceTimesView.setText(resp.getAbsenceTimes()+"次");
                    lackOfCardTimeView.setText(resp.getLackOfCardTime()+"次");
                }
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String s, String msg) {
                Toast.makeText(getActivity(), msg != null ? msg : s, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        String monthString = "";
        // Zero-pads single-digit months: month 3 gives a "-03-01" suffix, month 11 gives "-11-01",
        // always pinned to day one.
        if (month < 10) {
            monthString = year + "-0" + month + "-01";
        } else {
             monthString = year + "-" + month + "-01";
        }
        String url = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        String method = "/jsbs-vmsg/attendance/app/myStatistics?yearMonth="+monthString;
        // The month is sent as a query parameter in the method path, so the body argument is null.
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url, method, null, parser, false);
    }

    private void showMonthPicker() {
        com.bigkoo.pickerview.builder.TimePickerBuilder pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so adding one keeps month in the 1 to 12 form that
                // loadStatistics and the label expect.
                month = calendar.get(Calendar.MONTH) + 1;
                monthSelectView.setText(year+"年"+month+"月");
                loadStatistics();
            }
        });
        pvTime.setCancelText("取消");
        pvTime.setSubmitText("确定");
        pvTime.setTitleText("选择年月");
        pvTime.isCyclic(true);
        pvTime.isDialog(false);
        pvTime.setTitleColor(0xFF242733);
        pvTime.setSubmitColor(0xFF375FFF);
        pvTime.setCancelColor(0xFF242733);
        pvTime.setBgColor(Color.WHITE);
        pvTime.setContentTextSize(15);
        pvTime.setLineSpacingMultiplier(48.0f);
        pvTime.setTitleBgColor(Color.WHITE);

        Calendar calendar = Calendar.getInstance();
        // Opens the picker on the month currently shown, converting back to Calendar's zero-based
        // month.
        calendar.set(year, month - 1, 1);
        pvTime.setDate(calendar);
        pvTime.setRangDate(startCalendar, endCalendar);
        // Only the year and month wheels are enabled; day and time are hidden.
        boolean[] type = {true, true, false, false, false, false};
        pvTime.setType(type);
        BasePickerView pop = pvTime.build();
        pop.show();
        pop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                // Unchecking on dismiss matters because the checkbox listener opens the picker
                // only on a change to checked; without it the next tap would uncheck the box
                // instead of reopening the picker.
                monthSelectView.setChecked(false);
            }
        });
    }

    private void initUI() {
        View view = getView();
        headerImage = view.findViewById(R.id.header_img);
        nameView = view.findViewById(R.id.name);
        deptView = view.findViewById(R.id.deptView);
        defaultNameView = view.findViewById(R.id.default_name);
        lookRuleView = view.findViewById(R.id.look_rule_tv);
        lookRuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AttendanceCalendarActivity.class);
                intent.putExtra("year", year);
                intent.putExtra("month", month);
                // day is set once in initUI and the picker never changes it, so the calendar
                // screen gets today's day paired with the selected year and month.
                intent.putExtra("day", day);
                if (subordinates != null && subordinates.size() > 0) {
                    intent.putExtra("subordinatelist", (Serializable) subordinates);
                }
                startActivity(intent);
            }
        });
        long currTimeMills = ClockUtil.currentTimeMillis();
        Calendar currCalendar = Calendar.getInstance();
        currCalendar.setTimeInMillis(currTimeMills);
        year = currCalendar.get(Calendar.YEAR);
        month = currCalendar.get(Calendar.MONTH) + 1;
        day = currCalendar.get(Calendar.DAY_OF_MONTH);
        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar is lenient by default, so a negative month rolls back into the previous year:
        // with the current month at index 2, setting -9 gives April of last year, the first day of
        // the month eleven months ago, and with endCalendar this allows a twelve-month range.
        startCalendar.set(Calendar.MONTH, currCalendar.get(Calendar.MONTH) - 11);
        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.MONTH, currCalendar.get(Calendar.MONTH));
        monthSelectView = view.findViewById(R.id.month_select_tv);
        monthSelectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showMonthPicker();
                }
            }
        });
        monthSelectView.setText(year+"年"+month+"月");

        String userGuid = DbEditor.INSTANCE.getString("userGuid", "");
        final String username = DbEditor.INSTANCE.getString("userName", "");
        String deptName = DbEditor.INSTANCE.getString("deptName", "");
        String roleName = DbEditor.INSTANCE.getString("rolesName", "");
        nameView.setText(username);
        deptView.setText(deptName + " | " + roleName);
        // The stored user id is looked up as an IMUser to decide between loading the real icon and
        // the initials fallback below.
        IMUser user = UserUtils.getUser(userGuid);
        headerImage.reset();
        headerImage.setCircularImage(true);
        headerImage.setClickable(false);
        headerImage.setListener2(new CommonImageView.ImgStatusListener2() {
            @Override
            public void readyToShowImg2() {
                // When headerImage calls readyToShowImg2, the same default background and initials
                // as in the no-icon branch below are applied.
                headerImage.setBackground(getResources().getDrawable(R.drawable.default_usericon));
                defaultNameView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(username)) {
                    defaultNameView.setText("#");
                } else {
                    // Shows the last two characters as initials: "abcd" (length 4) gives
                    // substring(2, 4) = "cd"; names of two characters or fewer are shown whole,
                    // and an empty name shows "#".
                    int length = username.length();
                    if (length > 2) {
                        defaultNameView.setText(username.substring(length - 2, length));
                    } else {
                        defaultNameView.setText(username);
                    }
                }
            }
        });

        if (user != null && user.getIcon() != null) {
            headerImage.loadUserIcon(user);
            defaultNameView.setVisibility(View.GONE);
        } else {
            headerImage.setBackground(getResources().getDrawable(R.drawable.default_usericon));
            defaultNameView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(username)) {
                defaultNameView.setText("#");
            } else {
                int length = username.length();
                if (length > 2) {
                    defaultNameView.setText(username.substring(length - 2, length));
                } else {
                    defaultNameView.setText(username);
                }
            }
        }

        // These counter views are found only at the end of initUI, and loadStatistics dereferences
        // them, so it must not be called before initUI finishes.
        attendanceDaysView = view.findViewById(R.id.attendanceDaysTv);
        restDaysView = view.findViewById(R.id.restDaysTv);
        legalOffWorkDaysView = view.findViewById(R.id.legalOffWorkDaysTv);
        workLateTimesView = view.findViewById(R.id.workLateTimesTv);
        leaveWorkEarlyTimesView = view.findViewById(R.id.leaveWorkEarlyTimesTv);
        absenceTimesView = view.findViewById(R.id.absenceTimesTv);
        lackOfCardTimeView = view.findViewById(R.id.lackOfCardTimeTv);
    }

    /**
     * Lets the host refresh the counters for the currently selected month without the fragment
     * being resumed.
     */
    public void reload() {
        loadStatistics();
    }

    public void setSubordinates(List<DirectSubordinateResponse> subordinates) {
        this.subordinates = subordinates;
    }

    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI calls getView(), so it has to run after onCreateView has returned the inflated
        // layout, which is the case by this callback.
        initUI();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached here (attachToRoot false); the fragment manager adds
        // it to the container.
        return inflater.inflate(R.layout.fragment_my_statistics, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the month held in year and month on every resume, so returning to the fragment
        // refreshes the counters.
        loadStatistics();
    }

}
