/*
 * Configures the window status bar in two ways. setStatusBarColor gives it a solid color and picks
 * dark or light icons from that color's luminance. adjustStatusBar makes it transparent with
 * content laid out beneath it, optionally padding a top view by the status bar height. The
 * remaining public methods are aliases of these two.
 */
package com.lorsavio.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：设置颜色（浅色背景时用深色图标），或透明沉浸并给顶部布局留出状态栏高度
 */
public class StatusBarUtils {

    /**
     * @param color 颜色值，或颜色资源id（R.color.xxx）
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        int value = resolveColor(activity, color);
        // The translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added because
        // Window.setStatusBarColor only takes effect under those flags.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(value);
        // Light colors get dark icons, and all others get light icons.
        setLightStatusBar(window, isLightColor(value));
    }

    public static void setStatusBarColorRes(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    /**
     * 透明沉浸状态栏，内容画到状态栏下面
     */
    public static void init(Activity activity) {
        adjustStatusBar(activity, null);
    }

    public static void initStatusBar(Activity activity) {
        adjustStatusBar(activity, null);
    }

    /**
     * 透明沉浸状态栏；topView不为空时给它加上状态栏高度的顶部内边距，避免内容被状态栏挡住
     */
    public static void adjustStatusBar(Activity activity, View topView) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Assigning these flags replaces any set earlier on the decor view, and LIGHT_STATUS_BAR
        // always asks for dark icons on the transparent bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (topView != null) {
            // The height is added to the view's current top padding, so each call on the same view
            // adds it again.
            topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + getStatusBarHeight(activity),
                    topView.getPaddingRight(), topView.getPaddingBottom());
        }
    }

    public static void setStatusBarView(Activity activity, View topView) {
        adjustStatusBar(activity, topView);
    }

    public static void setStatusBar(Activity activity, View topView) {
        adjustStatusBar(activity, topView);
    }

    public static void apply(Activity activity, View topView) {
        adjustStatusBar(activity, topView);
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        // Looks up the platform's "status_bar_height" dimension, returning 0 when the platform has
        // none.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 资源id（包id在0x01~0x7f之间）按颜色资源取值，其余当作颜色值
     */
    private static int resolveColor(Activity activity, int color) {
        // Resource ids carry the package id in the top byte (0x01 for android, 0x7f for the app),
        // while ARGB colors carry alpha there. An opaque color such as 0xFF000000 has top byte
        // 0xFF and is used as is. A color whose alpha byte falls in 0x01–0x7f is first looked up
        // as a resource and used unchanged only if that throws NotFoundException.
        int packageId = color >>> 24;
        if (packageId >= 0x01 && packageId <= 0x7f) {
            try {
                return activity.getResources().getColor(color, activity.getTheme());
            } catch (Resources.NotFoundException e) {
                return color;
            }
        }
        return color;
    }

    private static boolean isLightColor(int color) {
        // Weighted RGB brightness in 0..1 with a threshold of 0.7: white gives 1.0, a light bar.
        // 0xFF2196F3 (33, 150, 243) gives (9.867 + 88.05 + 27.702) / 255 ≈ 0.49, a dark bar.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.7;
    }

    private static void setLightStatusBar(Window window, boolean light) {
        View decor = window.getDecorView();
        // Only the light-status-bar bit is toggled; other visibility flags already on the decor
        // view are kept.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
