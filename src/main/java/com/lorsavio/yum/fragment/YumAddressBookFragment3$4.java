package com.lorsavio.yum.fragment;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumBaseAddressBookItemInfo;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * This is the delegate for department rows. It matches exactly the items that the employee
 * delegate rejects, so each item gets one layout and bindDeptRow's cast always holds.
 */
class YumAddressBookFragment3$4 implements ItemViewDelegate<YumBaseAddressBookItemInfo> {
    final YumAddressBookFragment3 this$0;

    YumAddressBookFragment3$4(YumAddressBookFragment3 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void convert(ViewHolder holder, YumBaseAddressBookItemInfo imAddressBookItemInfo, int position) {
        this$0.bindDeptRow(holder, imAddressBookItemInfo, position);
    }

    @Override
    public boolean isForViewType(YumBaseAddressBookItemInfo imAddressBookItemInfo, int position) {
        return !imAddressBookItemInfo.isEmpInfo();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.yum_recycle_item_dept;
    }
}
