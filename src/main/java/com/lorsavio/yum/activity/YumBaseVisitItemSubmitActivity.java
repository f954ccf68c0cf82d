/*
 * Abstract host screen for submitting one visit item. onCreate reads the page title and a
 * serialized IVisitItemSubmitable from the intent, may show the item's HTML in a web view, and
 * places a content fragment that the subclass supplies through createContentFragment. The item is
 * handed to that fragment whether it is newly added or restored by the fragment manager. Submit
 * asks for confirmation first, then calls the fragment's submit.
 */
package com.lorsavio.yum.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import androidx.fragment.app.FragmentTransaction;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.html.view.CommonWebView;
import com.lorsavio.lib.common.visitstep.BaseVisitItemFragment;
import com.lorsavio.lib.common.visitstep.IVisitItemSubmitable;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.LabelIconView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.yum.R;

public abstract  class YumBaseVisitItemSubmitActivity extends BaseActivity {
    private IVisitItemSubmitable visitItem;
    private BaseVisitItemFragment contentFragment;
    private CommonWebView webView;
    private String pageTitle;
    /**
     * Does nothing when createContentFragment returned null.
     */
    protected void submit(){
        if(contentFragment!=null)contentFragment.submit();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_base_visititem_submit);
        pageTitle = getIntent().getStringExtra("EXTRA_TITLE");
        // The EXTRA_DATA extra must be an IVisitItemSubmitable or absent. Any other Serializable
        // type throws ClassCastException here.
        visitItem = (IVisitItemSubmitable) getIntent().getSerializableExtra("EXTRA_DATA");
        initViews();
        // After recreation the fragment manager has already put the old fragment back in
        // panel_content. Reusing it avoids adding a second copy, and the item from the intent is
        // set on it again.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.panel_content) instanceof BaseVisitItemFragment) {
            contentFragment = (BaseVisitItemFragment) getSupportFragmentManager().findFragmentById(R.id.panel_content);
            contentFragment.setVisitItem(visitItem);
        } else {
            // A subclass may return null, which leaves the panel empty and makes submit do
            // nothing.
            contentFragment = this.createContentFragment();
            if (contentFragment!=null) {
                contentFragment.setVisitItem(visitItem);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.panel_content, contentFragment);
                transaction.commit();
            }
        }
    }

    private void initViews() {
        TopBar topBar = findViewById(R.id.panel_top);
        LabelIconView submitBtn = findViewById(R.id.btn_submit);
        webView = findViewById(R.id.form_webview);
        View webViewDiv = findViewById(R.id.form_divider);
        topBar.setTitle(TextUtils.isEmpty(this.pageTitle) ? "主界面" : this.pageTitle);
        setupWebView();
        String mainHtml = null;
        boolean isShowWebView = false;
        if(visitItem!=null){
            isShowWebView = visitItem.isShowWebView();
            mainHtml = visitItem.getWebViewScript();
        }
        // The web view is shown only when the item asks for it and also supplies HTML. Otherwise
        // it keeps the visibility set in the layout.
        if(isShowWebView && mainHtml!=null){
            webView.setVisibility(View.VISIBLE);
            webViewDiv.setVisibility(View.VISIBLE);
            // The HTML string is loaded as UTF-8 text/html with no base URL.
            webView.loadDataWithBaseURL(null, mainHtml, "text/html", "UTF-8", null);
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
        submitBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // submit is passed to the confirm dialog as its Runnable, so tapping the button
                // alone does not submit.
                CommonTools.showConfirmDialog(
                        YumBaseVisitItemSubmitActivity.this,
                        null,
                        "是否确认提交",
                        new Runnable() {
                            @Override
                            public void run() {
                                submit();
                            }
                        });
            }
        });

    }
    protected abstract BaseVisitItemFragment createContentFragment();
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // Wide viewport is turned off for the embedded form HTML.
        settings.setUseWideViewPort(false);
    }
}
