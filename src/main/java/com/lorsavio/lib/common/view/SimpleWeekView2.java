/*
 * Draws one week row of the calendar library's week view. Marked days get a dot in the scheme's
 * own colour, and the selected day gets only a rounded square in the library's selected paint,
 * with no extra dot. Today gets a light tinted square of the same size unless it is selected.
 * Pixel sizes come from dp once in the constructor. The draw callbacks read them together with the
 * base class's cell size and text paints.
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

public class SimpleWeekView2 extends WeekView {
    private Paint headerPaint = new Paint();
    private  Paint textPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint strokePaint=new Paint(); // 用于绘制红色圈的画笔
    private Paint currentDayPaint = new Paint();
    private Paint shadwPaint = new Paint();

    /**
     * Pixel sizes fixed in the constructor. At density 2.75, the 2, 11 and 14 dp inputs give 6, 30
     * and 39 px.
     */
    private float dotRadius;
    private int dotOffsetY;
    private int cornerRadius;
    @SuppressWarnings("deprecation")
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public SimpleWeekView2(Context context) {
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
        // Android versions. The later call leaves shadwPaint as the layer paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadwPaint);
        // Anything drawn with shadwPaint stays opaque and gets a 28 px blurred halo outside its
        // edge.
        shadwPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));

    }


    /**
     * textPaint takes mCurMonthLunarTextPaint's text size each time onPreviewHook() runs.
     */
    @Override
    protected void onPreviewHook() {
        // 应用文本大小
        textPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
    }



    /**
     * Called for a day with a scheme. The dot is horizontally centred in the cell, dotOffsetY
     * pixels above its bottom edge.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // A selected day keeps its scheme colour here, so its dot shows in that colour on top of
        // the selected square.
        dotPaint.setColor(calendar.getSchemeColor());

        // 绘制点
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight + 0 - dotOffsetY, dotRadius, dotPaint);
    }

    // 原始的背景圆角矩形绘制 - 选中状态
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {

        // The box is mItemWidth tall with its bottom on mItemHeight, covering the same area as
        // today's background in onDrawText().
        RectF rect = new RectF(x, mItemHeight - mItemWidth , x + mItemWidth, mItemHeight);
        // The selected paint has a 1 px SOLID blur, which softens the square's edge.
        canvas.drawRoundRect(rect,cornerRadius, cornerRadius, this.mSelectedPaint);

        // Returning true lets the base class still call onDrawScheme() for a selected marked day,
        // so the dot appears over the square.
        return true;
    }

    // 原始文字绘制
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // The row has no vertical offset, so every cell uses the same baseline.
        float cy = 0 + mTextBaseLine;

        // Skipping the tint for a selected today keeps it from covering the selected square.
        if (calendar.isCurrentDay() && !isSelected) {
            // 绘制圆角矩形作为底背景
            RectF rect = new RectF(x, mItemHeight - mItemWidth + 0, x + mItemWidth, mItemHeight + 0);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, currentDayPaint);
        }
        // Apart from selection, the text paint depends only on today and current month. The
        // hasScheme branch makes the same choice as the plain branch.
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
