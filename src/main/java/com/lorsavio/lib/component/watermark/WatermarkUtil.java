/*
 * Builds a tiled watermark from the current user's name plus a stored value and sets it as a
 * view's background, replacing any background it had. Two variants apply only when a string
 * resource equals "true"; the plain one always applies. The color argument is the background fill
 * drawn behind the text in every tile.
 */
package com.lorsavio.lib.component.watermark;

import android.content.Context;
import android.view.View;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.tool.BaseApplication;

public class WatermarkUtil {

    /**
     * Uses gray text at alpha 0x50 and size 60. A null context or view does nothing.
     */
    public static void applyMobileWatermark(Context context, View view, int color) {
        if (context != null && view != null) {
            // 判斷是否開啟水印功能
            if ("true".equals(context.getString(R.string.project_privacyactivity_enablewatermark))) {
                // 獲取用戶名和個人手機號
                String name = BaseApplication.getUserName();
                // A missing key gives "", which leaves the name followed by a trailing space.
                String mobile = DbEditor.INSTANCE.getString("mobile", "");
                // 創建自定義水印 Drawable
                TiledWatermarkDrawable tiledDrawable = new TiledWatermarkDrawable(name + " " + mobile, 0x50919191, 60, color);
                // 將水印 Drawable 設置到 View
                view.setBackground(tiledDrawable);
            }
        }
    }

    /**
     * Same as the mobile variant but with the stored user code and a fainter text alpha of 0x30.
     */
    public static void applyUserCodeWatermark(Context context, View view, int color) {
        if (context != null && view != null) {
            // 判斷是否開啟水印功能
            if ("true".equals(context.getString(R.string.project_privacyactivity_enablewatermark))) {
                // 獲取用戶名和用戶編碼
                String name = BaseApplication.getUserName();
                String userCode = DbEditor.INSTANCE.getString("userCode", "");
                // 創建自定義水印 Drawable
                TiledWatermarkDrawable tiledDrawable = new TiledWatermarkDrawable(name + " " + userCode, 0x30919191, 60, color);
                // 將水印 Drawable 設置到 View
                view.setBackground(tiledDrawable);
            }
        }
    }
    
    /**
     * Skips the resource switch and uses smaller text (size 30) in a low-alpha colour, 0x1a.
     */
    public static void applyPlainWatermark(Context context, View view, int color) {
        if (context != null && view != null) {
            // 獲取用戶名和用戶編碼
            String name = BaseApplication.getUserName();
            String userid = DbEditor.INSTANCE.getString("userCode", "");
            // 創建自定義水印 Drawable
            TiledWatermarkDrawable tiledDrawable = new TiledWatermarkDrawable(name + " " + userid, 0x1aff870f, 30, color);
            // 將水印 Drawable 設置到 View
            view.setBackground(tiledDrawable);
        }
    }

    /**
     * 按项目开关加用户名和手机号水印（同applyMobileWatermark）
     */
    public static void addWatermark(Context context, View view, int color) {
        // Delegates to applyMobileWatermark, so the same resource switch decides whether anything
        // is drawn.
        applyMobileWatermark(context, view, color);
    }
}
