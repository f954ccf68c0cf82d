/*
 * Closes an AlertDialog and then hides the soft keyboard for the window it was given, without
 * reading or reporting any input.
 */
package com.lorsavio.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

class DialogCloseClickListener implements View.OnClickListener
{
    final AlertDialog dialog;
    final Context context;
    final Window window;

    DialogCloseClickListener(AlertDialog dialog, Context context, Window window)
    {
        this.dialog = dialog;
        this.context = context;
        this.window = window;
    }

    @Override
    public void onClick(View v)
    {
        // Dismisses first, then hides the keyboard for the captured window.
        dialog.dismiss();
        CommonTools.hideKeyboardForWindow(context, window);
    }
}
