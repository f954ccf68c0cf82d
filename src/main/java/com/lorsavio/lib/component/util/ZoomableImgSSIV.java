/*
 * Subsampling image view preset for full-size previews: zoom is capped at 4x, a double tap zooms
 * toward the center, and the smallest scale fits the whole image inside the view.
 */
package com.lorsavio.lib.component.util;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * 大图预览用的缩放图片控件：双击放大，最大放大到原图的4倍
 */
public class ZoomableImgSSIV extends SubsamplingScaleImageView {

    public ZoomableImgSSIV(Context context) {
        this(context, null);
    }

    public ZoomableImgSSIV(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zoom stops at four times the image's native size.
        setMaxScale(4f);
        setDoubleTapZoomStyle(ZOOM_FOCUS_CENTER);
        // The minimum scale shows the entire image, letterboxed where needed.
        setMinimumScaleType(SCALE_TYPE_CENTER_INSIDE);
    }
}
