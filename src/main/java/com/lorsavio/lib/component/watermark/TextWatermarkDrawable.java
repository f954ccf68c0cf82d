/*
 * Draws a single watermark tile: the background colour, then the text rotated 30 degrees about the
 * tile's centre. The constructor measures the text and fixes the tile size, which
 * getIntrinsicWidth and getIntrinsicHeight report so a caller can render the tile at its natural
 * size.
 */
package com.lorsavio.lib.component.watermark;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * 繪製文字水印的 Drawable
 */
public class TextWatermarkDrawable extends Drawable {
    private String text;
    private TextPaint paint;
    private int textColor = 0xfff8e1e2;
    /**
     * The constructor overwrites these defaults with its arguments.
     */
    private int backgroundColor = 0xffffff;
    private int textSize = 40;
    private RectF bounds;
    private int angle = 30;

    public TextWatermarkDrawable(String text, int textColor, int textSize, int backgroundColor) {
        this.text = text;
        this.textColor = textColor;
        this.textSize = textSize;
        this.backgroundColor = backgroundColor;
        measureBounds();
    }

    /**
     * The tile size is the text width projected onto the rotated axes plus a 220 px margin.
     * Example: text 200 px wide at 30 degrees gives 200*cos30≈173+220≈393 wide and
     * 200*sin30=100+220=320 tall.
     */
    private void measureBounds() {
        paint = new TextPaint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        float textWidth = paint.measureText(text, 0, text.length());
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);

        bounds = new RectF();
        bounds.set(0, 0, (float)(textWidth * Math.cos(Math.toRadians(angle))) + 220, (float)(textWidth * Math.sin(Math.toRadians(angle))) + 220);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // drawColor fills the whole clip region, not just this drawable's bounds.
        canvas.drawColor(backgroundColor);
        // After moving the origin to the tile centre and rotating by -angle, the text starts at
        // 110 - width/2, which is 110 px, half the margin, from the tile's left edge. For a 393 px
        // tile that is x≈-86.5.
        canvas.translate(bounds.width() / 2, bounds.height() / 2);
        canvas.rotate(-angle);
        canvas.drawText(text, 110 - bounds.width() / 2, 0, paint);
        canvas.restore();
    }

    /**
     * The float size is truncated to int, and both tiling and bitmap sizing use this value.
     */
    @Override
    public int getIntrinsicHeight() {
        return (int) bounds.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) bounds.width();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
