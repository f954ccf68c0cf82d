/*
 * Shows a popup as an AlertDialog. It checks the frame, builds the dialog, lets the provider
 * configure it, then shows the dialog and sizes its window. Dismissing the dialog closes the
 * frame, and any exception during setup is printed and dropped.
 */
package com.lorsavio.lib.component.popupwindow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.utils.DensityUtil;

public class PopupWindowMgr {

    public static void show(PopupFrame popupFrame,PopupContentProvider popupContentProvider) {
        // Null width and height select the default screen fractions.
        showDialog(popupFrame,popupContentProvider,null,null);
    }

    public static void showDialog(final PopupFrame popupFrame,PopupContentProvider popupContentProvider,Integer width,Integer height) {

        if(null==popupFrame || null==popupContentProvider) {
            return;
        }

        // An invalid frame is closed at once and no dialog is built.
        if (!popupFrame.isValid()) {
            popupFrame.close();
            return;
        }

        try {
            AlertDialog alertDlg = new AlertDialog.Builder(popupFrame.getContext(),R.style.systemDialog).create();

            alertDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    popupFrame.close();
                }
            });

            popupContentProvider.setupDialog(alertDlg, popupFrame);

            View contentview = popupContentProvider.getContentView();

            applyDialogLayout(popupFrame.getContext(),alertDlg, contentview,width,height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyDialogLayout(Context context, AlertDialog alertDlg, View view, Integer width, Integer height)
    {
        // setContentView comes after show, so the provider's view replaces the layout that
        // AlertDialog installs when it is first shown.
        alertDlg.show();
        // Clearing these flags lets the dialog take focus and the soft keyboard, so text fields in
        // the content can be edited.
        alertDlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        alertDlg.setCanceledOnTouchOutside(false);

        Window win = alertDlg.getWindow();
        win.setContentView(view);
        WindowManager.LayoutParams params = win.getAttributes();
        if(null==width) {
            // The default width is three quarters of the screen, multiplied before dividing, so
            // 1080 pixels gives 810.
            params.width = BaseApplication.getScreenWidth() * 3/4;
        }
        else
        {
            // A width of zero or less keeps the window's current width, and positive values are
            // taken as dp.
            if(width>0){
                params.width = DensityUtil.dpToPx(context,width);
            }
        }

        if(null==height) {
            // The default height is two thirds of the screen, so 1920 pixels gives 1280.
            params.height = BaseApplication.getScreenHeight() * 2/3;
        }
        else
        {
            if(height>0){
                params.height = DensityUtil.dpToPx(context,height);
            }
        }
        win.setAttributes(params);
    }
}
