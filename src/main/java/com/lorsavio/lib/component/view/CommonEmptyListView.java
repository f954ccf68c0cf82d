/*
 * Draws a fallback image centered over a ListView whenever it has no adapter or its adapter
 * reports no items. The image is decoded once from a styled attribute during inflation, and the
 * measured size is stored on every measure pass. onDraw uses that stored size to center the bitmap
 * on top of whatever the list drew.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.lorsavio.lib.component.R;

public class CommonEmptyListView extends ListView {

    private Bitmap emptyBitmap;

    private int viewHeight;

    private int viewWidth;

    private Paint paint;

    public CommonEmptyListView(Context context) {
        this(context, null);
    }

    public CommonEmptyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonEmptyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonEmptyListView);
            // When the attribute is absent the bundled no_data drawable is used, so XML inflation
            // always has an image to decode.
            int resID = typedArray.getResourceId(R.styleable.CommonEmptyListView_noDataImg, R.drawable.no_data);
            emptyBitmap = BitmapFactory.decodeResource(getResources(), resID);
            paint = new Paint();
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Adapter adapter = getAdapter();
        Bitmap bitmap = emptyBitmap;
        // Without attributes no empty image is loaded, so nothing is drawn
        if(bitmap != null && (adapter == null || adapter.getCount() <= 0)) {
            // Integer division centers the bitmap: a 400-pixel-wide view and a 100-pixel-wide
            // bitmap give x = 200 - 50 = 150.
            canvas.drawBitmap(bitmap, viewWidth / 2 - bitmap.getWidth() / 2,
                    viewHeight / 2 - emptyBitmap.getHeight() / 2, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes come from the final measured size, and are stored after the list measures
        // itself.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
