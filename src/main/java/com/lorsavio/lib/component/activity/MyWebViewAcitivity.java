/*
 * Hosts a web page given in the intent inside a watermarked WebView with a JavaScript bridge and a
 * custom chrome client, and keeps browsing on the starting host. The WebViewClient sends payment
 * links to the matching apps and other hosts' pages to an external viewer. Results for three
 * request codes are forwarded to the chrome client. Both the back button and system back step
 * through WebView history before leaving through handleExit, and with pageType 1 a close button is
 * shown and leaving asks for confirmation.
 */
package com.lorsavio.lib.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.util.AlipayUtil;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.component.web.FileChooserWebChromeClient2;
import com.lorsavio.lib.component.web.JsDocNavBridge;
import com.lorsavio.utils.StatusBarUtils;
import com.luck.picture.lib.tools.ToastUtils;

import java.util.List;

public class MyWebViewAcitivity extends Activity {
    private WebView webView;
    private ImageButton backButton;
    private ImageButton closeButton;
    private TextView titleView;

    private String title;
    private int pageType;
    private View mainLayout;

    private FileChooserWebChromeClient2 chromeClient;

    /**
     * Walks the whole installed-package list and stops at the first exact package-name match; a
     * null list counts as not installed.
     */
    private boolean isWeChatInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * With pageType 1 the activity finishes only on the dialog's positive button, since no cancel
     * action is given; any other type finishes at once.
     */
    private void handleExit() {
        if (pageType == 1) {
            CommonTools.showConfirmDialog(MyWebViewAcitivity.this, "提示", "是否退出易快报？", "确定", "取消", false, new Runnable() {
                @Override
                public void run() {
                    MyWebViewAcitivity.this.finish();
                }
            }, null);
        } else {
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these three request codes reach chromeClient; other results stop after the
        // superclass call.
        if (requestCode != 1937
                && requestCode != 1936
                && requestCode != 1938) {
            return;
        }
        chromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywebview_layout);
        backButton = this.findViewById(R.id.backBtn);
        closeButton = this.findViewById(R.id.closeBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    handleExit();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleExit();
            }
        });

        titleView = this.findViewById(R.id.title);
        mainLayout = this.findViewById(R.id.main_layout);
        webView = this.findViewById(R.id.wb);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WatermarkUtil.applyPlainWatermark(this, mainLayout, Color.WHITE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        // File URLs may still be loaded, but their scripts cannot read other file URLs or other
        // origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // The app cache is capped at 8 * 1024 * 1024 = 8388608 bytes and stored in the app's cache
        // directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some insecure subresources, as the
            // platform decides.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The bridge is exposed to page scripts as the global object __Native2__.
        webView.addJavascriptInterface(new JsDocNavBridge(this), "__Native2__");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in order: payment links first, then network links to other hosts.
                // Everything else, including same-host links and other schemes, falls through to
                // the default handling, which loads it in this WebView.
                if(AlipayUtil.isAlipayUrl(url)) {
                    AlipayUtil.openAlipay(MyWebViewAcitivity.this, url);
                    return true;
                }else if(url.startsWith("weixin://wap/pay?")){
                    // The pay link goes to the system as a VIEW intent only when the package is
                    // found; either way it is consumed, so the WebView never loads it.
                    if(isWeChatInstalled(MyWebViewAcitivity.this)){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        MyWebViewAcitivity.this.startActivity(intent);
                    }else{
                        ToastUtils.s(MyWebViewAcitivity.this, "未安装微信");
                    }
                    return true;
                }else if(URLUtil.isNetworkUrl(url)
                        && !Uri.parse(url).getHost().equalsIgnoreCase(Uri.parse(getIntent().getStringExtra("url")).getHost())){
                    //其他站点的页面交给浏览器打开，不在带有JS桥的页面中加载
                    MyWebViewAcitivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        chromeClient = new FileChooserWebChromeClient2(this, webView);
        // chromeClient is enabled and kept in the field so onActivityResult can forward results to
        // it.
        chromeClient.setEnabled(true);
        webView.setWebChromeClient(chromeClient);

        title = this.getIntent().getStringExtra("title");
        titleView.setText(title);
        pageType = this.getIntent().getIntExtra("pageType", 0);
        String data = getIntent().getStringExtra("url");
        // Only pageType 1 shows the close button, matching the confirmation step in handleExit.
        if (pageType == 1) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        webView.loadUrl(data);
    }

    @Override
    public void onBackPressed() {
        // System back mirrors the back button: WebView history first, then handleExit.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            this.handleExit();
        }

    }

    /**
     * The status bar colour is set on the first resume only, not on later ones.
     */
    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            StatusBarUtils.setStatusBarColorRes(this, com.lorsavio.base.R.color.bar_white);
            firstResume = false;
        }
    }
}
