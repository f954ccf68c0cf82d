/*
 * Web page screen with a title bar, back and close buttons, and a watermark. Static launchers put
 * the URL, title and back-behaviour flags into the Intent, and onCreate reads them. The page can
 * call __NativeImg__ to open its images in the native image viewer. Back first steps back through
 * the web history unless the flags say otherwise. The page title fills the title bar when none was
 * given.
 */
package com.lorsavio.lib.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.watermark.WatermarkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 简单网页：标题栏（返回、关闭）加WebView，网页里的图片可通过__NativeImg__在原生大图中查看
 */
public class SimpleNaviWebViewActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_NATIVEBACK = "nativeBack";
    public static final String EXTRA_ONEBACK = "oneBack";

    private WebView webView;
    private boolean nativeBack = true;
    private boolean oneBack;

    /**
     * Same as startWebPage with no title; the page's own title is then used once it loads.
     */
    public static void launch(Context context, String url) {
        startWebPage(context, url, null);
    }

    public static void startWebPage(Context context, String url, String title) {
        Intent intent = new Intent(context, SimpleNaviWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @param nativeBack 返回键先让网页后退
     * @param oneBack    返回键直接关闭页面
     */
    public static void startPage(Activity activity, String url, String title, boolean immersive, boolean nativeBack, boolean oneBack) {
        Intent intent = new Intent(activity, SimpleNaviWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_NATIVEBACK, nativeBack);
        intent.putExtra(EXTRA_ONEBACK, oneBack);
        activity.startActivity(intent);
    }

    /**
     * 网页调用的图片查看接口（注册名__NativeImg__）
     */
    public static class JSImageNativeClass {
        private final Activity activity;

        public JSImageNativeClass(Activity activity) {
            this.activity = activity;
        }

        /**
         * 查看一张网络图片
         */
        @JavascriptInterface
        public void openImage(String url) {
            openImages(url, 0);
        }

        /**
         * 查看多张网络图片（逗号分隔），从第index张开始
         */
        @JavascriptInterface
        public void openImages(String urls, int index) {
            // Null or empty input does nothing.
            if (activity == null || TextUtils.isEmpty(urls)) {
                return;
            }
            // Example: "a.jpg,b.jpg,c.jpg" with index 5 opens three images starting at the first,
            // since an out-of-range index falls back to 0.
            final List<String> paths = new ArrayList<>(Arrays.asList(urls.split(",")));
            final int start = index < 0 || index >= paths.size() ? 0 : index;
            // JavascriptInterface methods are called off the main thread, so the viewer is started
            // on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZoomableImgShowActivity.startImageViewerDefault(activity, paths, start, false, null, 1);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywebview_layout);
        // Defaults give page-first back without the one-back override, which is also what launch
        // and startWebPage produce.
        nativeBack = getIntent().getBooleanExtra(EXTRA_NATIVEBACK, true);
        oneBack = getIntent().getBooleanExtra(EXTRA_ONEBACK, false);
        ImageButton backButton = findViewById(R.id.backBtn);
        ImageButton closeButton = findViewById(R.id.closeBtn);
        TextView titleView = findViewById(R.id.title);
        webView = findViewById(R.id.wb);
        WatermarkUtil.applyPlainWatermark(this, findViewById(R.id.main_layout), Color.WHITE);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleView.setText(title == null ? "" : title);
        closeButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        webView.addJavascriptInterface(new JSImageNativeClass(this), "__NativeImg__");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title passed in takes priority; the page title only fills in when none was
                // given.
                if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE)) && view.getTitle() != null) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Only when oneBack is false, nativeBack is true and there is history does back go back in
        // the page; otherwise the screen closes.
        if (!oneBack && nativeBack && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources before the activity is torn down.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
