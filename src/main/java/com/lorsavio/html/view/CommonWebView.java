/*
 * WebView subclass that applies one set of settings in both constructors and installs its own
 * client. The client routes every navigation: it reports the url to an optional listener, can drop
 * urls the UrlFilter blocks, lets the WebView load web, file and javascript urls itself, and hands
 * any other scheme to the system as a view intent. When a page finishes, onPageLoaded runs and
 * calls the optional load listener; subclasses override it to add work for each page.
 */
package com.lorsavio.html.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsavio.html.urlfilter.UrlFilter;

/**
 * 应用内通用的WebView：开启js和本地存储，拦截无效地址，页面加载完成时回调
 */
public class CommonWebView extends WebView {

    /**
     * 页面跳转地址的监听
     */
    public interface InterceptUrl {
        void interceptUrlAction(String url);
    }

    private InterceptUrl interceptUrl;
    private boolean interceptInvalidUrl = false;
    private Runnable loadListener;

    public CommonWebView(Context context) {
        super(context);
        initSettings();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Fixed at 100 percent so the system font size setting does not scale page text.
        settings.setTextZoom(100);
        setWebViewClient(new CommonWebViewClient());
    }

    /**
     * 页面加载完成，子类可在此注入脚本
     */
    protected void onPageLoaded(String url) {
        if (loadListener != null) {
            loadListener.run();
        }
    }

    /**
     * 当前页面地址，含hash路由
     */
    public String getCurrRouteUrl() {
        String url = getUrl();
        // Returns an empty string instead of null when nothing has loaded yet.
        return url == null ? "" : url;
    }

    public void setInterceptUrl(InterceptUrl interceptUrl) {
        this.interceptUrl = interceptUrl;
    }

    /**
     * 是否拦截配置在ValidBlockUrl中的地址
     */
    public void setInterceptInvalidUrl(boolean interceptInvalidUrl) {
        this.interceptInvalidUrl = interceptInvalidUrl;
    }

    /**
     * 每次页面加载完成时执行
     */
    public void setLoadListener(Runnable loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 清除所有cookie及该WebView的缓存
     */
    public static void clearCookies(WebView webView) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Removal runs without waiting for a result; flush then writes the cookie store to disk.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    protected class CommonWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The listener sees every url, including ones blocked just below.
            if (interceptUrl != null) {
                interceptUrl.interceptUrlAction(url);
            }
            if (interceptInvalidUrl && url != null && UrlFilter.isBlockedUrl(getContext(), url)) {
                return true;
            }
            // Returning false lets the WebView load the url itself; the http prefix also matches
            // https.
            if (url == null || url.startsWith("http") || url.startsWith("file") || url.startsWith("javascript")) {
                return false;
            }
            // tel:、mailto:等交给系统处理
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Needed because the view's context may not be an Activity; if no app handles the
                // scheme, the exception is logged and the url is still consumed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onPageLoaded(url);
        }
    }
}
