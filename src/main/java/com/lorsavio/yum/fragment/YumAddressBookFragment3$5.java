package com.lorsavio.yum.fragment;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumBaseAddressBookItemInfo;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * This is the delegate for employee rows. It is the exact complement of the department delegate,
 * so every item matches one delegate and bindEmpRow's cast only sees employees.
 */
class YumAddressBookFragment3$5 implements ItemViewDelegate<YumBaseAddressBookItemInfo> {
    final YumAddressBookFragment3 this$0;

    YumAddressBookFragment3$5(YumAddressBookFragment3 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void convert(ViewHolder holder, YumBaseAddressBookItemInfo imAddressBookItemInfo, int position) {
        this$0.bindEmpRow(holder, imAddressBookItemInfo, position);
    }

    @Override
    public boolean isForViewType(YumBaseAddressBookItemInfo imAddressBookItemInfo, int position) {
        return imAddressBookItemInfo.isEmpInfo();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.user_select_fragment_item;
    }
}
