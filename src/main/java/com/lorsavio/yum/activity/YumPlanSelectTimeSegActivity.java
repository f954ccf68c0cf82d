/*
 * Lets the user pick a start and end time of day for a store or staff visit and returns them to
 * the screen that launched it. Callers start it through launchForStore or launchForContact, which
 * pack the extras that onCreate reads back. initViews presets both pickers from an earlier time
 * range, a default of 08:30 or the store's sale time, and keeps the start no later than the end as
 * the user edits. submitSelection checks the range and returns guid, name, the time text, the
 * duration in milliseconds and the positions that were passed in.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.DateSelectView;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.utils.YumTimeUtil;

import java.util.Calendar;
import java.util.Date;

public class YumPlanSelectTimeSegActivity extends BaseActivity {

    /**
     * time holds an earlier range as "HH:mm~HH:mm" or is null; saleTime is only sent for stores.
     */
    private String week, time, guid, name, saleTime;
    /**
     * A type of 1 or 2 hides the sale-time row. YumPlanSelectDataActivity passes 0 for stores and
     * 1 for staff.
     */
    private int type;
    private int mainPosition;
    /**
     * Both positions are echoed back unchanged in the result.
     */
    private int position;

    private DateSelectView startView;
    private DateSelectView endView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_plan_select_time_seg);

        week = getIntent().getStringExtra("week");
        guid = getIntent().getStringExtra("guid");
        name = getIntent().getStringExtra("name");
        saleTime = getIntent().getStringExtra("sale_time");
        type = getIntent().getIntExtra("EXTRA_TYPE", 0);
        time = getIntent().getStringExtra("time");
        mainPosition = getIntent().getIntExtra("mainPosition",-1);
        position = getIntent().getIntExtra("position",-1);

        initViews();
    }

    /**
     * 门店
     * @param mainPosition 位置
     */
    public static void launchForStore(Activity activity, String week,
                                      String guid, String name, String saleTime, int type, String time,int mainPosition,int position, int requestCode) {
        // The result reaches the launching activity's onActivityResult under the given
        // requestCode.
        Intent intent = new Intent(activity, YumPlanSelectTimeSegActivity.class);
        intent.putExtra("week", week);
        intent.putExtra("guid", guid);
        intent.putExtra("name", name);
        intent.putExtra("sale_time", saleTime);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("time", time);
        intent.putExtra("mainPosition",mainPosition);
        intent.putExtra("position",position);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Works like launchForStore but sends no sale_time, so saleTime is null and the sale-time row
     * shows 无 unless type is 1 or 2.
     */
    public static void launchForContact(Activity activity, String week,
                                        String guid, String name,int type,  String time, int mainPosition,int position,int requestCode) {
        Intent intent = new Intent(activity, YumPlanSelectTimeSegActivity.class);
        intent.putExtra("week", week);
        intent.putExtra("guid", guid);
        intent.putExtra("name", name);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("time", time);
        intent.putExtra("mainPosition",mainPosition);
        intent.putExtra("position",position);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initViews() {
        TopBar topBar = findViewById(R.id.panel_top);
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });

        TextView weekView = findViewById(R.id.weekView);
        TextView nameView = findViewById(R.id.nameView);

        LinearLayout saleTimeLayout = findViewById(R.id.sale_time_layout);
        TextView saleTimeView = findViewById(R.id.saleTimeView);

        startView = findViewById(R.id.startView);
        endView = findViewById(R.id.endView);

        weekView.setText(week);
        nameView.setText("名称：" + name);

        startView.setLabel("开始时间");
        startView.setRequired(true);
        startView.setType(DateTimeSelectionView.Type.HOURS_MINS);
        startView.setContent("请选择");
        startView.setDate(null);

        // The default is today at 08:30, keeping the current seconds and milliseconds; start and
        // end dates built later from this same calendar share those seconds and milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 30);
        Date defaultDate = calendar.getTime();
        startView.setDefaultDate(defaultDate);

        endView.setLabel("结束时间");
        endView.setRequired(true);
        endView.setType(DateTimeSelectionView.Type.HOURS_MINS);
        endView.setDate(null);
        endView.setContent("请选择");
        // The end gets the same default date but no date value, so it stays empty until it is
        // chosen or preset below.
        endView.setDefaultDate(defaultDate);

        // With no earlier range, only the start is preset; the end stays empty and must be picked.
        if (time == null) {
            startView.setDate(defaultDate);
        } else {
            try {
                // time has the form "HH:mm~HH:mm"
                String[] split = time.split("~");
                // For example, "09:15~11:00" sets the start to today at 09:15 and the end to today
                // at 11:00, with the end text formatted from 11 and 0. Any other number of pieces
                // presets only the start, to 08:30.
                if (split.length == 2) {
                    String startStr = split[0];
                    String endStr = split[1];

                    String[] starts = startStr.split(":");
                    String[] ends = endStr.split(":");
                    int startHour = DateParser.parseInt(starts[0]);
                    int startMin = DateParser.parseInt(starts[1]);
                    int endHour = DateParser.parseInt(ends[0]);
                    int endMin = DateParser.parseInt(ends[1]);

                    calendar.set(Calendar.HOUR_OF_DAY, startHour);
                    calendar.set(Calendar.MINUTE, startMin);
                    Date startDate = calendar.getTime();
                    startView.setDate(startDate);

                    calendar.set(Calendar.HOUR_OF_DAY, endHour);
                    calendar.set(Calendar.MINUTE, endMin);
                    Date endDate = calendar.getTime();
                    endView.setDate(endDate);

                    String content = DateUtil.formatHourMinute(endHour, endMin);
                    endView.setContent(content);
                } else {
                    startView.setDate(defaultDate);
                }

            } catch (Exception e) {
                startView.setDate(defaultDate);
            }
        }


        // Keeps start no later than end: picking a start after the end moves the end to it, and
        // picking an end before the start moves the start to it.
        startView.setListener(new DateSelectView.OnDateSelectListener() {
            @Override
            public void onDateSelect(Date date, String dateStr) {
                if (date.getTime() > endView.getDateMills()) {
                    endView.setDate(date);
                }
            }
        });

        endView.setListener(new DateSelectView.OnDateSelectListener() {
            @Override
            public void onDateSelect(Date date, String dateStr) {
                if (date.getTime() < startView.getDateMills()) {
                    startView.setDate(date);
                }
            }
        });

        // The sale time is shown for any type other than 1 and 2. When it splits into exactly two
        // pieces, it overrides the picker values set above.
        if (type != 1 && type != 2) {
            if (!TextUtils.isEmpty(saleTime)) {
                // Delimiter choice: a comma wins, then a hyphen; with neither, the text is shown
                // as it is. Both characters are literal in the regex used by replaceAll and split.
                String split = ",";
                if (!saleTime.contains(",")) {
                    if (saleTime.contains("-")) {
                        split = "-";
                    } else {
                        split = "";
                    }
                }

                if (!TextUtils.isEmpty(split)) {
                    saleTimeView.setText(saleTime.replaceAll(split, " "));
                    String[] splits = saleTime.split(split);
                    // For example, "10:00-12:00,14:00-16:00" splits on the comma into two pieces.
                    // The first piece goes to YumTimeUtil.splitTimeRange, and its two parts become
                    // today's start and end with ":00" seconds. Any other number of pieces leaves
                    // the pickers unchanged.
                    if (splits.length == 2) {
                        String[] times = YumTimeUtil.splitTimeRange(splits[0]);
                        String startAlertDate = DateUtil.getTodayDate() + " " + times[0] + ":00";
                        String endAlertDate = DateUtil.getTodayDate() + " " + times[1] + ":00";

                        startView.setDate(DateUtil.parseDate(startAlertDate));
                        endView.setDate(DateUtil.parseDate(endAlertDate));
                    }
                } else {
                    saleTimeView.setText(saleTime);
                }
            } else {
                saleTimeView.setText("无");
            }
        } else {
            saleTimeLayout.setVisibility(View.GONE);
        }

        TextView confirmView = findViewById(R.id.plan_select_time_seg_confirm);
        confirmView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                submitSelection();
            }
        });
    }

    /**
     * Validates the pickers and then returns the range; any failed check shows a toast and keeps
     * the screen open.
     */
    private void submitSelection() {
        String startStr = startView.getDateStr();
        String endStr = endView.getDateStr();
        if (startView.isDateEmpty()) {
            showToast("请选择开始时间");
            return;
        }
        if (endView.isDateEmpty()) {
            showToast("请选择结束时间");
            return;
        }
        long startMills = startView.getDate().getTime();
        long endMills = endView.getDate().getTime();

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startMills);
        int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endMills);
        int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);

        // Both hours must be 6 or later, so 05:59 is refused because its hour is 5; only after
        // that is the order of the two times checked.
        if (startHour >= 6 && endHour >= 6) {
            // Milliseconds between the two times; for example, 08:30 to 10:00 gives 5,400,000.
            // Zero or a negative value means the end is not after the start.
            long duration = endMills - startMills;
            if (duration <= 0) {
                showToast("结束时间需大于开始时间");
            } else {
                Intent intent = new Intent();
                intent.putExtra("guid", guid);
                intent.putExtra("name", name);
                // The two strings are joined with '~', the separator initViews splits on when such
                // a value comes back as the time extra.
                intent.putExtra("time", startStr + "~" + endStr);
                intent.putExtra("duration", duration);
                intent.putExtra("sale_time", saleTime);
                intent.putExtra("mainPosition",mainPosition);
                intent.putExtra("position",position);
                setResult(RESULT_OK, intent);
                finishSelf();
            }
        } else {
            showToast("开始时间不能早于6:00");
        }

    }
}
