/*
 * Shows a form produced by a serializable ICreateForm taken from the launching Intent, with an
 * optional HTML panel above it, and submits the form after the user confirms. onCreate reads the
 * creator, title and submit-label flag from extras. initForm builds the Form, and initViews binds
 * it to the FormView only if a form was produced. Submission goes through the FormView with a
 * NetResultParser. On success that parser sets RESULT_OK with an "isSteps" extra and closes the
 * screen. Activity results are forwarded to the FormView once it exists.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.html.view.CommonWebView;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.LabelIconView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.form.Form;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.yum.R;

/**
 * 通用表单提交界面
 */
public class YumCommonFormSubmitActivity extends BaseActivity {
    private String pageTitle;
    private Form form;
    private FormView formView;
    private CommonWebView webView;
    private View divider;
    private ICreateForm formCreator;
    /**
     * When true and a title was passed, the submit button text becomes "提交" followed by the title.
     */
    private boolean hasSubmitLabel = false;

    /**
     * Both failure paths show a toast and finish while form is still null. onCreate checks for
     * that and skips initViews, which dereferences form.
     */
    private void initForm() {
        if(formCreator == null){
            showToast("界面加载异常");
            finishSelf();
            return;
        }
        form = formCreator.createForm(null);
        if(form == null){
            showToast("界面加载异常");
            finishSelf();
        }
    }

    private void initViews(){
        TopBar topBar = findViewById(R.id.panel_top);
        webView = findViewById(R.id.form_webview);
        divider = findViewById(R.id.form_divider);
        formView = findViewById(R.id.panel_form);

        // A missing or empty title extra falls back to "主界面".
        topBar.setTitle(TextUtils.isEmpty(pageTitle) ? "主界面" : pageTitle);
        formView.setForm(form);

        // Settings are applied even when the web panel stays hidden, so they are in place before
        // any load.
        setupWebView();
        if (form.isShowWebView()) {
            String webViewScript = form.getWebViewScript();
            // The panel and divider are shown only when the form both asks for the web view and
            // supplies script; otherwise they keep the visibility the layout gives them.
            if (webViewScript != null) {
                webView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                // The script is loaded as inline HTML with no base URL, decoded as UTF-8.
                webView.loadDataWithBaseURL(null, webViewScript, "text/html", "UTF-8", null);
            }
        }

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void rightBtnClick() {
            }

            @Override
            public void leftBtnClick() {
                finishSelf();
            }
        });

        LabelIconView btnSubmit = findViewById(R.id.btn_submit);
        if(hasSubmitLabel && !TextUtils.isEmpty(pageTitle)) {
            btnSubmit.setContent("提交" + pageTitle);
        }
        // The no-double-click listener keeps rapid taps from stacking several confirmation
        // dialogs.
        btnSubmit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CommonTools.showConfirmDialog(YumCommonFormSubmitActivity.this, null, "是否确认提交", new Runnable() {
                    @Override
                    public void run() {
                        submitForm();
                    }
                });
            }
        });

    }


    private void setupWebView(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(false);
    }

    private void submitForm(){
        // A missing form, or one whose isCanSubmit is false, shows "暂未开放" and sends nothing.
        if(form == null || !form.isCanSubmit()){
            showToast("暂未开放");
            return;
        }
        NetResultParser parser = new NetResultParser(this);
        // The parser does not display the server's message; the success callback shows its own
        // toast instead.
        parser.setShowResultMessage(false);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                Intent data = new Intent();
                // The caller receives only RESULT_OK with isSteps=true; no form data is returned.
                data.putExtra("isSteps",true);
                setResult(RESULT_OK,data);
                showErrorToast("上报成功");
                finishSelf();
            }
        });
        formView.submit(parser);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // formView stays null when initForm failed, because initViews never ran.
        if(formView!=null){
            formView.onActivityResult(requestCode,resultCode,data);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_common_form_submit);
        // The form creator arrives as a Serializable extra under "EXTRA_DATA"; the title and label
        // flag are optional.
        formCreator = (ICreateForm) getIntent().getSerializableExtra("EXTRA_DATA");
        pageTitle = getIntent().getStringExtra("EXTRA_TITLE");
        hasSubmitLabel = getIntent().getBooleanExtra("EXTRA_HASSUBMITLABEL",false);

        initForm();
        // 表单创建失败时界面已关闭，不再初始化视图
        if (form == null) {
            return;
        }
        initViews();
    }
}
