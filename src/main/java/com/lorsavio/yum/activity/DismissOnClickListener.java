/*
 * Click listener that closes the dialog given to its constructor whenever the view it is attached
 * to is tapped.
 */
package com.lorsavio.yum.activity;

import android.app.Dialog;
import android.view.View;

final class DismissOnClickListener implements View.OnClickListener {
    final Dialog dialog;
    final YumVisitStatusSubmitActivity2 activity;

    DismissOnClickListener(YumVisitStatusSubmitActivity2 activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
