/*
 * Shows a report page in a NativeWebView with image and navigation JavaScript bridges. loadReport
 * may be called before or after the view exists. It always stores the built URL and loads it at
 * once only when the web view is already found; otherwise onActivityCreated loads the stored URL
 * after installing the bridges. goBack steps back through web history or finishes the host
 * activity.
 */
package com.lorsavio.lib.component.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.html.view.NativeWebView;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.component.activity.SimpleNaviWebViewActivity;
import com.lorsavio.lib.component.web.JsDocNavLiteBridge;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.utils.LogUtil;

public class NativeWebViewFragment extends Fragment {
    private BaseActivity activity;
    private NativeWebView webView;
    private String url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview_native, null);
    }

    public void goBack() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            activity.finishSelf();
        }
    }

    public void loadReport(String reportId,JSONObject reportParams){
        // For reportId "r1" this gives the cloud base URL plus
        // "/data-service/m-report-page/index.html?guid=r1&tenant_id=" and the tenant id. The query
        // string built from reportParams is then appended directly.
        url= BaseApplication.getCloudBaseUrl()+"/data-service/m-report-page/index.html?guid="+reportId+"&tenant_id=" + BaseApplication.getTenantId();
        String queryString= NaviWebViewActivity.buildQueryString(reportParams,false);
        url=url+queryString;
        if(webView!=null) {
            LogUtil.log("NativeWebViewFragment","url:"+url);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        activity=(BaseActivity) getActivity();
        this.webView = getView().findViewById(R.id.panel_webview);
        // Both bridges are added before any loadUrl here, so the page's scripts see them from the
        // first load.
        webView.addJavascriptInterface(new SimpleNaviWebViewActivity.JSImageNativeClass(activity), "__NativeImg__");
        webView.addJavascriptInterface(new JsDocNavLiteBridge(activity), "__NativeNavigation__");

        if(!TextUtils.isEmpty(url)) {
            LogUtil.log("NativeWebViewFragment","url:"+url);
            webView.loadUrl(url);
        }
    }
}
