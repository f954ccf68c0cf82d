// Stand-in for Android-PickerView's TimePickerView (library not served): year/month/day/hour/minute/second wheels
// (those the type turns on) inside the range; confirm hands the chosen date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private Calendar shown;

    public TimePickerView(Context context, PickerOptions options) {
        super(context);
        this.mPickerOptions = options;
    }

    @Override
    protected View createWheels() {
        shown = Calendar.getInstance();
        if (mPickerOptions.date != null) {
            shown.setTimeInMillis(mPickerOptions.date.getTimeInMillis());
        }
        clamp(shown);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 6; i++) {
            wheels[i] = null;
            if (i < mPickerOptions.type.length && mPickerOptions.type[i]) {
                wheels[i] = WheelColumns.add(context, row, mPickerOptions, mPickerOptions.cyclic);
                final int column = i;
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        setField(column, newVal);
                    }
                });
            }
        }
        refreshWheels();
        return row;
    }

    private void setField(int column, int value) {
        if (column == 1) {
            value -= 1;
        }
        if (column == 0 || column == 1) {
            // keep the day inside the new month
            int day = shown.get(Calendar.DAY_OF_MONTH);
            shown.set(Calendar.DAY_OF_MONTH, 1);
            shown.set(FIELDS[column], value);
            shown.set(Calendar.DAY_OF_MONTH, Math.min(day, shown.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            shown.set(FIELDS[column], value);
        }
        clamp(shown);
        refreshWheels();
    }

    private void refreshWheels() {
        int minYear = mPickerOptions.startDate != null ? mPickerOptions.startDate.get(Calendar.YEAR) : 1900;
        int maxYear = mPickerOptions.endDate != null ? mPickerOptions.endDate.get(Calendar.YEAR) : 2100;
        int[][] bounds = {{minYear, maxYear}, {1, 12}, {1, shown.getActualMaximum(Calendar.DAY_OF_MONTH)},
                {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            int min = bounds[i][0];
            int max = bounds[i][1];
            String[] labels = new String[max - min + 1];
            for (int v = min; v <= max; v++) {
                labels[v - min] = (i == 0 ? String.valueOf(v) : String.format("%02d", v)) + UNITS[i];
            }
            wheel.setDisplayedValues(null);
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            wheel.setDisplayedValues(labels);
            wheel.setValue(i == 1 ? shown.get(Calendar.MONTH) + 1 : shown.get(FIELDS[i]));
        }
    }

    private void clamp(Calendar c) {
        if (mPickerOptions.startDate != null && c.before(mPickerOptions.startDate)) {
            c.setTimeInMillis(mPickerOptions.startDate.getTimeInMillis());
        }
        if (mPickerOptions.endDate != null && c.after(mPickerOptions.endDate)) {
            c.setTimeInMillis(mPickerOptions.endDate.getTimeInMillis());
        }
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(shown.getTime(), clickView);
        }
    }
}
