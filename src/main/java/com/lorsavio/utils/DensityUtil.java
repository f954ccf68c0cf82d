/*
 * Converts between dp, sp and pixels using the display metrics of the given Context; each dp alias
 * delegates to dip2px.
 */
package com.lorsavio.utils;

import android.content.Context;

/**
 * dp、sp与px换算
 */
public class DensityUtil {

    /**
     * dp -> px，四舍五入
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, giving 28.
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * px -> sp
     */
    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
