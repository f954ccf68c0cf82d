/*
 * Shows a monthly shift calendar for the signed-in user or a chosen direct subordinate, with a
 * detail panel for the selected day. `onActivityCreated` binds the views and listeners in
 * `initUI`, sets `empId`, then calls `loadShiftCalendar`. That method posts the first day of the
 * current month to the shift-calendar service. The reply fills `shiftList`, colours every day of
 * the calendar through `setSchemeDates` and fills the detail panel through `showDayDetail`. Month
 * changes, picker choices and subordinate selection all update the shared `year`, `month`, `day`
 * and `empId` fields and then reload or redraw from them.
 */
package com.lorsavio.yum.activity.attendance.scheduling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.QueryShiftCalendarReq;
import com.lorsavio.yum.bean.attendance.ClassesPartResponse;
import com.lorsavio.yum.bean.attendance.DirectSubordinateResponse;
import com.lorsavio.yum.bean.attendance.ShiftCalendarDTO;
import com.lorsavio.yum.bean.attendance.ShiftCalendarResponse;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排班信息
 */

public class AttendanceSchedulingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener{

    /**
     * 获取某年某月的有多少天
     */
    public static int daysInMonth(int year, int month) {
        // The month is 1-based here. Starting from day 1, `roll` of DATE by -1 wraps to the last
        // day of the same month without changing the month or year. For year 2024 and month 2, day
        // 1 rolls back to 29, so 29 is returned.
        Calendar t = Calendar.getInstance();
        t.set(Calendar.YEAR,year);
        t.set(Calendar.MONTH,month - 1); //注意,Calendar对象默认一月为0
        t.set(Calendar.DAY_OF_MONTH, 1);
        t.roll(Calendar.DATE,-1);
        return t.get(Calendar.DATE);
    }

    /**
     * View references bound once in `initUI` and rewritten by `showDayDetail`, the avatar helpers
     * and the response callback.
     */
    private TextView defaultNameView;
    private TextView nameView;
    private ImageView headerImage;
    private ImageView nameArrow;
    private TextView workNumView;
    private TextView restNumView;
    private TextView restNoPlanView;
    private TextView leaveTimeView;
    private TextView restSchedulingView;
    private TextView checkOnAddressTitle;
    private TextView checkOnAddress;
    private TextView checkOnRule;
    private TextView checkOutRule;
    private TextView outWorkView;
    private TextView tipsView;
    private TextView timeAddressTitle;
    private LinearLayout timeInfoLayout;
    private LinearLayout dataInfoLayout;
    private TextView viewLine;
    private RelativeLayout schedulingStatusLayout;
    private RelativeLayout attendanceLayout;

    /**
     * `calendarView` shows the month grid and `calendarLayout` is the container that `expandBox`
     * expands and shrinks.
     */
    private CalendarView calendarView;
    private CalendarLayout calendarLayout;
    private CheckBox monthSelectBox;
    private CheckBox expandBox;
    private View tipsLayout;

    /**
     * `startCalendar` and `endCalendar` bound both the calendar range and the year-month picker.
     * Both are set in `initUI`.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * The currently selected date, with `month` 1-based. Every request, scheme colouring and
     * detail panel reads these fields.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Days returned by the last successful response. Selecting a day reads from this cache and
     * does not send a new request. It is set to null when the employee changes.
     */
    private List<ShiftCalendarResponse> shiftList;
    /**
     * Filled through `setSubordinates`. It must be non-empty before `initUI` runs for the person
     * picker to be enabled.
     */
    protected List<DirectSubordinateResponse> subordinates;

    /**
     * Employee whose calendar is requested. It is first the current user's id and is replaced when
     * a subordinate is chosen.
     */
    private String empId;

    /**
     * The "data" preference file and its editor, fetched again on each `loadShiftCalendar`. They
     * store the last shown "changeTime" so the change dialog is not repeated.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    /**
     * Last parsed response. It is reused when the status layout is tapped to show the change
     * dialog again.
     */
    private ShiftCalendarDTO scheduleData;

