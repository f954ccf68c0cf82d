/*
 * Passes each checked change of a FlowRadioGroup to the given ContactsFragment's selectTab, so the
 * radio group decides which tab's fragment is shown.
 */
package com.lorsavio.lib.main.fragment;

import com.lorsavio.lib.component.view.FlowRadioGroup;

class TabCheckedListener implements FlowRadioGroup.OnCheckedChangeListener {
    final ContactsFragment contactsFragment;

    TabCheckedListener(ContactsFragment contactsFragment) {
        this.contactsFragment = contactsFragment;
    }

    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        this.contactsFragment.selectTab(checkedId);
    }
}
