// Stand-in for haibin CalendarView's CalendarLayout (library not served): a vertical layout holding a CalendarView over
// content; expand shows the calendar's month grid, shrink only the selected week.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private CalendarView calendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) {
                return (CalendarView) getChildAt(i);
            }
        }
        return null;
    }

    public boolean isExpand() {
        CalendarView view = calendarView();
        return view == null || view.isMonthMode();
    }

    public boolean expand() {
        CalendarView view = calendarView();
        if (view != null) {
            view.showMonth(true);
        }
        return view != null;
    }

    public boolean shrink() {
        CalendarView view = calendarView();
        if (view != null) {
            view.showMonth(false);
        }
        return view != null;
    }
}