    /**
     * Builds a marker for one day of the calendar library, with the given colour and scheme text.
     * The month is passed 1-based, as elsewhere in this class.
     */
    private com.haibin.calendarview.Calendar createSchemeCalendar(int year, int month, int day, int color, String text){
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * Builds one marker for every day of the selected month and hands the whole map to the
     * calendar. Each day is matched by a zero-padded "yyyy-MM-dd" string against the response
     * dates. Status 0 gives green, status 1 gives blue, and a leave day is then put with a
     * light-blue colour. Days missing from the response get grey. A day that is present but has
     * another status and no leave gets no marker at all. For example, status 3 sets `hasData`
     * without any put, so that day stays unmarked.
     */
    private void setSchemeDates(List<ShiftCalendarResponse> shiftCalendarResponses){
        int maxDay = daysInMonth(year,month);
        // Zero-pads the month so that the built date matches the response format. For example,
        // month 3 becomes "03".
        String monthText = ""+month;
        if(month < 10){
            monthText = "0"+month;
        }

        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        for(int d = 1; d <= maxDay; d++){
            String dayText = ""+d;
            if(d < 10){
                dayText = "0"+d;
            }

            // For year 2024, month 3 and day 7, this gives "2024-03-07".
            String date = year+"-" + monthText + "-"+dayText;
            boolean hasData = false;
            if(shiftCalendarResponses != null){
                for(ShiftCalendarResponse response : shiftCalendarResponses){
                    if(TextUtils.equals(date,response.getDate())){
                        hasData = true;
                        if(response.getScheduleStatus() == 0){
                            map.put(createSchemeCalendar(year,month,d,0xFF04CC89, "").toString(),createSchemeCalendar(year,month,d,0xFF04CC89, ""));
                        }else if(response.getScheduleStatus() == 1){
                            map.put(createSchemeCalendar(year,month,d,0xFF375FFF, "").toString(),createSchemeCalendar(year,month,d,0xFF375FFF, ""));
                        }

                        // This put follows the status put for the same day, so when the two map
                        // keys match, the leave colour replaces the status colour.
                        if(response.isLeave()){
                            map.put(createSchemeCalendar(year,month,d,0xFF38C3FF, "").toString(),createSchemeCalendar(year,month,d,0xFF38C3FF, ""));
                        }

                        // Only the first response with this date is used.
                        break;
                    }
                }
            }
            if(!hasData){
                map.put(createSchemeCalendar(year,month,d,0xFFD3D7E6, "").toString(),createSchemeCalendar(year,month,d,0xFFD3D7E6, ""));
            }
        }
        calendarView.setSchemeDate(map);
    }

    /**
     * Requests the selected employee's shifts for the whole month held in `year` and `month`. The
     * request always names the first of that month. For example, year 2024 and month 3 send
     * "2024-03-01". Results arrive through the parser callbacks, and the empty completion runnable
     * does nothing after them.
     */
    private void loadShiftCalendar(){
        preferences = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        JSONObject param = new JSONObject();

        String dayText = ""+day;
        if(day < 10){
            dayText = "0"+day;
        }
        String monthText = ""+month;
        if(month < 10){
            monthText = "0"+month;
        }
        String date = year+"-" + monthText + "-01";

        try {
            QueryShiftCalendarReq req = new QueryShiftCalendarReq();
            req.setEmpId(empId);
            req.setMonth(date);
            // The request bean is converted to a JSON string and parsed back, giving the
            // `JSONObject` that the network call takes. If parsing fails, `param` stays the empty
            // object created above.
            param = JSON.parseObject(JSON.toJSONString(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser parser = new NetResultParser(getActivity());
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String info) {}
        });
        parser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String infoNew) {
                // Only the new-style success callback handles the reply. The plain success
                // callback registered just before it is empty.
                scheduleData = JSON.parseObject(infoNew, ShiftCalendarDTO.class);
                if (null != scheduleData) {
                    shiftList = scheduleData.getData();

                    String preTime = preferences.getString("changeTime", "");
                    // With no changed dates, the attendance change banner is hidden and the
                    // divider line is shown.
                    if (scheduleData.getChangeDates().isEmpty()){
                        viewLine.setVisibility(View.VISIBLE);
                        attendanceLayout.setVisibility(View.GONE);

                    }else {
                        viewLine.setVisibility(View.GONE);
                        attendanceLayout.setVisibility(View.VISIBLE);
                        // The dialog appears only when the server's modify time differs from the
                        // stored "changeTime". The new time is saved first, so the same change is
                        // shown once per stored time. A null modify time never triggers the
                        // dialog.
                        if (null != scheduleData.getModifyDateTime() && !scheduleData.getModifyDateTime().equals(preTime)){
                            preTime = scheduleData.getModifyDateTime();
                            preferencesEditor.putString("changeTime", preTime);
                            preferencesEditor.apply();
                            showChangeDialog(scheduleData);
                        }
                    }
                    // Redraws the month's colours, then the detail for the still-selected day,
                    // both from the new data.
                    setSchemeDates(shiftList);
                    showDayDetail(year,month,day);
                } else {
                    Toast.makeText(getActivity(), "没有排班信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorCode, String serviceErrMsg) {
                // The server's message is preferred when present. Otherwise the error code
                // is shown.
                Toast.makeText(getActivity(), serviceErrMsg != null ? serviceErrMsg : errorCode, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The service base URL comes from preferences and defaults to an empty string. The final
        // `true` argument is passed through to the network manager unchanged.
        String baseUrl = PrefUtils.getString(AbstractBasicApplication.app,"vivotrain_DocumentCount_url","");

        NetWorkMgr
                .INSTANCE
                .execCloudInterfaceNew(
                        baseUrl,
                        "/jsbs-vmsg/attendance/empScheduling/queryShiftCalendar",
                        param,
                        parser,
                        true
                );
    }

    /**
     * Shows the default icon with up to two trailing characters of the name laid over it. An empty
     * or null name shows "#". A name of four characters, such as "ABCD", shows "CD". Names of one
     * or two characters are shown whole.
     */
    private void showDefaultAvatar(String userName){
        headerImage.setBackground(getResources().getDrawable(R.drawable.default_usericon));
        defaultNameView.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(userName)){
            defaultNameView.setText("#");
        }else {
            int len = userName.length();
            if(len > 2){
                defaultNameView.setText(userName.substring(len - 2,len));
            }else {
                defaultNameView.setText(userName);
            }
        }
    }

    /**
     * With a non-empty URL, this loads the image circle-cropped into `headerImage` and hides the
     * name overlay straight away. If the load fails, it falls back to `showDefaultAvatar`.
     * Returning false from both listener methods lets Glide go on with its normal handling of the
     * target.
     */
    private void loadAvatar(String userName,String url){
        if(!TextUtils.isEmpty(url)){
            RequestBuilder<Drawable> requestBuilder = Glide.with(AbstractBasicApplication.app).load(url);
            requestBuilder.apply(RequestOptions.bitmapTransform(new CircleCrop()));
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    showDefaultAvatar(userName);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
            requestBuilder.into(headerImage);
            defaultNameView.setVisibility(View.GONE);
        }else {
            showDefaultAvatar(userName);
        }
    }

    /**
     * 显示某天详情
     * @param year
     * @param month
     * @param day
     */
    private void showDayDetail(int year,int month,int day){
        // When the month has no data at all, only the "no scheduling" tip is shown.
        if(shiftList != null && shiftList.size() > 0){
            String monthText = ""+month;
            if(month < 10){
                monthText = "0"+month;
            }
            String dayText = ""+day;
            if(day < 10){
                dayText = "0"+day;
            }

            String date = year+"-"+monthText+"-"+dayText;
            // Status stays -1 when no entry matches the date, which leads to the "no scheduling"
            // branch below.
            int scheduleStatus = -1;
            boolean isLeave = false;
            String leaveTitle = "";
            for(ShiftCalendarResponse response : shiftList){
                if(TextUtils.equals(date,response.getDate())){//找到数据
                    scheduleStatus = response.getScheduleStatus();
                    isLeave = response.isLeave();
                    leaveTitle = response.getLeaveTitle();
                    List<String> addressList = response.getAddress();
                    if(addressList != null && addressList.size() > 0){
                        checkOnAddress.setVisibility(View.VISIBLE);
                        checkOnAddressTitle.setVisibility(View.VISIBLE);
                        // Joins the addresses with newlines and no trailing newline. For example,
                        // ["A","B"] becomes "A\nB".
                        StringBuffer addressBuffer = new StringBuffer();
                        int size = addressList.size();
                        for(int i = 0; i < size; i++){
                            addressBuffer.append(addressList.get(i));
                            if(i != size -1){
                                addressBuffer.append("\n");
                            }
                        }
                        checkOnAddress.setText(addressBuffer.toString());
                        // The title text depends on the response's `isNotBing` flag. Both variants
                        // say that any one of the listed places may be used to clock in.
                        if (response.isNotBing()){
                            checkOnAddressTitle.setText("考勤范围（可任意选择一个地点打卡）");
                        }else {
                            checkOnAddressTitle.setText("考勤范围（未绑定门店可任意选择一个地点打卡）");
                        }
                    }else {
                        checkOnAddress.setVisibility(View.GONE);
                        checkOnAddressTitle.setVisibility(View.GONE);
                    }
                    checkOnRule.setText(response.getPunchRules());
                    checkOutRule.setText(response.getSupplementaryRules());
                    outWorkView.setText(response.getOutWorkRuleStr());

                    // Clears rows left from the previously shown day before at most one new row is
                    // added.
                    timeInfoLayout.removeAllViews();

                    List<ClassesPartResponse> classesPartResponse = response.getClassesPartResponse();
                    if(null != classesPartResponse)  {
                        int classCount = classesPartResponse.size();
                        if (classCount > 0) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.attendance_time_flow_item_view, null);
                            TextView title1 = view.findViewById(R.id.title1);
                            TextView title2 = view.findViewById(R.id.title2);
                            TextView title3 = view.findViewById(R.id.title3);
                            TextView info1 = view.findViewById(R.id.info1);
                            TextView info2 = view.findViewById(R.id.info2);
                            TextView info3 = view.findViewById(R.id.info3);
                            TextView line1 = view.findViewById(R.id.line1);
                            TextView line2 = view.findViewById(R.id.line2);
                            View layout1 = view.findViewById(R.id.layout1);
                            View layout2 = view.findViewById(R.id.layout2);
                            View layout3 = view.findViewById(R.id.layout3);
                            // The row has three fixed slots, so only the first three segments are
                            // shown. For example, with four segments the fourth is not displayed.
                            // Each title reads "start-end", and the connecting lines are shown
                            // only between visible slots.
                            if (classCount > 2) {
                                layout1.setVisibility(View.VISIBLE);
                                layout2.setVisibility(View.VISIBLE);
                                layout3.setVisibility(View.VISIBLE);
                                line1.setVisibility(View.VISIBLE);
                                line2.setVisibility(View.VISIBLE);
                                title1.setText(classesPartResponse.get(0).getStartTime() + "-" + classesPartResponse.get(0).getEndTime());
                                info1.setText(classesPartResponse.get(0).getLocationName());
                                title2.setText(classesPartResponse.get(1).getStartTime() + "-" + classesPartResponse.get(1).getEndTime());
                                info2.setText(classesPartResponse.get(1).getLocationName());
                                title3.setText(classesPartResponse.get(2).getStartTime() + "-" + classesPartResponse.get(2).getEndTime());
                                info3.setText(classesPartResponse.get(2).getLocationName());
                            } else if (classCount > 1) {
                                layout1.setVisibility(View.VISIBLE);
                                layout2.setVisibility(View.VISIBLE);
                                layout3.setVisibility(View.GONE);
                                line1.setVisibility(View.VISIBLE);
                                line2.setVisibility(View.GONE);
                                title1.setText(classesPartResponse.get(0).getStartTime() + "-" + classesPartResponse.get(0).getEndTime());
                                info1.setText(classesPartResponse.get(0).getLocationName());
                                title2.setText(classesPartResponse.get(1).getStartTime() + "-" + classesPartResponse.get(1).getEndTime());
                                info2.setText(classesPartResponse.get(1).getLocationName());
                            } else if (classCount > 0) {
                                layout1.setVisibility(View.VISIBLE);
                                layout2.setVisibility(View.GONE);
                                layout3.setVisibility(View.GONE);
                                line1.setVisibility(View.GONE);
                                line2.setVisibility(View.GONE);

                                // `scheduleStatus` was set from this same day above. With a single
                                // segment under free attendance (status 3), the title gets the
                                // "may clock in" suffix and the location is left unset.
                                if (scheduleStatus == 3){
                                    title1.setText(classesPartResponse.get(0).getStartTime() + "-" + classesPartResponse.get(0).getEndTime() + "均可打卡");
                                }else {
                                    title1.setText(classesPartResponse.get(0).getStartTime() + "-" + classesPartResponse.get(0).getEndTime());
                                    info1.setText(classesPartResponse.get(0).getLocationName());
                                }
                            }
                            timeInfoLayout.addView(view);
                        }
                    }
                    break;
                }
            }

            timeAddressTitle.setText("打卡时间地点");
            // A leave day shows "请假 :" followed by the leave title, and this block hides the
            // details.
            if (isLeave){
                leaveTimeView.setVisibility(View.VISIBLE);
                leaveTimeView.setText("请假 :" + leaveTitle);
                dataInfoLayout.setVisibility(View.GONE);
            }else {
                leaveTimeView.setVisibility(View.GONE);
                dataInfoLayout.setVisibility(View.VISIBLE);
            }

            // This status block runs after the leave block, so its `dataInfoLayout` setting is the
            // one that stays. For example, a leave day with status 1 still shows its details.
            if(scheduleStatus == 1) {//工作日
                tipsView.setVisibility(View.GONE);
                dataInfoLayout.setVisibility(View.VISIBLE);
            } else if(scheduleStatus == 0) {//休息日
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText("今天休息哦~");
                dataInfoLayout.setVisibility(View.GONE);
            } else if(scheduleStatus == 3) {//自由出勤
                timeAddressTitle.setText("打卡时间");
                tipsView.setVisibility(View.GONE);
                dataInfoLayout.setVisibility(View.VISIBLE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText("今天没有排班哦~");
                dataInfoLayout.setVisibility(View.GONE);
            }
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("今天没有排班哦~");
            dataInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a year-and-month picker, limited to the calendar range and starting at the current
     * selection. Choosing a date resets the day to 1, updates the label and scrolls the calendar
     * to that month. The type array enables only the year and month wheels.
     */
    private void showYearMonthPicker(){
        TimePickerBuilder pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Calendar t = Calendar.getInstance();
                t.setTime(date);
                year = t.get(Calendar.YEAR);
                month = t.get(Calendar.MONTH) + 1;
                day = 1;
                monthSelectBox.setText(year+"年"+month+"月");
                calendarView.scrollToCalendar(year,month,day);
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
        pvTime.setLineSpacingMultiplier(48.0F);
        pvTime.setTitleBgColor(Color.WHITE);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month - 1);
        pvTime.setDate(calendar);
        pvTime.setRangDate(startCalendar,endCalendar);
        pvTime.setType(new boolean[]{true, true, false, false, false, false});
        BasePickerView timePickerView = pvTime.build();
        timePickerView.show();
        // Unchecking the box on dismiss matters because `onCheckedChanged` opens the picker only
        // on a checked state. Without this, a second tap would uncheck the box and nothing would
        // open.
        timePickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                monthSelectBox.setChecked(false);
            }
        });
    }

