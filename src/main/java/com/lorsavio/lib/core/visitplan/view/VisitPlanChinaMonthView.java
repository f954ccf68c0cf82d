/*
 * Draws each day cell of a month calendar: a rounded square behind marked and selected days, a
 * grey rounded square behind today when it is not selected, and the day number above its lunar
 * text. onDrawText recolours the library's shared text paints on every call from weekend, month
 * and selection, then hands marked days to drawCurrentDayText or drawNormalDay. Marked and
 * selected days are both filled with mSelectedPaint, so they look the same.
 */
package com.lorsavio.lib.core.visitplan.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class VisitPlanChinaMonthView extends MonthView {

    private Paint dayTextPaint = new Paint();//日历内部的文本画笔
    private Paint solarTermPaint = new Paint();//二十四节气的文本画笔
    private Paint markPaint = new Paint();//标记字符的画笔
    protected Paint todayBgPaint = new Paint();//今天背景画笔
    private Paint schemePaint = new Paint();

    /**
     * Corner radius of the day squares: 5 dp, converted to pixels.
     */
    private int cornerRadius;

    public VisitPlanChinaMonthView(Context context) {
        super(context);
        // White, bold text at 8 dp.
        dayTextPaint.setTextSize(toPx(context, 8));
        dayTextPaint.setColor(0xffffffff);
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setFakeBoldText(true);
        // Lunar text uses this paint instead of the normal lunar paint when the day has a solar
        // term.
        solarTermPaint.setColor(0xff489dff);
        solarTermPaint.setAntiAlias(true);
        solarTermPaint.setTextAlign(Paint.Align.CENTER);

        this.schemePaint.setAntiAlias(true);
        this.schemePaint.setStyle(Paint.Style.FILL);
        this.schemePaint.setTextAlign(Paint.Align.CENTER);
        this.schemePaint.setFakeBoldText(true);
        this.schemePaint.setColor(0xffffffff);

        this.todayBgPaint.setAntiAlias(true);
        this.todayBgPaint.setStyle(Paint.Style.FILL);
        this.todayBgPaint.setColor(0xffeaeaea);

        this.markPaint.setAntiAlias(true);
        this.markPaint.setStyle(Paint.Style.FILL);
        markPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setColor(0xffff0000);

        schemePaint.getFontMetrics();

        //修改圆点阴影,需要关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID));

        // A second software-layer call, made for the blur on schemePaint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, schemePaint);
        schemePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
        cornerRadius = toPx(context, 5);
    }

    @Override
    protected void onPreviewHook() {
        // Runs before drawing, so the solar-term text matches whatever size the lunar text paint
        // has.
        solarTermPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // A marked day already has its square from onDrawScheme, so only an unmarked selected day
        // needs one here.
        if (!hasScheme) {
            onDrawScheme(canvas, calendar, x, y);
        }
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y){
        // The square's side is the smaller cell dimension, centred in the cell: a 100 by 80 cell
        // gives r = 40 and an 80 by 80 square.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int r = (mItemHeight > mItemWidth ? mItemWidth : mItemHeight) / 2;
        RectF roundRect = new RectF(cx - r, cy - r, cx + r, cy + r);
        canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, this.mSelectedPaint);
    }

    /**
     * Same square as onDrawScheme, but in light grey, to show today.
     */
    protected void drawTodayBackground(Canvas canvas, int x, int y){
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int r = (mItemHeight > mItemWidth ? mItemWidth : mItemHeight) / 2;
        float left = cx - r;
        float top = cy - r;
        float right = cx + r;
        float bottom = cy + r;
        RectF roundRect = new RectF(left, top, right , bottom);
        canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, todayBgPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // The day number's baseline is mTextBaseLine raised by a sixth of the cell height; the
        // lunar line sits a tenth of the height below y + mTextBaseLine.
        int top = y - mItemHeight / 6;
        // Today gets its grey background only when unselected, because a selected day is already
        // filled.
        if(calendar.isCurrentDay() && !isSelected){
            drawTodayBackground(canvas, x, y);
        }
        // The paints are shared by all cells, so both branches set every colour; otherwise weekend
        // blue would carry over into later cells.
        if(calendar.isWeekend() && calendar.isCurrentMonth()){
            mCurMonthTextPaint.setColor(0xff489dff);
            mCurMonthLunarTextPaint.setColor(0xff489dff);
            this.mOtherMonthLunarTextPaint.setColor(0xff489dff);
            mOtherMonthTextPaint.setColor(0xff489dff);
        }else{
            mCurMonthTextPaint.setColor(0xFF333333);
            mCurMonthLunarTextPaint.setColor(0xFFcfcfcf);
            mOtherMonthTextPaint.setColor(0xFFE1E1E1);
            this.mOtherMonthLunarTextPaint.setColor(0xFFE1E1E1);
        }
        mSchemeTextPaint.setColor(0xffffffff);
        mSchemeLunarTextPaint.setColor(0xffffffff);
        // A marked day gets white text when selected; when unselected, today is drawn in blue and
        // other days take drawNormalDay's weekend or plain colours.
        if(hasScheme){
            if(calendar.isCurrentDay()){
                drawCurrentDayText(canvas, calendar, x, y, isSelected);
            }else{
                drawNormalDay(canvas, calendar, x, y, isSelected);
            }
        }else{
            // A selected unmarked day draws a white number in the current month and the faded
            // paint for other months; its lunar text uses solarTermPaint when there is a solar
            // term.
            if(isSelected){
                String dayText = calendar.getDay()+"";
                canvas.drawText(dayText, cx, top + mTextBaseLine, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
                String lunarStr = calendar.getLunar();
                boolean hasTerm = !TextUtils.isEmpty(calendar.getSolarTerm());
                Paint textPaint = hasTerm ? solarTermPaint : mSchemeLunarTextPaint;
                canvas.drawText(lunarStr, cx, mTextBaseLine + y + mItemHeight / 10, textPaint);
            }else{
                String dayText = calendar.getDay()+"";
                canvas.drawText(dayText, cx, top + mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
                String lunarStr = calendar.getLunar();
                boolean hasTerm = !TextUtils.isEmpty(calendar.getSolarTerm());
                // Lunar text for an unselected day uses today's paint, then solar-term blue or
                // normal grey in the current month, and otherwise the other-month paint.
                canvas.drawText(lunarStr, cx, mTextBaseLine + y + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? hasTerm ? solarTermPaint : mCurMonthLunarTextPaint : this.mOtherMonthLunarTextPaint );
            }
        }

    }

    /**
     * The last argument comes from onDrawText's isSelected: true gives white text for the fill,
     * false gives blue.
     */
    protected void drawCurrentDayText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme){
        int cx = x + mItemWidth / 2;
        int top = y - mItemHeight / 6;
        if(hasScheme){
            this.mSelectTextPaint.setColor(0xffffffff);
            mSelectedLunarTextPaint.setColor(0xffffffff);
        }else{
            this.mSelectTextPaint.setColor(0xff489dff);
            mSelectedLunarTextPaint.setColor(0xff489dff);
        }
        String dayText = calendar.getDay()+"";
        canvas.drawText(dayText, cx, top + mTextBaseLine, mSelectTextPaint);
        String lunarStr = calendar.getLunar();
        canvas.drawText(lunarStr, cx, mTextBaseLine + y + mItemHeight / 10, mSelectedLunarTextPaint);
    }

    protected void drawNormalDay(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme){
        int cx = x + mItemWidth / 2;
        int top = y - mItemHeight / 6;
        if(hasScheme){
            this.mSelectTextPaint.setColor(0xffffffff);
            mSelectedLunarTextPaint.setColor(0xffffffff);
        }else if(calendar.isWeekend()){
            this.mSelectTextPaint.setColor(0xff489dff);
            mSelectedLunarTextPaint.setColor(0xff489dff);
        }else{
            this.mSelectTextPaint.setColor(0xff000000);
            mSelectedLunarTextPaint.setColor(0xffdddddd);
        }
        String dayText = calendar.getDay()+"";
        canvas.drawText(dayText, cx, top + mTextBaseLine, mSelectTextPaint);
        String lunarStr = calendar.getLunar();
        canvas.drawText(lunarStr, cx, mTextBaseLine + y + mItemHeight / 10, mSelectedLunarTextPaint);
    }

    protected int toPx(Context context, float dp){
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 2.75 gives
        // 13.75 + 0.5, which becomes 14.
        return (int)(dp * density + 0.5f);
    }

}
