/*
 * Confirm-button handler for a text-input dialog. It reads the EditText and trims it, passes the
 * result to an optional OnContentInputListener, then dismisses the dialog and hides the soft
 * keyboard through the window it was given.
 */
package com.lorsavio.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

class ContentConfirmClickListener implements View.OnClickListener
{
    final EditText contentView;
    final CommonTools.OnContentInputListener listener;
    final AlertDialog dialog;
    final Context context;
    final Window window;

    ContentConfirmClickListener(EditText contentView, CommonTools.OnContentInputListener listener, AlertDialog dialog, Context context, Window window)
    {
        this.contentView = contentView;
        this.listener = listener;
        this.dialog = dialog;
        this.context = context;
        this.window = window;
    }

    @Override
    public void onClick(View v)
    {
        // trim() removes leading and trailing whitespace, so input of only spaces confirms as an
        // empty string.
        String content = contentView.getText().toString().trim();
        if (listener != null)
        {
            listener.confirm(content);
        }

        // Dismissal and keyboard hiding happen whether or not a listener is set.
        dialog.dismiss();
        CommonTools.hideKeyboardForWindow(context, window);
    }
}
