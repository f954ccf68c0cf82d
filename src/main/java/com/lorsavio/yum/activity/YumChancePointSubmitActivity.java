/*
 * Opens the chance-point form by putting a fresh form creator into EXTRA_DATA before the base
 * FormActivity reads it, unless the caller already supplied one.
 */
package com.lorsavio.yum.activity;

import android.os.Bundle;

import com.lorsavio.lib.form.activity.FormActivity;
import com.lorsavio.yum.formcreator.YumChancePointSubmitFormCreator;

/**
 * 保存机会点，由菜单"机会点上报"打开(不带参数)
 */
public class YumChancePointSubmitActivity extends FormActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getSerializableExtra("EXTRA_DATA") == null) {
            getIntent().putExtra("EXTRA_DATA", new YumChancePointSubmitFormCreator());
        }
        super.onCreate(savedInstanceState);
    }
}
