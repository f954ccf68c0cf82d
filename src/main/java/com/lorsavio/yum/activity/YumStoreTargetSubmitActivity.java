/*
 * Opens the store target allocation form by giving the generic form screen a
 * YumStoreTargetSubmitFormCreator, unless the caller already put its own creator in EXTRA_DATA.
 */
package com.lorsavio.yum.activity;

import android.os.Bundle;

import com.lorsavio.lib.form.activity.FormActivity;
import com.lorsavio.yum.formcreator.YumStoreTargetSubmitFormCreator;

/**
 * 门店目标任务分配，由门店目标列表的右上角按钮打开(不带参数)
 */
public class YumStoreTargetSubmitActivity extends FormActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getSerializableExtra("EXTRA_DATA") == null) {
            getIntent().putExtra("EXTRA_DATA", new YumStoreTargetSubmitFormCreator());
        }
        super.onCreate(savedInstanceState);
    }
}
