/*
 * A button that shows a date as year-month-day text, opens the platform date picker dialog when
 * clicked, and writes the chosen date back as its text. The dialog opens on the date in timeMills
 * if it is set. When showLastTime is on, the date parsed from the current text takes over.
 * Otherwise the dialog opens on today. With canSelectLastDate off, days before today are refused
 * with a toast. A pick changes only the text; timeMills keeps the value given to setTimeMills.
 */
package com.lorsavio.lib.component.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatButton;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.StringUtil;

import java.util.Calendar;

public class MyDateView extends AppCompatButton {
    private Context context;
    private boolean showLastTime = false;
    private boolean canSelectLastDate = true;
    private long timeMills;
    public MyDateView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }
    private void initView(){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR),month = c.get(Calendar.MONTH), day = c.get(Calendar.DATE);
        // Calendar months are zero-based, hence the +1; a month or day under 10 gets a leading
        // zero, so the third month and fifth day show as "03" and "05".
        this.setText(year+"-"+(month+1 < 10 ? "0"+(month+1) : (month+1))+"-"+(day < 10 ? "0"+day : day));
        this.setTextSize(15f);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception while parsing the text or building the dialog is logged, and no
                // dialog opens.
                try{
                    final Calendar c = Calendar.getInstance();
                    if(timeMills!=0) c.setTimeInMillis(timeMills);
                    // Checked after timeMills, so with showLastTime on, the shown text wins over
                    // timeMills.
                    if(showLastTime&&!StringUtil.isEmpty(MyDateView.this.getText().toString())) {
                        c.setTimeInMillis(DateUtil.parseDateMills(MyDateView.this.getText().toString()));
                    }
                    DatePickerDialog dpd = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                                Calendar now = Calendar.getInstance();
                                Calendar selectedDate = Calendar.getInstance();
                                // selectedDate keeps the current time of day and is created after
                                // now. Picking today is therefore never treated as past; only
                                // earlier days are rejected.
                                selectedDate.set(selectedYear,selectedMonth,selectedDay);
                                if(!canSelectLastDate) {
                                    if(now.after(selectedDate)) {
                                        CommonTools.showToastWithDuration(context,"不能选择过去的日期，请重新选择",2);
                                        return;
                                    }

                                }
                                // Passes the picker's zero-based month to DateUtil.formatDate
                                // unchanged.
                                String date = DateUtil.formatDate(selectedYear, selectedMonth, selectedDay);
                                MyDateView.this.setText(date);
                                }
                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                    dpd.show();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setCanSelectLastDate(boolean canSelectLastDate) {
        this.canSelectLastDate = canSelectLastDate;
    }

    public void setShowLastTime(boolean showLastTime) {
        this.showLastTime = showLastTime;
    }

    public void setTimeMills(long timeMills) {
        // Zero or negative values are ignored, so the text and the earlier timeMills stay; zero
        // also means unset in the click handler.
        if(timeMills<=0) return;
        try {
            this.timeMills = timeMills;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeMills);
            int year = c.get(Calendar.YEAR),month = c.get(Calendar.MONTH), day = c.get(Calendar.DATE);
            this.setText(year+"-"+(month+1 < 10 ? "0"+(month+1) : (month+1))+"-"+(day < 10 ? "0"+day : day));
        }catch (Exception e) {
            // On failure timeMills is reset, so the dialog falls back to today.
            this.timeMills = 0;
            e.printStackTrace();
        }
    }
}
