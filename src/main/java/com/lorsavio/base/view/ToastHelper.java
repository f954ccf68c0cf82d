/*
 * Shows a short centered toast with a custom layout, an optional success or error icon and the
 * given text, replacing whichever toast this helper showed last.
 */
package com.lorsavio.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.R;

/**
 * 说明：统一弹框，用于统一弹框的处理
 */
public class ToastHelper {

    /**
     * The last toast shown through this helper, kept so the next call can cancel it; only one
     * toast from here is visible at a time.
     */
    private static Toast currentToast;

    // type 为 1 显示成功图标，为 2 显示错误图标，其他值不显示图标
    public static void showToast(Context context, String text, int type) {
        try {
            // A null context falls back to the application instance, and the application context
            // is used so the toast holds no Activity.
            if(context==null) context = AbstractBasicApplication.app;
            context = context.getApplicationContext();
            Toast toast = new Toast(context);
            View vi = LayoutInflater.from(context).inflate(R.layout.common_toast_alert, null);
            ImageView hintImageIconId = vi.findViewById(R.id.toast_logo);
            TextView hintMessage = vi.findViewById(R.id.toast_text);
            hintMessage.setText(text);
            if (type == 2) {
                hintImageIconId.setImageResource(R.drawable.alert_err_icon);
            } else if (type == 1) {
                hintImageIconId.setImageResource(R.drawable.alert_ok_icon);
            } else {
                hintImageIconId.setVisibility(View.GONE);
            }
            toast.setView(vi);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // 取消当前正在显示的提示框
            if (currentToast!=null) {
                currentToast.cancel();
            }
            currentToast = toast;
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
