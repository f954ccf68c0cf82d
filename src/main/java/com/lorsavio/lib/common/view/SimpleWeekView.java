/*
 * Draws one week row of the calendar library's week view. Each day cell gets its day number
 * centred on a shared baseline and a small dot near the bottom for marked days. The selected day
 * gets a rounded square in the library's selected paint, and today gets a light tinted square of
 * the same size when it is not selected. The constructor converts dp sizes to pixels once and
 * configures the paints. The draw callbacks then only read those fields together with the base
 * class's cell size and text paints.
 */
package com.lorsavio.lib.common.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class SimpleWeekView extends WeekView {
    private Paint headerPaint = new Paint();
    private  Paint textPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint strokePaint=new Paint(); // 用于绘制红色圈的画笔
    private Paint currentDayPaint = new Paint();
    private Paint shadwPaint = new Paint();

    /**
     * Pixel sizes fixed once in the constructor. At density 2.75, the 2, 11 and 14 dp inputs give
     * 6, 30 and 39 px.
     */
    private float dotRadius;
    private int dotOffsetY;
    private int cornerRadius;
    @SuppressWarnings("deprecation")
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public SimpleWeekView(Context context) {
        super(context);
        headerPaint.setTextSize(dpToPx(context,8));
        headerPaint.setColor(Color.WHITE);
        headerPaint.setAntiAlias(true);
        headerPaint.setFakeBoldText(true);


        textPaint.setColor(0xFF489DFF); // 设置文字颜色，根据需要修改
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER); // 设置文字居中


        shadwPaint.setAntiAlias(true);
        shadwPaint.setStyle(Paint.Style.FILL);
        shadwPaint.setTextAlign(Paint.Align.CENTER);
        shadwPaint.setFakeBoldText(true);
        shadwPaint.setColor(Color.WHITE);

        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setStrokeWidth(dpToPx(context, 2.5f));
        strokePaint.setColor(Color.RED);

        currentDayPaint.setAntiAlias(true);
        currentDayPaint.setStyle(Paint.Style.FILL);
        currentDayPaint.setColor(0x1A375FFF); // 设置颜色为375FFF，10%透明度

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);

        dotRadius =dpToPx(context,2); // 点的半径
        dotOffsetY =dpToPx(context,11 );
        cornerRadius=dpToPx(context,14);

        Paint.FontMetrics metrics=shadwPaint.getFontMetrics();
        float diff=(metrics.descent-metrics.bottom+(metrics.bottom-metrics.top)/10+metrics.top);

        float sigma = dpToPx(getContext(),1);
        // Blur mask filters need a software layer to show on hardware-accelerated canvases on many
        // Android versions. The second call replaces the layer paint, so shadwPaint is the paint
        // that composes the layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // SOLID keeps the shape opaque and adds a 1 px blur outside its edge, which softens the
        // border of the selected square.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadwPaint);
        shadwPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));

    }


    /**
     * textPaint takes mCurMonthLunarTextPaint's text size each time onPreviewHook() runs, not
     * once at construction.
     */
    @Override
    protected void onPreviewHook() {
        // 应用文本大小
        textPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
    }



    /**
     * Places the dot at the horizontal centre of the cell, dotOffsetY above its bottom edge. With
     * x 240, width 120, height 150 and offset 30, the dot is centred at (300, 120).
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // isSelected(calendar) 为真时使用固定颜色，否则使用标记颜色
        if(isSelected(calendar)){
            // Uses the same fixed colour as the dot in onDrawSelected(), so a selected day's dot
            // looks the same whether or not it has a scheme.
            dotPaint.setColor(Color.parseColor("#ff5f7fff"));
        }
        else{
            dotPaint.setColor(calendar.getSchemeColor());
        }

        // 绘制点
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight + 0 - dotOffsetY, dotRadius, dotPaint);
    }

    // 原始的背景圆角矩形绘制 - 选中状态
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {

        // The box spans x to x + mItemWidth across and mItemHeight - mItemWidth to mItemHeight
        // down. It is mItemWidth tall, with its bottom edge on mItemHeight.
        RectF rect = new RectF(x, mItemHeight - mItemWidth , x + mItemWidth, mItemHeight);
        // The selected paint carries the 1 px blur filter set in the constructor.
        canvas.drawRoundRect(rect,cornerRadius, cornerRadius, this.mSelectedPaint);
        // This dot is drawn for every selected day, marked or not.
        dotPaint.setColor(Color.parseColor("#ff5f7fff")); // 设置点的颜色，根据需要修改
        float cx = x + mItemWidth / 2;
        // This is the same spot as the dot in onDrawScheme(), dotOffsetY pixels above
        // mItemHeight.
        float cy = mItemHeight - dotOffsetY;
        canvas.drawCircle(cx, cy, dotRadius, dotPaint);

        // Returning true lets the base class go on to call onDrawScheme() for a selected marked
        // day, which redraws the dot at the same spot in the same colour.
        return true;
    }

    // 原始文字绘制
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // cy is the library's baseline with no row offset, because a week view has only one row.
        int cx = x + mItemWidth / 2;
        float cy = 0 + mTextBaseLine;

        // Today's tint is skipped when today is selected, so it never covers the selected square.
        if (calendar.isCurrentDay() && !isSelected) {
            // 绘制圆角矩形作为底背景
            RectF rect = new RectF(x, mItemHeight - mItemWidth + 0, x + mItemWidth, mItemHeight + 0);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, currentDayPaint);
        }
        // The hasScheme and plain branches choose the paint the same way: today first, then
        // current month, then other month. Only selection changes the text paint.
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


}
