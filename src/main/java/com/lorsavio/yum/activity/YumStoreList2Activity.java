/*
 * Reuses the common store list and, unless a caller already passed one, injects the sale-submit
 * click listener as EXTRA_DATA before the base onCreate uses it.
 */
package com.lorsavio.yum.activity;

import android.os.Bundle;

/**
 * 门店列表2：当前用户的门店，点选门店打开该门店的销量上报（与销量上报的门店列表相同）
 */
public class YumStoreList2Activity extends YumCommonStoreListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getSerializableExtra("EXTRA_DATA") == null) {
            getIntent().putExtra("EXTRA_DATA", new YumSalesDataSubMenuActivity.YumSaleSubmitActionClickListener());
        }
        super.onCreate(savedInstanceState);
    }
}
