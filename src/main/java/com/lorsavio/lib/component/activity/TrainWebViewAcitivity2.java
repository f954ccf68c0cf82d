/*
 * Picks a page URL from the fromType extra and shows it in a watermarked WebView. It also blocks
 * screenshots for fromType 1 and below and sets the title from a resource array. The title falls
 * back to the page title after loading. Back walks the web history before closing.
 */
package com.lorsavio.lib.component.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.utils.PrefUtils;

/**
 * H5页面容器，按fromType打开：0培训文档、1培训课程（docIndex）、2常见问题、3售点拜访统计、
 * 4传统门店销量统计、5专卖店销量统计、6调用方给出的完整地址（extraUrl）。
 * 0-5的页面地址为base_webview_url加上component_trainweb_routes中的路径
 */
public class TrainWebViewAcitivity2 extends Activity {

    private WebView webView;

    /**
     * 按fromType得到要打开的地址，没有配置时返回null
     */
    private static String buildUrl(String baseUrl, String[] routes, int fromType, String docIndex, String extraUrl) {
        // Type 6 returns extraUrl as given, even when no base URL is stored.
        if (fromType == 6) {
            return extraUrl;
        }
        // Types outside the routes array, or a missing base URL, give null and nothing is loaded.
        if (fromType < 0 || fromType >= routes.length || TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        String url = baseUrl + routes[fromType];
        // Example: base "B", routes[1] "R1", docIndex "7" give "BR17". For type 3 the result is
        // just "B" plus routes[3], and docIndex is ignored.
        if (fromType <= 1) {
            url += docIndex == null ? "" : docIndex;
        }
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywebview_layout);
        // Without the extra the screen behaves as type 6.
        int fromType = getIntent().getIntExtra("fromType", 6);
        // 培训资料不允许截屏
        if (fromType <= 1) {
            // FLAG_SECURE blocks screenshots and recording for any fromType of 1 or less.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        ImageButton backButton = findViewById(R.id.backBtn);
        final TextView titleView = findViewById(R.id.title);
        webView = findViewById(R.id.wb);
        WatermarkUtil.applyPlainWatermark(this, findViewById(R.id.main_layout), Color.WHITE);

        String[] titles = getResources().getStringArray(R.array.component_trainweb_titles);
        // Types with no entry in the title array start with an empty title, which onPageFinished
        // then fills in.
        if (fromType >= 0 && fromType < titles.length) {
            titleView.setText(titles[fromType]);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (TextUtils.isEmpty(titleView.getText()) && view.getTitle() != null) {
                    titleView.setText(view.getTitle());
                }
            }
        });

        // The base URL comes from preferences and defaults to empty, so types 0-5 load nothing
        // until it is saved.
        String url = buildUrl(PrefUtils.getString(this, "base_webview_url", ""),
                getResources().getStringArray(R.array.component_trainweb_routes), fromType,
                getIntent().getStringExtra("docIndex"), getIntent().getStringExtra("extraUrl"));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
