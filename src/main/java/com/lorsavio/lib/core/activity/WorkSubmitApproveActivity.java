/*
 * Hosts a NativeWebView showing a page that HtmlResourceHelper resolves under a fixed folder.
 * Without a "url" extra it loads that folder's index.html; otherwise the extra is split at "?"
 * into a path and a query that are passed separately. Activity results are forwarded to the view's
 * listener, and the view is released in finishSelf and again in onDestroy.
 */
package com.lorsavio.lib.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorsavio.html.view.NativeWebView;
import com.lorsavio.lib.common.html.HtmlResourceHelper;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.tool.BaseActivity;

public class WorkSubmitApproveActivity extends BaseActivity {

    private NativeWebView webView;

    @Override
    public void finishSelf() {
        webView.release();
        super.finishSelf();
    }

    @Override
    protected void onActivityResult(int requestCode,  int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only when the web view has registered a listener; otherwise the result is
        // dropped here.
        if(webView.getOnActivityResultListener() != null){
            webView.getOnActivityResultListener().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_views);
        webView = findViewById(R.id.nativewebview);
        String url = getIntent().getStringExtra("url");
        String param = null;
        String targetPath = null;
        if (TextUtils.isEmpty(url)) {
            targetPath = HtmlResourceHelper.resolveUrl(this, "/B836F706024B4F3CA547B45227A4AA98/index.html", null);
        } else {
            // 拆分路径与查询参数
            String[] subUrls = url.split("\\?");
            String urlPath = null;
            if (subUrls.length == 1) {
                urlPath = subUrls[0];
            } else {
                urlPath = subUrls[0];
                param = "?" + subUrls[1];
            }
            targetPath = HtmlResourceHelper.resolveUrl(this, "/B836F706024B4F3CA547B45227A4AA98/" + urlPath, param);
        }
        // When resolution gives null, nothing is loaded and the view stays blank.
        if(targetPath == null) {return;}
        webView.loadUrl(targetPath);
    }

    @Override
    protected void onDestroy() {
        webView.release();
        super.onDestroy();
    }

}
