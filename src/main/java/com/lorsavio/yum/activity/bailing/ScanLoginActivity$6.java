package com.lorsavio.yum.activity.bailing;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Click listener whose only action is dismissing the popup it was built with.
 */
class PopupDismissListener2 implements View.OnClickListener {
    final ScanLoginActivity activity;
    final PopupWindow popupWindow;

    PopupDismissListener2(ScanLoginActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
