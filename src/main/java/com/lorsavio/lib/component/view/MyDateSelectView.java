/*
 * Shows a date as text with an arrow icon and opens a wheel-style time picker when the text is
 * tapped. The stored date and its text are written through the date format of the current type, so
 * a value is cut down to that precision; for a day type, the time of day is dropped. Each picked
 * value is checked against the past and future flags and the optional millisecond bounds. A value
 * that fails a check shows a toast and keeps the old date. A value that passes updates date,
 * dateStr and the text, then calls the listener. The arrow points up while the picker is open.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.render.ContentSetter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDateSelectView extends LinearLayout implements ContentSetter {

    /**
     * Receives the date after it has passed every check, already cut to the type, together with
     * its formatted text.
     */
    public interface OnDateSelectListener {
        void onDateSelect(Date date,String dateStr);
    }

    private Context context;
    private ImageView iconView;
    private TextView textValue;
    private String dateStr;
    /**
     * Lower bound in milliseconds, checked after truncation; zero or below means no bound.
     */
    private long minTimeMills;
    /**
     * Upper bound in milliseconds, checked after truncation; zero or below means no bound.
     */
    private long maxTimeMills;
    private Date date;
    /**
     * Picks both the text format and the picker's columns; set it before setDate or setDateStr,
     * because those format with whatever type is held at that moment.
     */
    private DateTimeSelectionView.Type type = DateTimeSelectionView.Type.YEAR_MONTH_DAY;
    private OnDateSelectListener listener;
    /**
     * When false, a picked value earlier than now is refused, with both values cut to the type's
     * precision.
     */
    private boolean canSelectPastDate = true;
    private boolean canSelectFutureDate = true;
    /**
     * 没有日期时选择框打开的日期，为空时打开当前时间
     */
    protected Date defaultDate;
    public MyDateSelectView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MyDateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    private void initView() {
        LayoutInflater.from(this.context).inflate(R.layout.date_select,this);
        textValue = findViewById(R.id.text_value);

        iconView = findViewById(R.id.item_icon);
        // Starts out showing now, cut to the default day type; a later setType does not reformat
        // this value.
        setDate(Calendar.getInstance().getTime());
        textValue.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Hides the soft keyboard first so it does not cover the picker.
                CommonTools.hideKeyboard(MyDateSelectView.this.context);
                TimePickerBuilder timePicker = new TimePickerBuilder(MyDateSelectView.this.context, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date selectedDate, View view) {
                        // Resets the arrow whether or not the value is accepted below.
                        MyDateSelectView.this.setIconViewBackground(false);
                        // Truncate the selected date to the precision of the current type
                        String selectedDateStr = DateTimeSelectionView.getDateFormat(MyDateSelectView.this.type).format(selectedDate);
                        try {
                            // Parsing the formatted text gives back a Date with the finer fields
                            // zeroed; if parsing fails, selectedDate keeps its full precision.
                            selectedDate = DateTimeSelectionView.getDateFormat(MyDateSelectView.this.type).parse(selectedDateStr);
                        }catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if(!MyDateSelectView.this.canSelectPastDate||!MyDateSelectView.this.canSelectFutureDate) {
                            Date currentDate = Calendar.getInstance().getTime();
                            try {
                                String currentDateStr = DateTimeSelectionView.getDateFormat(MyDateSelectView.this.type).format(currentDate);
                                // Now is cut to the same precision so the two values compare
                                // fairly: with a day type, picking today equals currentDate and
                                // passes both checks, while yesterday is before it.
                                currentDate = DateTimeSelectionView.getDateFormat(MyDateSelectView.this.type).parse(currentDateStr);
                            }catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if(!MyDateSelectView.this.canSelectPastDate) {
                                if(selectedDate.before(currentDate)) {
                                    CommonTools.showToast(MyDateSelectView.this.context,"不能选择过去的时间！");
                                    return;
                                }
                            }
                            if(!MyDateSelectView.this.canSelectFutureDate) {
                                if(selectedDate.after(currentDate)) {
                                    CommonTools.showToast(MyDateSelectView.this.context,"不能选择未来的时间！");
                                    return;
                                }
                            }

                        }
                        long selectedTime = selectedDate.getTime();
                        // A bound of 0 turns the check off. The bound is compared with the
                        // truncated time, so with a day type a bound set at midday refuses that
                        // same day, whose midnight is earlier.
                        if(MyDateSelectView.this.minTimeMills>0&&selectedTime<MyDateSelectView.this.minTimeMills) {
                            CommonTools.showToast(MyDateSelectView.this.context,"选择时间超出允许范围！");
                            return;
                        }

                        if(MyDateSelectView.this.maxTimeMills>0&&selectedTime>MyDateSelectView.this.maxTimeMills) {
                            CommonTools.showToast(MyDateSelectView.this.context,"选择时间超出允许范围！");
                            return;
                        }

                        // State is written only here, after every check has passed, so a refused
                        // pick leaves date and dateStr as they were.
                        MyDateSelectView.this.date = selectedDate;
                        dateStr = DateTimeSelectionView.getDateFormat(MyDateSelectView.this.type).format(selectedDate);
                        textValue.setText(dateStr);
                        if(MyDateSelectView.this.listener!=null) {
                            MyDateSelectView.this.listener.onDateSelect(selectedDate, dateStr);
                        }
                    }
                });
                timePicker.isDialog(false);
                Calendar minCal = Calendar.getInstance();
                minCal.set(Calendar.YEAR,1949);
                Calendar maxCal = Calendar.getInstance();
                // Only the year is replaced, so the picker's range runs from 1949 to 2100, with
                // the other fields taken from now.
                maxCal.set(Calendar.YEAR,2100);
                timePicker.setRangDate(minCal,maxCal);
                timePicker.setType(DateTimeSelectionView.getPickerColumns(MyDateSelectView.this.type));
                // Opens on the current value; with no value it opens on defaultDate, or on now if
                // that is unset too.
                if(MyDateSelectView.this.date!=null) {
                    Calendar currentCal = Calendar.getInstance();
                    currentCal.setTime(MyDateSelectView.this.date);
                    timePicker.setDate(currentCal);
                }
                else {
                    Calendar openCal = Calendar.getInstance();
                    if(MyDateSelectView.this.defaultDate!=null) {
                        openCal.setTime(MyDateSelectView.this.defaultDate);
                    }
                    timePicker.setDate(openCal);
                }
                timePicker.build().setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        MyDateSelectView.this.setIconViewBackground(false);
                    }
                }).show();
                // Set after show so the arrow points up while the picker is open; the dismiss
                // listener and onTimeSelect turn it back down.
                MyDateSelectView.this.setIconViewBackground(true);
            }
        });
    }

    private void setIconViewBackground(boolean isOn){
        if(isOn){
            this.iconView.setImageResource(R.drawable.arrow_top_black_solid);
        }else {
            this.iconView.setImageResource(R.drawable.arrow_bottom_black_solid);
        }

    }


    public Date getDate() {
        return date;
    }

    public long getDateMills() {
        // Returns 0 when no date is set.
        if(date==null) return 0;
        return date.getTime();
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setCanSelectFutureDate(boolean canSelectFutureDate) {
        this.canSelectFutureDate = canSelectFutureDate;
    }

    public void setCanSelectPastDate(boolean canSelectPastDate) {
        this.canSelectPastDate = canSelectPastDate;
    }

    @Override
    public void setContent(String content) {
        // Changes only the shown text; date and dateStr keep their old values, so the getters do
        // not reflect it.
        this.textValue.setText(content);
    }

    public void setDate(Date date) {
        try {
            SimpleDateFormat dateFormat = DateTimeSelectionView.getDateFormat(MyDateSelectView.this.type);
            if(date==null) {
                dateStr = "";
                this.date = null;
            }
            else {
                dateStr = dateFormat.format(date);
                // Formatting and then parsing drops the fields finer than the type: with a day
                // type, 15:30 on a given day is stored as midnight of that day.
                this.date = dateFormat.parse(dateStr);
            }
            textValue.setText(this.dateStr);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDateStr(String dateStr) {
        // An empty or null string clears the text, dateStr and date without going through setDate.
        if(TextUtils.isEmpty(dateStr)) {
            textValue.setText("");
            this.dateStr = "";
            this.date = null;
            return;
        }
        SimpleDateFormat dateFormat = DateTimeSelectionView.getDateFormat(MyDateSelectView.this.type);
        try {
            // The string must match the type's format; otherwise the error is logged and nothing
            // changes.
            this.setDate(dateFormat.parse(dateStr));

        }catch (ParseException e) {
            e.printStackTrace();
        }


    }

    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    public void setMaxTimeMills(long maxTimeMills) {
        this.maxTimeMills = maxTimeMills;
    }

    public void setMinTimeMills(long minTimeMills) {
        this.minTimeMills = minTimeMills;
    }

    public void setType(DateTimeSelectionView.Type type) {
        this.type = type;
    }
}
