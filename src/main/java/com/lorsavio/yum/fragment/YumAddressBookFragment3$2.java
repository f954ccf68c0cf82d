package com.lorsavio.yum.fragment;

import com.lorsavio.lib.component.view.SearchLayoutView;

class YumAddressBookFragment3$2 implements SearchLayoutView.OnSearchListener {
    final YumAddressBookFragment3 this$0;

    YumAddressBookFragment3$2(YumAddressBookFragment3 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onSearch(String keyword) {
        // With original users present, the search filters the cached list. Otherwise empty text
        // restores the current level, and any other text queries all employees.
        if (this$0.hasSelection()) {
            this$0.filterCachedEmps(keyword);
        } else {
            if (this$0.searchLayout.isContentEmpty()) {
                this$0.loadCurrentLevel();
            } else {
                this$0.searchEmployees(this$0.searchLayout.getContent());
            }
        }
    }
}
