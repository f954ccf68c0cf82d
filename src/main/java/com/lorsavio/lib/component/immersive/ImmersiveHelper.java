/*
 * Makes the status bar see-through or coloured and lays content out beneath it. Pass the top view
 * to have it pushed down by the status bar height.
 */
package com.lorsavio.lib.component.immersive;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：内容延伸到状态栏下，给顶部的View加上状态栏高度的上边距
 */
public class ImmersiveHelper {

    /**
     * @param color 状态栏颜色，-1为透明
     */
    public static void setup(Activity activity, View topView, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Clears the translucent flag and lets the window draw the bar background, so the colour
        // set below is what shows.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Content is laid out under the status bar, which is why the top view needs extra padding.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Color.WHITE also equals -1, so passing it gives a transparent bar as well.
        window.setStatusBarColor(color == -1 ? Color.TRANSPARENT : color);
        if (topView != null) {
            int statusBarHeight = 0;
            // The system status_bar_height dimension is looked up; if it is not found the padding
            // stays unchanged.
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
            }
            // The height is added to the existing top padding, so calling setup twice on the same
            // view adds it twice.
            topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + statusBarHeight,
                    topView.getPaddingRight(), topView.getPaddingBottom());
        }
    }
}
