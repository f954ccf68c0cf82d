/*
 * Forwards the fragment's left and right button clicks, holding the fragment in this$0: left calls
 * canGoBack, right runs a confirm chosen by mode.
 */
package com.lorsavio.yum.fragment;

import com.lorsavio.lib.component.view.BtnClickCallback;
import com.lorsavio.lib.im.ui.activity.ContactsSelectActivity;

class YumAddressBookFragment3$1 implements BtnClickCallback {
    final YumAddressBookFragment3 this$0;

    YumAddressBookFragment3$1(YumAddressBookFragment3 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void leftBtnClick() {
        this$0.canGoBack();
    }

    @Override
    public void rightBtnClick() {
        // Mode 1 needs a ContactsSelectActivity host to supply the select param; mode 3 confirms
        // directly; any other case ignores the click.
        if (this$0.mode == 1 && this$0.hostActivity instanceof ContactsSelectActivity) {
            this$0.onSelectConfirm(((ContactsSelectActivity) this$0.hostActivity).getSelectParam());
        } else if (this$0.mode == 3) {
            this$0.confirmSelection();
        }
    }
}
