/*
 * Activity that shows one NativeWebView and reads its options from intent extras: the url, load
 * mode, back behaviour and an optional resource package. onCreate reads the load mode and builds
 * the view, then either loads the page at once or, when a package is given, updates the package on
 * a pool thread and loads before or after that update depending on the force flag. Results of
 * activities started from the page go to the view's listener, and the view is released when the
 * activity is destroyed.
 */
package com.lorsavio.html.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lorsavio.html.R;
import com.lorsavio.lib.common.html.CommonHtmlZipResLoadable;
import com.lorsavio.lib.tool.BaseActivity;

/**
 * 承载NativeWebView的界面：依次调用initContentView、initViews、loadPage，
 * 子类可替换布局和加载方式；插件启动的界面结果转给WebView
 */
public class NvWebViewActivity extends BaseActivity {
    public static final String EXTRA_LOADMODE = "EXTRA_LOADMODE";
    public static final String EXTRA_NATIVEBACK = "EXTRA_NATIVEBACK";
    public static final String EXTRA_LOADABLE = "EXTRA_LOADABLE";
    public static final String EXTRA_FORCEUPDATE = "EXTRA_FORCEUPDATE";

    protected NativeWebView webView;
    /**
     * 0 加载网络地址，其他 加载本地地址
     */
    protected int loadMode;

    /**
     * 打开页面
     *
     * @param nativeBack 返回键是否先回退页面历史
     */
    public static void open(Activity activity, String url, boolean nativeBack) {
        Intent intent = new Intent(activity, NvWebViewActivity.class);
        // open sets no load mode, so the url is loaded unchanged as a network address.
        intent.putExtra("url", url);
        intent.putExtra(EXTRA_NATIVEBACK, nativeBack);
        activity.startActivity(intent);
    }

    /**
     * 打开H5资源包中的页面，并更新该资源包
     *
     * @param forceUpdate true 资源包更新完成后再加载页面，false 先加载页面，资源包在后台更新
     */
    public static void openWithLoadable(Activity activity, String url, boolean nativeBack, boolean forceUpdate, CommonHtmlZipResLoadable loadable) {
        Intent intent = new Intent(activity, NvWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra(EXTRA_NATIVEBACK, nativeBack);
        intent.putExtra(EXTRA_FORCEUPDATE, forceUpdate);
        intent.putExtra(EXTRA_LOADABLE, loadable);
        activity.startActivity(intent);
    }

    protected void initContentView() {
        setContentView(R.layout.activity_web_views);
    }

    protected void initViews() {
        webView = findViewById(R.id.nativewebview);
        webView.setWebChromeClient(new DefaultWebChromeClient(this));
    }

    protected void loadPage(NativeWebView view) {
        String url = getIntent().getStringExtra("url");
        if (loadMode == 0) {
            // Mode 0 passes the url straight to loadUrl; other modes let loadLocalUrl map relative
            // paths into assets.
            view.loadUrl(url);
        } else {
            view.loadLocalUrl(url);
        }
    }

    public void showLoading(String msg) {
        showProgress(msg);
    }

    public void hideLoading() {
        hideProgressDialog();
    }

    public void closePage() {
        finishSelf();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before loadPage can run, because loadPage branches on it.
        loadMode = getIntent().getIntExtra(EXTRA_LOADMODE, 0);
        initContentView();
        initViews();
        final CommonHtmlZipResLoadable loadable = (CommonHtmlZipResLoadable) getIntent().getSerializableExtra(EXTRA_LOADABLE);
        if (loadable == null) {
            loadPage(webView);
            return;
        }
        final boolean forceUpdate = getIntent().getBooleanExtra(EXTRA_FORCEUPDATE, false);
        if (!forceUpdate) {
            loadPage(webView);
        } else {
            showLoading("资源加载中...");
        }
        // Runs on a pool thread in both modes; only a forced update loads the page afterwards.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                loadable.load();
                if (forceUpdate) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // The user may have left during the update; no page is loaded into a
                            // finishing activity.
                            if (!isFinishing()) {
                                loadPage(webView);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only when a plugin has set a listener on the view.
        if (webView != null && webView.getOnActivityResultListener() != null) {
            webView.getOnActivityResultListener().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The flag defaults to true, so intents without it, such as those built by
        // CommentDetailActivity.start, step back through page history first.
        if (getIntent().getBooleanExtra(EXTRA_NATIVEBACK, true) && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            closePage();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Released before super.onDestroy; release is guarded, so a second call does nothing.
            webView.release();
        }
        super.onDestroy();
    }
}
