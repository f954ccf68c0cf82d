/*
 * Opens the common query-module list with the store data query creator, adding it under
 * EXTRA_CREATOR before the base onCreate reads it, unless the caller already supplied one.
 */
package com.lorsavio.yum.activity;

import android.os.Bundle;

import com.lorsavio.querymodule.activity.CommonQueryModuleDataListActivity;
import com.lorsavio.querymodule.fragment.CommonQueryModuleDataListFragment;
import com.lorsavio.yum.querycreator.YumStoreDataQueryCreator;

/**
 * 门店数据查询列表(查询模块)，不带参数打开
 */
public class YumStoreDataQueryActivity extends CommonQueryModuleDataListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getSerializableExtra(CommonQueryModuleDataListFragment.EXTRA_CREATOR) == null) {
            getIntent().putExtra(CommonQueryModuleDataListFragment.EXTRA_CREATOR, new YumStoreDataQueryCreator());
        }
        super.onCreate(savedInstanceState);
    }
}
