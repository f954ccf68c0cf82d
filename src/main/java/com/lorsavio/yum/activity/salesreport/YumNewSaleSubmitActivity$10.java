package com.lorsavio.yum.activity.salesreport;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup click listener that only dismisses the popup; the activity argument is unused.
 */
class YumNewSaleSubmitActivity$10 implements View.OnClickListener {
    final /* synthetic */ PopupWindow val$pop;

    YumNewSaleSubmitActivity$10(final YumNewSaleSubmitActivity this$0, final PopupWindow val$pop) {
        this.val$pop = val$pop;
    }

    @Override
    public void onClick(final View view) {
        this.val$pop.dismiss();
    }
}
