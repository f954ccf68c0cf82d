// Stand-in for haibin CalendarView (library not served): a week-day bar over the month grid (or, when its CalendarLayout
// shrinks it or app:calendar_show_mode is only_week_view, the selected week), drawn by the renderers that the layout names in app:month_view / app:week_view. Reports
// the selected day, month changes and month/week switches; takes scheme marks keyed by Calendar.toString().
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private final MonthView monthView;
    private final WeekView weekView;
    private Map<String, Calendar> schemes = new HashMap<>();
    Calendar selected;
    private int shownYear;
    private int shownMonth;
    private boolean monthMode = true;
    private long minMillis = Long.MIN_VALUE;
    private long maxMillis = Long.MAX_VALUE;
    private boolean monthViewScrollable = true;
    private boolean weekViewScrollable = true;
    private boolean yearViewScrollable = true;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnViewChangeListener viewChangeListener;
    private OnCalendarInterceptListener interceptListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String monthClass = null;
        String weekClass = null;
        int itemHeight = 0;
        boolean weekOnly = false;
        // Only month_view, week_view, calendar_height and calendar_show_mode are read, by bare
        // name from the raw attribute set. Every other calendar attribute, such as colours, text
        // sizes and week start, is ignored, while the library reads them all from its styled
        // attributes.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("month_view".equals(name)) {
                    monthClass = attrs.getAttributeValue(i);
                } else if ("week_view".equals(name)) {
                    weekClass = attrs.getAttributeValue(i);
                } else if ("calendar_height".equals(name)) {
                    itemHeight = dimension(attrs.getAttributeValue(i));
                } else if ("calendar_show_mode".equals(name)) {
                    weekOnly = "only_week_view".equals(attrs.getAttributeValue(i));
                }
            }
        }
        monthView = monthClass != null ? (MonthView) create(monthClass) : new DefaultMonthView(context);
        weekView = weekClass != null ? (WeekView) create(weekClass) : new DefaultWeekView(context);
        monthView.calendarView = this;
        weekView.calendarView = this;
        if (itemHeight > 0) {
            monthView.mItemHeight = itemHeight;
            weekView.mItemHeight = itemHeight;
        }

        LinearLayout weekBar = new LinearLayout(context);
        // The bar always starts on Sunday with fixed day names, and refresh starts every row on
        // Sunday too. The library lets the week start be chosen and the bar be replaced.
        for (String weekName : WEEK_NAMES) {
            TextView tv = new TextView(context);
            tv.setText(weekName);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xFF333333);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            weekBar.addView(tv, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(monthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(weekView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        weekView.setVisibility(GONE);
        if (weekOnly) {
            monthMode = false;
            monthView.setVisibility(GONE);
            weekView.setVisibility(VISIBLE);
        }

        java.util.Calendar now = java.util.Calendar.getInstance();
        selected = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        shownYear = selected.getYear();
        shownMonth = selected.getMonth();
        refresh();
    }

    private View create(String className) {
        try {
            return (View) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create calendar renderer " + className, e);
        }
    }

    /**
     * Only the digits and dots of the raw text are kept, and any unit but px counts as dp, so
     * "56dp" gives 56 dp in pixels and "60sp" is read as 60 dp. The library resolves the dimension
     * through its resources instead.
     */
    private int dimension(String value) {
        String number = value.replaceAll("[^0-9.]", "");
        if (number.isEmpty()) {
            return 0;
        }
        float v = Float.parseFloat(number);
        return value.endsWith("px") ? (int) v
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    private Calendar cell(java.util.Calendar date, int month) {
        Calendar c = day(date.get(java.util.Calendar.YEAR), date.get(java.util.Calendar.MONTH) + 1,
                date.get(java.util.Calendar.DAY_OF_MONTH));
        java.util.Calendar now = java.util.Calendar.getInstance();
        c.setCurrentMonth(c.getMonth() == month);
        c.setCurrentDay(c.getYear() == now.get(java.util.Calendar.YEAR) && c.getMonth() == now.get(java.util.Calendar.MONTH) + 1
                && c.getDay() == now.get(java.util.Calendar.DAY_OF_MONTH));
        Calendar scheme = schemes.get(c.toString());
        if (scheme != null) {
            c.setScheme(scheme.getScheme());
            c.setSchemeColor(scheme.getSchemeColor());
            c.marked = true;
        }
        return c;
    }

    /** Rebuilds the days of the shown month and of the selected week, and redraws them. */
    private void refresh() {
        monthView.mItems.clear();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        java.util.Calendar cursor = (java.util.Calendar) first.clone();
        cursor.add(java.util.Calendar.DAY_OF_MONTH, -(first.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int cells = ((days + 6) / 7) * 7;
        for (int i = 0; i < cells; i++) {
            monthView.mItems.add(cell(cursor, shownMonth));
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        weekView.mItems.clear();
        java.util.Calendar week = selected.toJavaCalendar();
        week.add(java.util.Calendar.DAY_OF_MONTH, -(week.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        for (int i = 0; i < 7; i++) {
            weekView.mItems.add(cell(week, selected.getMonth()));
            week.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        monthView.requestLayout();
        monthView.invalidate();
        weekView.requestLayout();
        weekView.invalidate();
    }

    private boolean inRange(Calendar c) {
        long t = c.timeInMillis();
        return t >= minMillis && t <= maxMillis;
    }

    /** Selects a day, moving to its month; tells the month listener when the month changes. */
    private void select(Calendar c, boolean isClick) {
        Calendar target = day(c.getYear(), c.getMonth(), c.getDay());
        boolean monthChanged = target.getYear() != shownYear || target.getMonth() != shownMonth;
        selected = target;
        shownYear = target.getYear();
        shownMonth = target.getMonth();
        refresh();
        if (monthChanged && monthChangeListener != null) {
            monthChangeListener.onMonthChange(shownYear, shownMonth);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(cell(target.toJavaCalendar(), target.getMonth()), isClick);
        }
    }

    void onDayClick(Calendar c) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(c)) {
            interceptListener.onCalendarInterceptClick(c, true);
            return;
        }
        if (!inRange(c)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(c);
            }
            return;
        }
        select(c, true);
    }

    void onSwipe(BaseView view, boolean forward) {
        if (view == monthView && monthViewScrollable) {
            moveMonth(forward ? 1 : -1);
        } else if (view == weekView && weekViewScrollable) {
            java.util.Calendar c = selected.toJavaCalendar();
            c.add(java.util.Calendar.DAY_OF_MONTH, forward ? 7 : -7);
            Calendar target = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
            if (inRange(target)) {
                select(target, false);
            }
        }
    }

    /** Shows the month the given number of months away, selecting today in today's month and else its first day in range. */
    private void moveMonth(int months) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1 + months, 1);
        Calendar target = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, 1);
        java.util.Calendar now = java.util.Calendar.getInstance();
        if (target.getYear() == now.get(java.util.Calendar.YEAR) && target.getMonth() == now.get(java.util.Calendar.MONTH) + 1) {
            target.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        }
        if (!inRange(target)) {
            if (target.timeInMillis() >= minMillis) {
                return;
            }
            java.util.Calendar min = java.util.Calendar.getInstance();
            min.setTimeInMillis(minMillis);
            if (min.get(java.util.Calendar.YEAR) != target.getYear() || min.get(java.util.Calendar.MONTH) + 1 != target.getMonth()) {
                return;
            }
            target.setDay(min.get(java.util.Calendar.DAY_OF_MONTH));
        }
        select(target, false);
    }

    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = day(year, month, day);
        if (inRange(target)) {
            select(target, false);
        }
    }

    /**
     * smoothScroll is ignored, so the jump is always immediate, where the library can animate it.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        scrollToCalendar(year, month, day);
    }

    public void scrollToCurrent() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        scrollToCalendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /**
     * smoothScroll is ignored here and in scrollToPre. The month changes at once, where the
     * library can page to it with an animation.
     */
    public void scrollToNext(boolean smoothScroll) {
        moveMonth(1);
    }

    public void scrollToPre(boolean smoothScroll) {
        moveMonth(-1);
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        minMillis = day(minYear, minYearMonth, minYearDay).timeInMillis();
        maxMillis = day(maxYear, maxYearMonth, maxYearDay).timeInMillis();
        if (!inRange(selected)) {
            select(selected.timeInMillis() < minMillis ? day(minYear, minYearMonth, minYearDay) : day(maxYear, maxYearMonth, maxYearDay), false);
        }
    }

    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        this.schemes = schemeDates != null ? new HashMap<>(schemeDates) : new HashMap<String, Calendar>();
        refresh();
    }

    public void clearSchemeDate() {
        schemes.clear();
        refresh();
    }

    public void setMonthViewScrollable(boolean scrollable) {
        this.monthViewScrollable = scrollable;
    }

    public void setWeekViewScrollable(boolean scrollable) {
        this.weekViewScrollable = scrollable;
    }

    public void setYearViewScrollable(boolean scrollable) {
        this.yearViewScrollable = scrollable;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        this.viewChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        this.interceptListener = listener;
    }

    boolean isMonthMode() {
        return monthMode;
    }

    /** Switches between the month grid and the selected week (CalendarLayout's expand / shrink). */
    void showMonth(boolean month) {
        if (monthMode == month) {
            return;
        }
        monthMode = month;
        monthView.setVisibility(month ? VISIBLE : GONE);
        weekView.setVisibility(month ? GONE : VISIBLE);
        if (viewChangeListener != null) {
            viewChangeListener.onViewChange(month);
        }
    }
}
