/*
 * Prepares the store address change form before FormActivity builds it. On a first launch whose
 * EXTRA_DATA is not yet a form, it fills a form creator from the intent extras, the user name and
 * four saved center settings. It then replaces EXTRA_DATA with that creator.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.activity.FormActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.yum.formcreator.YumEditStoreAddrFormCreator;

/**
 * 门店地址变更：EXTRA_DATA 门店guid，EXTRA_CONTENT 门店编码，param 门店名称；
 * 用 YumEditStoreAddrFormCreator 生成表单交给 FormActivity
 */
public class YumStoreAddrUpdateActivity extends FormActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A restored instance (savedInstanceState non-null) skips this setup, as does a caller
        // that already passed an ICreateForm.
        if (savedInstanceState == null && !(intent.getSerializableExtra("EXTRA_DATA") instanceof ICreateForm)) {
            YumEditStoreAddrFormCreator formCreator = new YumEditStoreAddrFormCreator();
            formCreator.setStoreGuid(intent.getStringExtra("EXTRA_DATA"));
            formCreator.setStore_code(intent.getStringExtra("EXTRA_CONTENT"));
            formCreator.setStore_name(intent.getStringExtra("param"));
            formCreator.setUser_name(BaseApplication.getUserName());
            // Each saved center value defaults to an empty string when it is missing.
            formCreator.setPerf_center_id(DbEditor.INSTANCE.getString("yum_performance_centerid", ""));
            formCreator.setPerformance(DbEditor.INSTANCE.getString("yum_performance_center", ""));
            formCreator.setAcctg_center_id(DbEditor.INSTANCE.getString("yum_accounting_centerid", ""));
            formCreator.setAccounting(DbEditor.INSTANCE.getString("yum_accounting_center", ""));
            intent.putExtra("EXTRA_DATA", formCreator);
        }
        super.onCreate(savedInstanceState);
    }
}
