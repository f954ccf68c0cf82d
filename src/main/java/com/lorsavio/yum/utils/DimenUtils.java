/*
 * Converts dp values to whole pixels using the system display metrics, which are read once when
 * the class loads.
 */
package com.lorsavio.yum.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DimenUtils {
    private static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    /**
     * The int cast truncates, so 1.9 px becomes 1, not 2.
     */
    public static int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
    }

    public static int dpToPxInt(int dpValue) {
        return dpToPx(dpValue);
    }
}
