package com.lorsavio.yum.activity.salesreport;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog, then re-renders the list and the commit button so both match the current
 * rows.
 */
class YumNewSaleSubmitActivity$9 implements View.OnClickListener {
    final /* synthetic */ YumNewSaleSubmitActivity this$0;
    final /* synthetic */ Dialog val$dialog;

    YumNewSaleSubmitActivity$9(final YumNewSaleSubmitActivity this$0, final Dialog val$dialog) {
        this.this$0 = this$0;
        this.val$dialog = val$dialog;
    }

    @Override
    public void onClick(final View view) {
        this.val$dialog.dismiss();
        this.this$0.refreshList();
        this.this$0.updateCommitButton();
    }
}
