/*
 * Shows a start date and an end date in two text views and lets the user change each one with a
 * wheel picker built by TimePickerBuilder, opened by tapping the text or its arrow icon. Both
 * pickers write to shared state: the Date fields, their strings formatted for the current Type,
 * and the visible labels. After a pick the value is capped at maxDateMillis, the other bound is
 * moved so start does not pass end, the labels are redrawn and an optional listener is told. A
 * query button hands the two formatted strings to a separate callback, and readOnly makes every
 * tap do nothing.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.R;
import com.lorsavio.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeSelectionView extends LinearLayout {
    /**
     * Each constant picks both the string pattern in getDateFormat and the wheel columns in
     * getPickerColumns. Only setYearMonth changes the field below, and it switches between
     * YEAR_MONTH and YEAR_MONTH_DAY only.
     */
    public enum Type { ALL, YEAR_MONTH_DAY, HOURS_MINS,MONTH_DAY_HOUR_MIN,YEAR_MONTH, HOUR};
    private TextView startDateView;
    private TextView endDateView;
    /**
     * Formatted copies of startDate and endDate, kept in step by the pickers and setters. These
     * are what the query callback and the getters return, and they are null after a setter is
     * given null.
     */
    private String formatStartDate;
    private String formatEndDate;
    private Date startDate;
    private Date endDate;
    private OnTimeSelectListener listener;
    private Context context;

    /**
     * Upper limit in epoch millis for any picked date. Zero or a negative value turns the limit
     * off, since the pickers only cap when it is greater than zero.
     */
    private long maxDateMillis = 0;
    private Type type = Type.YEAR_MONTH_DAY;
    /**
     * Year bounds for the wheel range. Each picker applies them to a Calendar holding the current
     * moment, so only the year changes and month, day and time stay today's.
     */
    private int minYear = 1949;
    private int maxYear = 2100;
    /**
     * When true, every click handler here returns at once, so neither picker opens and the query
     * callback is not called.
     */
    private boolean readOnly;

    private OnQueryBtnClickListener queryBtnListener;

    public static interface OnQueryBtnClickListener
    {
        public void onQueryBtnClick(String startDate,String endDate);
    }

    public DateTimeSelectionView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    public DateTimeSelectionView(Context context,AttributeSet attrs)
    {
        super(context,attrs);
        this.context = context;
        initView();
    }

    /**
     * Each call builds a new SimpleDateFormat, so callers never share an instance. Unknown types
     * fall back to the YEAR_MONTH_DAY pattern, so YEAR_MONTH gives strings like 2000-01 and ALL
     * gives 2000-01-02 03:04.
     */
    public static SimpleDateFormat getDateFormat(Type type){
        if (Type.ALL == type) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        } else if (Type.YEAR_MONTH_DAY == type) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }else if (Type.HOURS_MINS == type){
            return new SimpleDateFormat("HH:mm", Locale.CHINA);
        }else if(Type.MONTH_DAY_HOUR_MIN==type){
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        }else if (Type.YEAR_MONTH == type) {
            return new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        }else if(Type.HOUR == type){
            return new SimpleDateFormat("HH", Locale.CHINA);
        }else{
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
    }

    /**
     * Returns the six flags TimePickerBuilder.setType takes, in the order year, month, day, hour,
     * minute, second. For example HOURS_MINS shows only the hour and minute wheels, and no type
     * shows seconds.
     */
    public static boolean[] getPickerColumns(Type type) {
        if (Type.ALL == type) {
           return new boolean[] { true, true, true, true, true, false };
        } else if (Type.YEAR_MONTH_DAY == type) {
            return new boolean[] { true, true, true, false, false, false };
        } else if (Type.YEAR_MONTH == type){
            return new boolean[] { true, true, false, false, false, false };
        } else if (Type.MONTH_DAY_HOUR_MIN == type){
            return new boolean[] { false, true, true, true, true, false };
        } else if (Type.HOURS_MINS == type){
            return new boolean[] { false, false, false, true, true, false };
        } else if (type==Type.HOUR){
            return new boolean[] { false, false, false, true, false, false };
        }else{
            return new boolean[] { true, true, true, false, false, false };
        }
    }

    /**
     * Inflates the layout into this view, sets the default range from DateUtil up to the current
     * moment and hooks up the click handlers. Both constructors call it once, right after super.
     */
    private void initView()
    {
        LayoutInflater.from(context).inflate(R.layout.datetimeselectlayout, this);

        final ImageView startIcon= findViewById(R.id.start_icon);

        final ImageView endIcon= findViewById(R.id.end_icon);

        TextView queryBtn= findViewById(R.id.btn_query);

        startDateView = findViewById(R.id.start_date);
        endDateView = findViewById(R.id.end_date);

        // The initial strings come from DateUtil, not from getDateFormat, and the labels use a
        // fixed year-month-day pattern whatever the type is.
        formatStartDate = DateUtil.getDefaultStartDateString();
        startDate = DateUtil.parseDate(formatStartDate);
        endDate = new Date();
        formatEndDate =DateUtil.getCurrentDateString();
        //格式化日期显示
        startDateView.setText(DateUtil.formatTime(startDate.getTime(), "yyyy年MM月dd日"));
        endDateView.setText(DateUtil.formatTime(endDate.getTime(), "yyyy年MM月dd日"));

        // The text view and its icon share one action. Both pass the icon, so it is the icon that
        // shows the open or closed arrow.
        startDateView.setOnClickListener(new NoDoubleClickListener()
                                           {
                                               @Override
                                               public void onNoDoubleClick(View v)
                                               {
                                                   if(readOnly)
                                                       return;
                                                   showStartPicker(startIcon);
                                               }
                                           }
        );

        startIcon.setOnClickListener(new NoDoubleClickListener()
                                           {
                                               @Override
                                               public void onNoDoubleClick(View v)
                                               {
                                                   if(readOnly)
                                                       return;
                                                   showStartPicker(startIcon);
                                               }
                                           }
        );

        endDateView.setOnClickListener(new NoDoubleClickListener()
                                         {
                                             @Override
                                             public void onNoDoubleClick(View v)
                                             {
                                                 if(readOnly)
                                                     return;
                                                 showEndPicker(endIcon);
                                             }
                                         }
        );

        endIcon.setOnClickListener(new NoDoubleClickListener()
                                         {
                                             @Override
                                             public void onNoDoubleClick(View v)
                                             {
                                                 if(readOnly)
                                                     return;
                                                 showEndPicker(endIcon);
                                             }
                                         }
        );

        // Sends the stored strings, not the Date objects, so the values match the current Type
        // pattern or may be null after a setter was given null.
        queryBtn.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                if(readOnly)
                    return;
                if(queryBtnListener!=null)
                    queryBtnListener.onQueryBtnClick(formatStartDate,formatEndDate);
            }
        });
    }

    /**
     * Only YEAR_MONTH_DAY shows the day. Every other type, including ALL and HOURS_MINS, shows
     * year and month only. A null date leaves its label as it is.
     */
    private void refreshDisplay() {
        if (type == Type.YEAR_MONTH_DAY) {
            if (startDate != null) {
                startDateView.setText(DateUtil.formatTime(startDate.getTime(),
                        "yyyy年MM月dd日"));
            }
            if (endDate != null) {
                endDateView.setText(DateUtil.formatTime(endDate.getTime(),
                        "yyyy年MM月dd日"));
            }
        } else {
            if (startDate != null) {
                startDateView
                        .setText(DateUtil.formatTime(startDate.getTime(), "yyyy年MM月"));
            }
            if (endDate != null) {
                endDateView.setText(DateUtil.formatTime(endDate.getTime(), "yyyy年MM月"));
            }
        }
    }

    /**
     * Opens the end picker with its wheel set to the current endDate, or to now if there is none.
     * The arrow points up while the picker is open and goes back down when it is dismissed.
     */
    private void showEndPicker(final ImageView endIcon)
    {
        CommonTools.hideKeyboard(context);
        endIcon.setImageResource(R.drawable.arrow_up_black);

        TimePickerBuilder builder;
        builder = new TimePickerBuilder(this.context, new OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(Date date, View v)
            {
                long timeInMillis = date.getTime();
                // Caps the pick, for example with maxDateMillis 1000 a picked time of 1500 becomes
                // 1000. The picker's own range is not limited, so the cap is applied only after
                // the user has chosen.
                if(maxDateMillis>0 && timeInMillis>maxDateMillis){
                    date = new Date(maxDateMillis);
                    timeInMillis = maxDateMillis;
                }
                endDate=date;
                SimpleDateFormat dateFormat = getDateFormat(type);
                formatEndDate=dateFormat.format(date);

                // Keeps start not after end: an end earlier than the start, or no start at all,
                // pulls the start to the same instant and string.
                if(startDate==null || timeInMillis <startDate.getTime()){
                    formatStartDate=formatEndDate;
                    startDate=endDate;
                }

                refreshDisplay();

                // Called after this view's own state and labels are updated, and with the capped
                // date rather than the raw pick.
                if(listener!=null)
                    listener.onTimeSelect(date,v);
            }
        });

        builder.setLineSpacingMultiplier(3.5f);
        builder.setTitleText("选择结束时间");
        builder.isDialog(false);

        // Each picker gets a new Calendar, so the range is worked out again on every opening.
        Calendar minCal= Calendar.getInstance();
        minCal.set(Calendar.YEAR, minYear);
        Calendar maxCal= Calendar.getInstance();
        maxCal.set(Calendar.YEAR,maxYear);
        builder.setRangDate(minCal, maxCal);
        builder.setType(getPickerColumns(type));
        if (endDate != null) {
            Calendar enddate = Calendar.getInstance();
            enddate.setTime(endDate);
            builder.setDate(enddate);
        }else {
            builder.setDate(Calendar.getInstance());
        }

        BasePickerView endPicker = builder.build(); //选日期控件
        endPicker.show();
        // The dismiss listener is set after show(). It only resets the icon and does not undo the
        // selection.
        endPicker.setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss(Object o) {
                endIcon.setImageResource(R.drawable.arrow_bottom_black);
            }
        });
    }

    /**
     * Mirror of showStartPicker's twin for the end date: same cap, same range and columns, with
     * its own title and initial wheel value from startDate.
     */
    private void showStartPicker(final ImageView startIcon)
    {
        CommonTools.hideKeyboard(this.context);
        startIcon.setImageResource(R.drawable.arrow_up_black);

        TimePickerBuilder builder;
        builder = new TimePickerBuilder(this.context, new OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(Date date, View v)
            {
                long timeInMillis = date.getTime();
                if(maxDateMillis>0 && timeInMillis>maxDateMillis){
                    date = new Date(maxDateMillis);
                    timeInMillis = maxDateMillis;
                }
                startDate=date;
                SimpleDateFormat dateFormat = getDateFormat(type);
                formatStartDate=dateFormat.format(date);

                // Keeps end not before start: a start after the end, or no end at all, pushes the
                // end to the same instant and string.
                if(endDate==null || timeInMillis>endDate.getTime()){
                    formatEndDate=formatStartDate;
                    endDate=startDate;
                }

                refreshDisplay();

                if(listener!=null)
                    listener.onTimeSelect(date,v);
            }
        });

        builder.setLineSpacingMultiplier(3.5f);
        builder.setTitleText("选择开始时间");
        builder.isDialog(false);

        Calendar minCal=Calendar.getInstance();
        minCal.set(Calendar.YEAR, minYear);
        Calendar maxCal=Calendar.getInstance();
        maxCal.set(Calendar.YEAR,maxYear);
        builder.setRangDate(minCal, maxCal);

        boolean[] selectArr = getPickerColumns(type);
        builder.setType(selectArr);

        if(startDate!=null)
        {
            Calendar stdate=Calendar.getInstance();
            stdate.setTime(startDate);
            builder.setDate(stdate);
        }
        else{
            builder.setDate(Calendar.getInstance());
        }

        BasePickerView startPicker = builder.build(); //选日期控件
        startPicker.show();
        startPicker.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss(Object o)
            {
                startIcon.setImageResource(R.drawable.arrow_bottom_black);
            }
        });
    }

    /**
     * Formats the stored Date with any pattern the caller gives. endDate must not be null here,
     * for example after setEnddate(null), because getTime() is called on it directly.
     */
    public String formatEndWith(String pattern)
    {
        return DateUtil.formatTime(endDate.getTime(), pattern);
    }

    public String formatStartWith(String pattern)
    {
        return DateUtil.formatTime(startDate.getTime(), pattern);
    }

    public String getFormatEndDate()
    {
        return formatEndDate;
    }

    public String getFormatStartDate()
    {
        return formatStartDate;
    }

    public Date getEnddate()
    {
        return endDate;
    }

    public Date getStartdate()
    {
        return startDate;
    }

    /**
     * Sets the end from code. The date is not checked against startDate or maxDateMillis. A null
     * clears the string and shows placeholder text in place of the label.
     */
    public void setEnddate(Date endDate)
    {
        this.endDate = endDate;
        if(endDate==null){
            this.formatEndDate=null;
            this.endDateView.setText("点击选择");
        }else{
            this.formatEndDate=getDateFormat(type).format(endDate);
            refreshDisplay();
        }
    }

    public void setListener(OnTimeSelectListener listener)
    {
        this.listener = listener;
    }

    public void setMaxData(long maxDateMillis){
        this.maxDateMillis=maxDateMillis;
    }

    public void setQueryBtnListener(OnQueryBtnClickListener queryBtnListener)
    {
        this.queryBtnListener = queryBtnListener;
    }

    /**
     * Affects only the click handlers. Setters called from code still change the dates and labels.
     */
    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    /**
     * Same rules as setEnddate, for the start: no ordering or cap check, and a null shows the
     * placeholder.
     */
    public void setStartdate(Date startDate)
    {
        this.startDate = startDate;
        if(startDate==null){
            this.formatStartDate=null;
            this.startDateView.setText("点击选择");
        }else{
            this.formatStartDate=getDateFormat(type).format(startDate);
            refreshDisplay();
        }
    }

    /**
     * Switches the type and formats the stored dates again, so the strings given to the query
     * callback use the new pattern. Null dates keep their existing strings.
     */
    public void setYearMonth(boolean monthType) {
        if (monthType) {
            this.type = Type.YEAR_MONTH;
        } else {
            this.type = Type.YEAR_MONTH_DAY;
        }
        SimpleDateFormat dateFormat = getDateFormat(type);
        if (startDate != null) {
            formatStartDate = dateFormat.format(startDate);
        }
        if (endDate != null) {
            formatEndDate = dateFormat.format(endDate);
        }
        refreshDisplay();
    }
}
