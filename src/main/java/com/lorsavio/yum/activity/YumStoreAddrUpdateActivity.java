package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.activity.FormActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.yum.formcreator.YumEditStoreAddrFormCreator;

/**
 * 修改门店地址：以门店guid(EXTRA_DATA)、编码(EXTRA_CONTENT)、名称(param)打开门店地址表单，结果原样返回调用方
 */
public class YumStoreAddrUpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        YumEditStoreAddrFormCreator formCreator = new YumEditStoreAddrFormCreator();
        formCreator.setStoreGuid(getIntent().getStringExtra("EXTRA_DATA"));
        formCreator.setStore_code(getIntent().getStringExtra("EXTRA_CONTENT"));
        formCreator.setUser_name(BaseApplication.getUserName());
        formCreator.setStore_name(getIntent().getStringExtra("param"));
        formCreator.setPerf_center_id(DbEditor.INSTANCE.getString("yum_performance_centerid", ""));
        formCreator.setPerformance(DbEditor.INSTANCE.getString("yum_performance_center", ""));
        formCreator.setAcctg_center_id(DbEditor.INSTANCE.getString("yum_accounting_centerid", ""));
        formCreator.setAccounting(DbEditor.INSTANCE.getString("yum_accounting_center", ""));
        FormActivity.startWithParams(this, formCreator, null, 104);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
