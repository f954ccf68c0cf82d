// Stand-in for haibin CalendarView's BaseView (library not served): a row or grid of day cells with the paints and cell
// sizes that the app's own renderers draw with; a tap on a cell is handed to the CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = textPaint(0xFF111111);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFE1E1E1);
    protected Paint mCurMonthLunarTextPaint = textPaint(0xFFCFCFCF);
    protected Paint mSelectedLunarTextPaint = textPaint(Color.WHITE);
    protected Paint mOtherMonthLunarTextPaint = textPaint(0xFFE1E1E1);
    protected Paint mSchemeLunarTextPaint = textPaint(Color.WHITE);
    protected Paint mSchemePaint = fillPaint(0xFF489DFF);
    protected Paint mSelectedPaint = fillPaint(0xFF375FFF);
    protected Paint mSchemeTextPaint = textPaint(Color.WHITE);
    protected Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected Paint mCurDayTextPaint = textPaint(0xFF375FFF);
    protected Paint mCurDayLunarTextPaint = textPaint(0xFF375FFF);
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    CalendarView calendarView;
    /** The days drawn, row by row. */
    List<Calendar> mItems = new ArrayList<>();
    private float downX;
    private float downY;

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        float textSize = 16 * density;
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            p.setTextSize(textSize);
        }
        for (Paint p : new Paint[]{mCurMonthLunarTextPaint, mSelectedLunarTextPaint, mOtherMonthLunarTextPaint,
                mSchemeLunarTextPaint, mCurDayLunarTextPaint}) {
            p.setTextSize(10 * density);
        }
        mItemHeight = (int) (56 * density);
    }

    private static Paint textPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(color);
        return p;
    }

    private static Paint fillPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        return p;
    }

    protected boolean isSelected(Calendar calendar) {
        return calendarView != null && calendar.equals(calendarView.selected);
    }

    /** Sets the cell sizes for a width and the text base line, before each draw. */
    void measureItems() {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    int rows() {
        return Math.max(1, (mItems.size() + 6) / 7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows() * mItemHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // Month and week change here only when a finished swipe is longer than one cell
                // width and more horizontal than vertical, and this view handles it itself. The
                // library pages its month and week views as the finger moves.
                if (Math.abs(dx) > mItemWidth && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    calendarView.onSwipe(this, dx < 0);
                    return true;
                }
                if (mItemWidth > 0 && mItemHeight > 0) {
                    int index = (int) (event.getY() / mItemHeight) * 7 + (int) (event.getX() / mItemWidth);
                    if (index >= 0 && index < mItems.size()) {
                        performClick();
                        calendarView.onDayClick(mItems.get(index));
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
