/*
 * Renders the text tile once into a bitmap at construction and repeats it in both directions
 * through a BitmapShader. setBounds only records the rectangle, and draw fills from the canvas
 * origin to its right and bottom edges, so tiles line up with the canvas origin.
 */
package com.lorsavio.lib.component.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 定義自定義平鋪 Drawable
 */
public class TiledWatermarkDrawable extends Drawable {
    private BitmapShader shader;
    private RectF bounds;
    private Paint paint;
    private  TextWatermarkDrawable textDrawable;
    public TiledWatermarkDrawable(String text, int textColor, int textSize, int backgroundColor) {
        textDrawable = new TextWatermarkDrawable(text, textColor, textSize, backgroundColor);
        bounds = new RectF();
        // 建立小圖片方塊
        int tileWidth = textDrawable.getIntrinsicWidth();
        int tileHeight = textDrawable.getIntrinsicHeight();
        // The 220 px margin in the tile keeps both sizes above zero, which createBitmap requires.
        Bitmap tileBitmap = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
        Canvas tileCanvas = new Canvas(tileBitmap);
        textDrawable.setBounds(0, 0, tileWidth, tileHeight);
        textDrawable.draw(tileCanvas);
        // 建立 shader 並設置平鋪模式
        shader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // The shader supplies the pixels, while the alpha and colour filter set later on this
        // paint still apply on top.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shader);
    }

    /**
     * The fill starts at (0,0) rather than at the bounds' left and top, and the shader repeats the
     * tile wherever the rectangle reaches.
     */
    @Override
    public void draw(Canvas canvas) {
        // 使用平鋪的 shader 繪製整個畫布
        canvas.drawRect(0, 0, bounds.right, bounds.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * The rectangle is stored only in this class's own field and super.setBounds is not called, so
     * draw reads these bounds rather than getBounds().
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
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