    /**
     * Shows the changed dates in a full-width dialog anchored to the bottom, which the confirm
     * button dismisses. The dates are joined two per line. For example, [a,b,c] becomes "a、b、\nc".
     */
    private void showChangeDialog(ShiftCalendarDTO scheduleData) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.visit_info_tips_layout2, null);
        TextView infoView = contentView.findViewById(R.id.info);
        TextView tipsView = contentView.findViewById(R.id.tips);
        List<String> changeDates = scheduleData.getChangeDates();
        String info = "";

        // An even index starts a new line, adding "、" and a newline when text already exists. An
        // odd index appends to the current line after "、".
        for (int i = 0; i < changeDates.size(); i++) {
            if (i % 2 == 0) {
                if (info.equals("")){
                    info = changeDates.get(i);
                }else {
                    info = info + "、\n" + changeDates.get(i);
                }
            }else {
                info = info + "、" + changeDates.get(i);
            }
        }
        tipsView.setText("排班调整");
        infoView.setText("内容如下：\n" + info);
        contentView.findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //设置contentView
        dialog.setContentView(contentView);
        // Forces the content to the full screen width in pixels. The layout params are only read
        // after `setContentView` has attached the view.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        //设置显示位置
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        //设置动画效果
        dialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogStyle);
        dialog.show();
    }
    /**
     * Needs `getView()` to return the inflated layout, so it must run after `onCreateView`.
     * `onActivityCreated` calls it there. It binds the views, fills the name and avatar of the
     * current user and wires every listener. It also sets the selected date to today and limits
     * the calendar to ten months before through one month after the current month.
     */
    @SuppressLint("CommitPrefEdits")
    private void initUI(){
        View root = getView();
        defaultNameView = root.findViewById(R.id.default_name);
        nameView = root.findViewById(R.id.name);
        headerImage = root.findViewById(R.id.header_img);
        nameArrow = root.findViewById(R.id.name_arrow);
        workNumView = root.findViewById(R.id.work_num_tv);
        restNumView = root.findViewById(R.id.rest_num_tv);
        restNoPlanView = root.findViewById(R.id.rest_no_plan_tv);
        leaveTimeView = root.findViewById(R.id.leave_time_tv);
        restSchedulingView = root.findViewById(R.id.rest_scheduling_tv);
        checkOnAddressTitle = root.findViewById(R.id.check_on_address_title);
        checkOnAddress = root.findViewById(R.id.check_on_address);
        checkOnRule = root.findViewById(R.id.check_on_rule);
        checkOutRule = root.findViewById(R.id.check_out_rule);
        outWorkView = root.findViewById(R.id.outwork_tv);
        timeInfoLayout = root.findViewById(R.id.time_info_layout);
        tipsView = root.findViewById(R.id.tips_tv);
        dataInfoLayout = root.findViewById(R.id.datainfo_layout);
        schedulingStatusLayout = root.findViewById(R.id.scheduling_status_layout);
        viewLine = root.findViewById(R.id.view_line);
        attendanceLayout = root.findViewById(R.id.attendance_layout);
        timeAddressTitle = root.findViewById(R.id.time_address_title);

        // The signed-in user's id and name come from the local store. The avatar URL is taken from
        // that user's record when one exists.
        String userGuid = DbEditor.INSTANCE.getString("userGuid","");
        String username = DbEditor.INSTANCE.getString("userName","");
        nameView.setText(username);
        IMUser iMUser = UserUtils.getUser(userGuid);
        if (iMUser != null && null != iMUser.getIcon()) {
            loadAvatar(username,iMUser.getIcon());
        } else {
            showDefaultAvatar(username);
        }

        calendarView = root.findViewById(R.id.calendarView);
        calendarLayout = root.findViewById(R.id.calendarLayout);

        monthSelectBox = root.findViewById(R.id.month_select_tv);
        expandBox = root.findViewById(R.id.expand_btn);

        monthSelectBox.setOnCheckedChangeListener(this);
        expandBox.setOnCheckedChangeListener(this);

        schedulingStatusLayout.setOnClickListener(v -> {
            if (null != scheduleData){
                showChangeDialog(scheduleData);
            }
        });
        // The person picker is enabled only if `setSubordinates` gave a non-empty list before this
        // point. Its request code 15001 must match the case in `onActivityResult`.
        if(subordinates != null && subordinates.size() > 0){
            nameArrow.setVisibility(View.VISIBLE);
            root.findViewById(R.id.person_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), AttendanceSelectPersonActivity.class);
                    intent.putExtra("subordinatelist", (Serializable) subordinates);
                    startActivityForResult(intent, 15001);
                }
            });
        }else {
            nameArrow.setVisibility(View.GONE);
        }

        // Keeps `expandBox` in step with the calendar's month or week mode. The listener is
        // detached while the box is set, because otherwise `onCheckedChanged` would expand or
        // shrink the layout again. It reads `tipsLayout`, which is bound a few lines below, before
        // any view change can happen.
        calendarView.setOnViewChangeListener(new CalendarView.OnViewChangeListener() {
            @Override
            public void onViewChange(boolean isMonthView) {
                if(isMonthView){
                    tipsLayout.setVisibility(View.VISIBLE);
                    if(expandBox.isChecked()){
                        expandBox.setOnCheckedChangeListener(null);
                        expandBox.setChecked(false);
                        expandBox.setOnCheckedChangeListener(AttendanceSchedulingFragment.this);
                    }
                }else {
                    tipsLayout.setVisibility(View.GONE);
                    if(!expandBox.isChecked()){
                        expandBox.setOnCheckedChangeListener(null);
                        expandBox.setChecked(true);
                        expandBox.setOnCheckedChangeListener(AttendanceSchedulingFragment.this);
                    }
                }
            }
        });

        tipsLayout = root.findViewById(R.id.tips_layout);
        //获取当前日期
        long currentMillis = ClockUtil.getCurrentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentMillis);
        // The month is converted to 1-based and zero-padded only in the label. For example, March
        // 2024 shows "2024年03月".
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        if(month < 10) {
            monthSelectBox.setText(year + "年" + "0" + month + "月");
        }else {
            monthSelectBox.setText(year + "年" + month + "月");
        }

        // Lenient `Calendar` handling turns an out-of-range month into an earlier or later year.
        // For example, in June (MONTH 5) the start becomes MONTH -5, which is August of the
        // previous year. The end becomes July of this year, and `maxDay` is its last day, 31.
        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        startCalendar.set(Calendar.MONTH,calendar.get(Calendar.MONTH) - 10);

        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.DAY_OF_MONTH, 1);
        endCalendar.set(Calendar.MONTH,calendar.get(Calendar.MONTH) + 1);

        int maxDay = daysInMonth(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1);
        calendarView.setRange(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1, 1, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1, maxDay);

        calendarView.scrollToCalendar(year, month, day);

        // Tapping a day only redraws the detail panel from the cached `shiftList`. It sends no new
        // request.
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                year = calendar.getYear();
                month = calendar.getMonth();
                day = calendar.getDay();
                showDayDetail(year,month,day);
            }
        });

        calendarView.setWeekViewScrollable(false);

        // Each month change resets the day to 1, updates the label and fetches that month's shifts
        // for the current `empId`.
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int y, int m) {
                year = y;
                month = m;
                day = 1;
                if(month < 10) {
                    monthSelectBox.setText(year+"年"+"0" + month + "月");
                }else {
                    monthSelectBox.setText(year+"年"+month + "月");
                }
                loadShiftCalendar();
            }
        });
    }

    /**
     * Must be called before `initUI` runs for the subordinate picker to be enabled. The list is
     * later passed to the selection activity as a `Serializable` extra.
     */
    public void setSubordinates(List<DirectSubordinateResponse> directSubordinatesList) {
        subordinates = directSubordinatesList;
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are bound first and `empId` is set next, so the first request names the
        // current user.
        initUI();
        empId = BaseApplication.getUserId_2();
        loadShiftCalendar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 15001:
                    // The chosen subordinate comes back in the "direct" extra. Clearing
                    // `shiftList` before reloading means that, until the reply arrives, selecting
                    // a day shows "no scheduling" and not the previous employee's shifts.
                    DirectSubordinateResponse selectData = (DirectSubordinateResponse) data.getSerializableExtra("direct");
                    nameView.setText(selectData.getName());
                    loadAvatar(selectData.getName(),selectData.getIcon());
                    empId = selectData.getEmpId();
                    shiftList = null;
                    loadShiftCalendar();
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The expand button toggles based on the layout's current state, not on `isChecked`. The
        // month label opens the picker only when it becomes checked.
        switch(buttonView.getId()){
            case R.id.expand_btn:
                if(calendarLayout.isExpand()){
                    calendarLayout.shrink();
                }else {
                    calendarLayout.expand();
                }
                break;
            case R.id.month_select_tv:
                if(isChecked){
                    showYearMonthPicker();
                }
                break;
        }
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, since the fragment manager
        // adds it. `initUI` later reads it through `getView()`.
        return inflater.inflate(R.layout.fragment_attendance_scheduling, container, false);
    }
}
