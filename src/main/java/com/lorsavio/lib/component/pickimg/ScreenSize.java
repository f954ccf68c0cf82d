/*
 * Keeps the display size in static fields. The getters return 0 until initScreenSize has been
 * called with an activity, and later calls overwrite the values.
 */
package com.lorsavio.lib.component.pickimg;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 获取屏幕大小
 *
 */
public class ScreenSize {
    private static int screenWidth;
    private static int screenHeight;

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void initScreenSize(Activity context) {
        DisplayMetrics dm;
        dm = new DisplayMetrics();


        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
