/*
 * PopupWindowMgr calls setupDialog first, then puts getContentView's result into the dialog
 * window.
 */
package com.lorsavio.lib.component.popupwindow;

import android.app.AlertDialog;
import android.view.View;

public interface PopupContentProvider {
    void setupDialog(AlertDialog dialog,PopupFrame popupFrame);
    View getContentView();
}
