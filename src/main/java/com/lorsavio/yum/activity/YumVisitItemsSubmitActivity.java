/*
 * Builds a visit-item form from the integer "param" extra, fills it from a JSON string in
 * EXTRA_DATA when one is given, and submits it once the user confirms. onCreate creates the form
 * once and keeps it in formView. submitForm and onActivityResult both use that same view, so they
 * depend on onCreate getting past the null-form check. After a successful submit the screen
 * returns RESULT_OK to its caller and closes.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.LabelIconView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.yum.R;
import com.lorsavio.yum.utils.YumVisitUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 拜访项提交界面：按拜访项类型（param，0-11）创建表单，EXTRA_DATA为已有数据时先填入表单
 */
public class YumVisitItemsSubmitActivity extends BaseActivity {
    public static final String EXTRA_INFO = "EXTRA_INFO";
    public static final String EXTRA_INFO_EXT = "EXTRA_INFO_EXT";

    /**
     * Set only after a form loads. It stays null when onCreate stops early, which is why
     * onActivityResult checks it.
     */
    private FormView formView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_common_form_submit);
        // A missing "param" extra falls back to type 0.
        int param = getIntent().getIntExtra("param", 0);
        // createForm(null) may return null. The screen then shows an error toast and closes before
        // it touches any view.
        Form form = YumVisitUtils.createAddForm(this, param, true).createForm(null);
        if (form == null) {
            showToast("界面加载异常");
            finishSelf();
            return;
        }
        TopBar topBar = findViewById(R.id.panel_top);
        topBar.setTitle(YumVisitUtils.getVisitItemTitle(param));
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void rightBtnClick() {
            }

            @Override
            public void leftBtnClick() {
                finishSelf();
            }
        });
        formView = findViewById(R.id.panel_form);
        formView.setForm(form);
        String data = getIntent().getStringExtra("EXTRA_DATA");
        if (!TextUtils.isEmpty(data)) {
            // Each top-level value is stored as text through getString. For example, {"qty":3}
            // fills key qty with "3".
            JSONObject json = JSON.parseObject(data);
            Map<String, String> values = new HashMap<>();
            for (String key : json.keySet()) {
                values.put(key, json.getString(key));
            }
            formView.fillData(values);
        }
        LabelIconView btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // submitForm runs only from the confirmation dialog's callback, so tapping the
                // button alone sends nothing.
                CommonTools.showConfirmDialog(YumVisitItemsSubmitActivity.this, null, "是否确认提交", new Runnable() {
                    @Override
                    public void run() {
                        submitForm();
                    }
                });
            }
        });
    }

    private void submitForm() {
        NetResultParser parser = new NetResultParser(this);
        parser.setShowResultMessage(false);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                // RESULT_OK is set before finishing, so a caller that started this screen for a
                // result learns that the submit worked.
                setResult(RESULT_OK);
                showErrorToast("上报成功");
                finishSelf();
            }
        });
        formView.submit(parser);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each activity result to the form view. The null check covers a screen that
        // closed during onCreate without a form.
        if (formView != null) {
            formView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
