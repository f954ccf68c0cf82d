/*
 * Draws each day cell of a month grid without scheme dots. The selected day gets a rounded square
 * in the library's selected paint, and today gets a light tinted square of the same size unless it
 * is selected. The day number is centred on the row's baseline. Every position adds the cell's top
 * y, so each square sits at the bottom of its own cell in every row.
 */
package com.lorsavio.lib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class StatisticsMonthView extends MonthView {

    private Paint accentPaint = new Paint();
    private Paint currentDayPaint=new Paint();

    private int cornerRadius;
    /**
     * Rounds dp × density to the nearest pixel. For example, 14 dp at density 2.75 gives 38.5 +
     * 0.5 = 39.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public StatisticsMonthView(Context context) {
        super(context);

        currentDayPaint.setAntiAlias(true);
        currentDayPaint.setStyle(Paint.Style.FILL);
        currentDayPaint.setColor(0x1A375FFF); // 设置颜色为375FFF，10%透明度

        accentPaint.setAntiAlias(true);
        accentPaint.setStyle(Paint.Style.FILL);
        accentPaint.setTextAlign(Paint.Align.CENTER);
        accentPaint.setColor(Color.RED);

        float dotRadius =dpToPx(context,2);
        int dotOffsetY =dpToPx(context,11 );
        cornerRadius=dpToPx(context,14);

    }

    // 初始化画笔
    @Override
    protected void onPreviewHook() {
        // Sets the base class's scheme paint to outline style each time the hook runs.
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    // 原始的背景圆角矩形绘制 - 选中状态
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        // The square is mItemWidth tall with its bottom on the cell's bottom edge. With x 0, y
        // 300, width 120 and height 150, it spans (0, 330) to (120, 450).
        RectF rect = new RectF(x, y + mItemHeight - mItemWidth , x + mItemWidth, y + mItemHeight);
        canvas.drawRoundRect(rect,cornerRadius, cornerRadius, this.mSelectedPaint);
        // Returning false tells the base class not to go on to draw the scheme for a selected
        // marked day.
        return false;
    }

    // 原始文字绘制
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // y is the top of the cell's row, so each row's numbers sit on their own baseline.
        float cy = y + mTextBaseLine; // 计算文字的Y坐标
        int cx = x + mItemWidth / 2;

        int bottomPadding = mItemHeight / 2;
        int rightPadding = mItemHeight / 6;

        // Skipping the tint for a selected today keeps it off the selected square.
        if (calendar.isCurrentDay() && !isSelected) {
            // 绘制圆角矩形作为底背景
            RectF rect = new RectF(x, y + mItemHeight - mItemWidth + 0, x + mItemWidth, y + mItemHeight + 0);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, currentDayPaint);
        }
        // Only selection changes the text paint. Otherwise the paint is picked by today, then
        // current month, then other month, the same way whether or not the day has a scheme.
        if (isSelected) {
            // 如果日期被选中，使用选中文字画笔绘制数字
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, mSelectTextPaint);

        } else if (hasScheme) {
            // 如果有事件标记，根据是否是当前月份绘制字体颜色
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        } else {
            // 否则，根据日期的状态绘制字体
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /**
     * No per-cell setup is needed before drawing, so this hook does nothing.
     */
    @Override
    protected void onLoopStart(int x, int y) {

    }

    // 重写原始的圆形绘制方法为空方法
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // 日历上不显示点
    }


}
