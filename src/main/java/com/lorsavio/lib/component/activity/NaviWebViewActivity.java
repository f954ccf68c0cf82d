/*
 * Shows a web page inside a native screen with an optional top bar, and offers static launchers
 * that build the page URL and pack display and back-navigation options into Intent extras.
 * onCreate copies every extra into fields before the parent's onCreate runs, so the overridden
 * hooks reached from there already see them. initViews sets up the top bar, third-party cookies,
 * an optional watermark, two JavaScript bridges and a load listener that hides the loading
 * indicator once. The top bar's left button and the hardware back both go through handleBack,
 * which picks between closing, native history and a page-side goBack() call. Activity and
 * permission results go to PermissionUtil, and a result code of 1908 reloads the page.
 */
package com.lorsavio.lib.component.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.html.view.CommonWebView;
import com.lorsavio.html.view.NativeWebView;
import com.lorsavio.html.view.NvWebViewActivity;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.component.web.BaseJSDocNav;
import com.lorsavio.lib.component.web.FileChooserWebChromeClient;
import com.lorsavio.lib.component.web.JsDocNavLiteBridge;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.utils.StringUtil;

import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

public class NaviWebViewActivity extends NvWebViewActivity implements EasyPermissions.PermissionCallbacks, CommonWebView.InterceptUrl{

    /**
     * Found in initViews, so setTitle, initTopBar and updateExitButton work only after initViews
     * has run.
     */
    protected TopBar topBar;

    /**
     * Put on the top bar's right button after each page load, but only when non-empty; only the
     * right-text launchers set it.
     */
    private String rightText;
    /**
     * Used only when oneBack is false: true walks WebView history natively, false hands back to
     * the page's goBack() script. Defaults to true when the extra is absent.
     */
    private boolean nativeBack;
    /**
     * Takes priority over nativeBack: back closes the page, after a confirmation when oneBackMsg
     * is non-empty.
     */
    private boolean oneBack;
    /**
     * Defaults to true; formOa can still hide or show the bar through updateExitButton.
     */
    private boolean showTopBar;
    /**
     * Set from the launchers' clearCache argument, which is stored under EXTRA_CLEARCOOKIE; when
     * true, onDestroy clears the WebView cookies.
     */
    private boolean clearCookie=false;
    /**
     * Cached by the first loadPage, so later reloads such as result 1908 reuse it instead of
     * rereading the extra.
     */
    private String url;
    /**
     * Substring of the current route that makes native back close the page instead of going back
     * in history.
     */
    private String interceptUrl;
    private String oneBackMsg;
    private boolean nativeTitle;
    /**
     * Turns on the login-page exit logic in updateExitButton.
     */
    private boolean formOa;
    /**
     * Read only in onResume to set a white status bar.
     */
    private boolean priceAdjust;
    /**
     * Handed, together with processId, to the JavaScript bridge in initViews.
     */
    private String batchNumber;
    private String processId;
    /**
     * Lets onResume set the status bar colour on the first resume only, not on every resume.
     */
    private boolean barColorPending = true;

    /**
     * Keys read back in onCreate.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_RIGHTTEXT = "EXTRA_RIGHTTEXT";
    public static final String EXTRA_NATIVEBACK = "EXTRA_NATIVEBACK";
    public static final String EXTRA_ONEBACK = "EXTRA_ONEBACK";
    public static final String EXTRA_DRAWWATERMARK = "EXTRA_DRAWWATERMARK";
    public static final String EXTRA_SHOWTOPBAR = "EXTRA_SHOWTOPBAR";
    public static final String EXTRA_CLEARCOOKIE = "EXTRA_CLEARCOOKIE";
    public static final String EXTRA_INTERCEPTURL = "EXTRA_INTERCEPTURL";
    public static final String EXTRA_ONEBACKMSG = "EXTRA_ONEBACKMSG";
    public static final String EXTRA_NATIVETITLE = "EXTRA_NATIVETITLE";

    public static final String EXTRA_FORMOA = "EXTRA_FORMOA";
    public static final String EXTRA_IS_PRICE_ADJUST = "EXTRA_IS_PRICE_ADJUST";

    /**
     * Unlike the other keys, their values are lower-case words, so hand-built intents must use
     * these constants.
     */
    public static final String EXTRA_BATCH_NUMBER = "batchnumber";
    public static final String EXTRA_PROCESS_ID = "processid";

    private boolean drawWatermark;
    /**
     * The load listener can fire for every page load; this flag limits hideLoading to the first
     * one.
     */
    private boolean firstLoad = true;

    /**
     * When true, setTitle leaves the top bar title alone, so the EXTRA_TITLE set in initTopBar
     * stays; the report launchers set it.
     */
    protected boolean isNativeTitle(){
        return nativeTitle;
    }


    @Override
    public void closePage() {
        PermissionUtil.reset();
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.release();
            }
        });

        super.closePage();
    }

    /**
     * With showTopBar false the bar is hidden but its listener is still installed, so the buttons
     * work if updateExitButton later makes the bar visible.
     */
    protected void initTopBar(){
        if(showTopBar){
            topBar.setTitle(" ");
            String title=getIntent().getStringExtra(EXTRA_TITLE);
            topBar.setTitle(title);
        }else{
            topBar.setVisibility(View.GONE);
        }
        // The left button behaves like the hardware back; the right button closes the page
        // directly, skipping any oneBack confirmation.
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                handleBack();
            }
            @Override
            public void rightBtnClick() {
                NaviWebViewActivity.this.closePage();
            }
        });
    }

    @SuppressLint({"AddJavascriptInterface"})
    @Override
    protected void initViews() {
        // These ids come from activity_web_views_navi, set in initContentView.
        View root = findViewById(R.id.rootLayout);
        topBar = findViewById(R.id.panel_top);
        webView = (NativeWebView)findViewById(R.id.panel_webview);
        // Only startWebPageInterceptInvalid sets this extra, and its key has no constant.
        boolean interceptInvalidUrl = this.getIntent().getBooleanExtra("EXTRA_INTERCEPT_INVALIDURL", false);
        this.webView.setInterceptInvalidUrl(interceptInvalidUrl);
        // The check includes API 21 itself, so third-party cookies are enabled from that level
        // on.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        initTopBar();

        // The WebView is made see-through (transparent background, 0.6 alpha) so the watermark
        // drawn on the root layout shows through the page; a background drawable left behind is
        // cut to alpha 2 out of 255.
        if(drawWatermark) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setAlpha(0.6f);
            WatermarkUtil.applyMobileWatermark(this, root, 0x50F2F0EB);
            Drawable d = webView.getBackground();
            if (d != null) {
                d.setAlpha(2);
            }
        }
        // Backed by a nested class of SimpleNaviWebViewActivity, built with this activity.
        webView.addJavascriptInterface(new SimpleNaviWebViewActivity.JSImageNativeClass(this), "__NativeImg__");

        // One bridge object is exposed under two JavaScript names, so calls through either name
        // share the same batch number and process id.
        BaseJSDocNav js = new JsDocNavLiteBridge(this);
        js.setBatchNumber(batchNumber);
        js.setProcessInstanceId(processId);

        webView.addJavascriptInterface(js, "__Native2__");
        webView.addJavascriptInterface(js, "__NativeNavigation__");

        // 支持H5调用文件选择框
        webView.setWebChromeClient(new FileChooserWebChromeClient(this, webView));
        webView.setInitPluginOnce(true);

        // Reads the extra again rather than the formOa field; onCreate stored the same value.
        // Registering makes interceptUrlAction refresh the exit button for intercepted URLs.
        if (this.getIntent().getBooleanExtra(EXTRA_FORMOA, false)){
            webView.setInterceptUrl(this);
        }

        webView.setLoadListener(new Runnable() {
            @Override
            public void run() {
                // Runs only on the first load, hiding the loading indicator that onCreate showed.
                if (firstLoad) {
                    firstLoad = false;
                    NaviWebViewActivity.this.hideLoading();
                }

                // Reapplied after each load whenever rightText is non-empty.
                if (!TextUtils.isEmpty(rightText)) {
                    topBar.setRightText(rightText);
                }
            }
        });
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_web_views_navi);
    }

    @Override
    protected void loadPage(NativeWebView view) {
        if(TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("url");
        }
        if (loadMode ==0) {
            view.loadUrl(url);
        }else{
            view.loadLocalUrl(url);
        }
        // The exit button is checked against the URL being loaded here, as well as against
        // intercepted navigations.
        updateExitButton(url);
        // 日志中隐藏token
        String logUrl = url == null ? null : url.replaceAll("token=[^&#]*", "token=***");
        LogUtil.log("NvWebViewActivity","loadUrl-->"+ logUrl);
    }

    /**
     * Does nothing unless formOa. A URL containing views/login.html shows the bar with left text
     * 退出, which goes through handleBack; any other URL, including null or empty, hides the bar.
     */
    private void updateExitButton(String url) {
        if (formOa) {
            if (!TextUtils.isEmpty(url) && url.contains("views/login.html")) {
                this.topBar.setVisibility(View.VISIBLE);
                this.topBar.setLeftText("退出");
            } else {
                this.topBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the URL unchanged when it is empty, lacks pssing-biz, or already contains token
     * anywhere. Otherwise it appends &token= plus the stored token, or an empty value if none is
     * stored; e.g. x/pssing-biz/a?b=1 becomes x/pssing-biz/a?b=1&token=T.
     */
    private static String appendTokenParam(String url) {

        if (TextUtils.isEmpty(url) || url.contains("pssing-biz") == false || url.contains("token")) {
            return url;
        } else {
            String token = DbEditor.INSTANCE.getString("token", "");
            url += "&token=" + token;
            return url;
        }
    }

    /**
     * Starts its query with ?, so the URL must not already have one. The stored dept and
     * distributor guids fall back to empty strings, and unlike buildReportUrl, distributor_guid is
     * always added, giving e.g. distributor_guid= at the end.
     */
    public static String appendUserParams(String url) {
        return url + "?tenant_id=" + BaseApplication.getTenantId() + "&dept_guid="
                + DbEditor.INSTANCE.getString("deptGuid", "") + "&emp_guid=" + BaseApplication.getUserGuid()
                + "&distributor_guid=" + DbEditor.INSTANCE.getString("distributorGuid", "");
    }

    /**
     * Only the URL passes through appendTokenParam; every other argument is stored as given.
     * immersive adds EXTRA_TYPE=1, and otherwise that extra is left out.
     */
    public static Intent createIntent(Context context, String url, String title, boolean immersive, boolean nativeBack, boolean oneBack, String oneBackMsg, boolean showTopBar, boolean clearCache, String intercepUrl) {
        Intent i = new Intent(context, NaviWebViewActivity.class);
        i.putExtra("url", appendTokenParam(url));
        i.putExtra(EXTRA_TITLE, title);
        if(immersive){
            i.putExtra("EXTRA_TYPE", 1);
        }
        i.putExtra(EXTRA_NATIVEBACK, nativeBack);
        i.putExtra(EXTRA_ONEBACK, oneBack);
        i.putExtra(EXTRA_ONEBACKMSG, oneBackMsg);
        i.putExtra(EXTRA_SHOWTOPBAR, showTopBar);
        i.putExtra(EXTRA_CLEARCOOKIE, clearCache);
        i.putExtra(EXTRA_INTERCEPTURL, intercepUrl);
        return i;
    }

    public static Intent createBasicIntent(Context context, String url, String title, boolean immersive, boolean nativeBack, boolean oneBack, boolean showTopBar) {
        // Uses no back message, keeps cookies and has no intercept URL.
        return createIntent(context, url, title, immersive, nativeBack, oneBack, null, showTopBar, false, null);
    }

    /**
     * Same extras as createIntent plus EXTRA_FORMOA, which enables the login exit button and URL
     * interception.
     */
    public static Intent createOaIntent(Context context, String url, String title, boolean immersive, boolean nativeBack, boolean oneBack, String oneBackMsg, boolean showTopBar, boolean clearCache, boolean forOa, String intercepUrl) {
        Intent i = new Intent(context, NaviWebViewActivity.class);
        i.putExtra("url", appendTokenParam(url));
        i.putExtra(EXTRA_TITLE, title);
        if(immersive){
            i.putExtra("EXTRA_TYPE", 1);
        }
        i.putExtra(EXTRA_NATIVEBACK, nativeBack);
        i.putExtra(EXTRA_ONEBACK, oneBack);
        i.putExtra(EXTRA_ONEBACKMSG, oneBackMsg);
        i.putExtra(EXTRA_SHOWTOPBAR, showTopBar);
        i.putExtra(EXTRA_CLEARCOOKIE, clearCache);
        i.putExtra(EXTRA_INTERCEPTURL, intercepUrl);
        i.putExtra(EXTRA_FORMOA, forOa);
        return i;
    }

    /**
     * Adds the price adjust flag, used in onResume, and the batch number and process id, which
     * reach the JavaScript bridge.
     */
    public static Intent createPriceAdjustIntent(Context context, String url, String title, boolean immersive, boolean nativeBack,
                                          boolean oneBack, String oneBackMsg, boolean showTopBar, boolean clearCache,
                                                 boolean forOa, String intercepUrl, boolean priceAdjustIntent, String batchNumber, String processId) {
        Intent i = new Intent(context, NaviWebViewActivity.class);
        i.putExtra("url", appendTokenParam(url));
        i.putExtra(EXTRA_TITLE, title);
        if(immersive){
            i.putExtra("EXTRA_TYPE", 1);
        }
        i.putExtra(EXTRA_NATIVEBACK, nativeBack);
        i.putExtra(EXTRA_ONEBACK, oneBack);
        i.putExtra(EXTRA_ONEBACKMSG, oneBackMsg);
        i.putExtra(EXTRA_SHOWTOPBAR, showTopBar);
        i.putExtra(EXTRA_CLEARCOOKIE, clearCache);
        i.putExtra(EXTRA_INTERCEPTURL, intercepUrl);
        i.putExtra(EXTRA_FORMOA, forOa);
        i.putExtra(EXTRA_IS_PRICE_ADJUST, priceAdjustIntent);
        i.putExtra(EXTRA_BATCH_NUMBER, batchNumber);
        i.putExtra(EXTRA_PROCESS_ID, processId);
        return i;
    }

    /**
     * Starts the screen with the extras from createOaIntent.
     */
    public static void startOaPage(Context context, String url, String title, boolean immersive, boolean nativeBack, boolean oneBack, String oneBackMsg, boolean showTopBar, boolean clearCache, boolean forOa, String intercepUrl) {
        Intent i = createOaIntent(context, url, title, immersive, nativeBack, oneBack, oneBackMsg, showTopBar, clearCache, forOa, intercepUrl);
        context.startActivity(i);
    }

    /**
     * Starts the screen with the extras from createPriceAdjustIntent.
     */
    public static void startPriceAdjustPage(Context context, String url, String title, boolean immersive, boolean nativeBack,
                                     boolean oneBack, String oneBackMsg, boolean showTopBar, boolean clearCache,
                                     boolean forOa, String intercepUrl, boolean priceAdjust, String batchNumber, String processId) {
        Intent i = createPriceAdjustIntent(context, url, title, immersive, nativeBack, oneBack, oneBackMsg, showTopBar, clearCache, forOa, intercepUrl, priceAdjust, batchNumber, processId);
        context.startActivity(i);
    }

    /**
     * Starts the screen with the defaults of createBasicIntent.
     */
    public static void startWebPageSimple(Context context, String url, String title, boolean immersive, boolean nativeBack, boolean oneBack, boolean showTopBar) {
        Intent i = createBasicIntent(context, url, title, immersive, nativeBack, oneBack, showTopBar);
        context.startActivity(i);
    }

    /**
     * Sets no EXTRA_SHOWTOPBAR, so the top bar defaults to shown.
     */
    public static void startWebPage(Context context, String url, String title, boolean immersive, boolean nativeBack, boolean oneBack) {
        Intent i = new Intent(context, NaviWebViewActivity.class);
        i.putExtra("url", appendTokenParam(url));
        i.putExtra(EXTRA_TITLE, title);
        if(immersive){
            i.putExtra("EXTRA_TYPE", 1);
        }
        i.putExtra(EXTRA_NATIVEBACK, nativeBack);
        i.putExtra(EXTRA_ONEBACK, oneBack);
        context.startActivity(i);
    }

    /**
     * Unlike startWebPage, the URL is stored without appendTokenParam.
     */
    public static void startWebPageWithRightText(Context context, String url, String title, String rightText, boolean immersive, boolean nativeBack, boolean oneBack) {
        Intent i = new Intent(context, NaviWebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra(EXTRA_TITLE, title);
        if(immersive){
            i.putExtra("EXTRA_TYPE", 1);
        }
        i.putExtra(EXTRA_RIGHTTEXT, rightText);
        i.putExtra(EXTRA_NATIVEBACK, nativeBack);
        i.putExtra(EXTRA_ONEBACK, oneBack);
        context.startActivity(i);
    }
    /**
     * Same as startWebPageWithRightText, plus the flag that initViews passes to
     * setInterceptInvalidUrl.
     */
    public static void startWebPageInterceptInvalid(Context context, String url, String title, String rightText, boolean immersive, boolean nativeBack, boolean oneBack,boolean interceptInvalidUrl) {
        Intent i = new Intent(context, NaviWebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra(EXTRA_TITLE, title);
        if(immersive){
            i.putExtra("EXTRA_TYPE", 1);
        }
        i.putExtra(EXTRA_RIGHTTEXT, rightText);
        i.putExtra(EXTRA_NATIVEBACK, nativeBack);
        i.putExtra(EXTRA_ONEBACK, oneBack);
        i.putExtra("EXTRA_INTERCEPT_INVALIDURL", interceptInvalidUrl);
        context.startActivity(i);
    }

    /**
     * Example: guid G, tenant T, dept D, employee E and no stored distributor give the cloud base
     * plus /data-service/m-report-page/index.html?guid=G&tenant_id=T&dept_guid=D&emp_guid=E.
     * distributor_guid is added only when non-empty, while dept_guid is always added. Values are
     * joined without URL encoding.
     */
    private static String buildReportUrl(String guid) {
        String path = "/data-service/m-report-page/index.html" + "?guid=" + guid;
        path += "&tenant_id=" + BaseApplication.getTenantId();

        String deptGuid = DbEditor.INSTANCE.getString("deptGuid", "");
        path += "&dept_guid=" + deptGuid;
        String employeeGuid = BaseApplication.getUserGuid();
        path += "&emp_guid=" + employeeGuid;
        String distributorGuid = DbEditor.INSTANCE.getString("distributorGuid", "");
        if (!TextUtils.isEmpty(distributorGuid)) {
            path += "&distributor_guid=" + distributorGuid;
        }
        return BaseApplication.getCloudBaseUrl() +  path;
    }
    
    /**
     * Sets EXTRA_NATIVETITLE so titles from the page do not replace the title passed here.
     */
    public static void startReportPage(Context context, String guid, String title, boolean immersive, boolean nativeBack, boolean oneBack, boolean portrait) {
        String url = buildReportUrl(guid);
        Intent i = new Intent(context, NaviWebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra(EXTRA_TITLE, title);
        if (immersive) {
            i.putExtra("EXTRA_TYPE", 1);
        }
        i.putExtra(EXTRA_NATIVEBACK, nativeBack);
        i.putExtra(EXTRA_ONEBACK, oneBack);
        i.putExtra("EXTRA_PORTRAIT", portrait);
        i.putExtra(EXTRA_NATIVETITLE,true);
        context.startActivity(i);
    }
    /**
     * Same URL as startReportPage but without EXTRA_NATIVETITLE, so titles from the page replace
     * the given title on the top bar.
     */
    public static void startReportPortrait(Context context, String guid, String title, boolean immersive, boolean nativeBack, boolean oneBack, boolean portrait) {
        String url = buildReportUrl(guid);

        Intent i = new Intent(context, NaviWebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra(EXTRA_TITLE, title);
        if(immersive){
            i.putExtra("EXTRA_TYPE", 1);
        }
        i.putExtra(EXTRA_NATIVEBACK, nativeBack);
        i.putExtra(EXTRA_ONEBACK, oneBack);
        i.putExtra("EXTRA_PORTRAIT", portrait);
        context.startActivity(i);
    }

    public static void startReportWithWatermark(Context context, String guid, String title, JSONObject params, boolean immersive, boolean nativeBack, boolean oneBack, boolean portrait, boolean forPriceAdjust, boolean drawWatermark) {
        // Without forPriceAdjust only guid and tenant_id go into the URL; with it, buildReportUrl
        // also adds the department, employee and distributor fields.
        String url = forPriceAdjust ? buildReportUrl(guid) : BaseApplication.getCloudBaseUrl() + "/data-service/m-report-page/index.html" + "?guid=" + guid + "&tenant_id=" + BaseApplication.getTenantId();
        StringBuilder sb = new StringBuilder(url);
        // isHead is false because the base URL already has a query, so the params start with &;
        // e.g. {a:1} appends &a=1.
        String paramsStr = buildQueryString(params, false);
        sb.append(paramsStr);
        url = sb.toString();

        Intent i = new Intent(context, NaviWebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra(EXTRA_TITLE, title);
        if(immersive){
            i.putExtra("EXTRA_TYPE", 1);
        }
        i.putExtra(EXTRA_NATIVEBACK, nativeBack);
        i.putExtra(EXTRA_ONEBACK, oneBack);
        i.putExtra("EXTRA_PORTRAIT", portrait);
        i.putExtra(EXTRA_DRAWWATERMARK, drawWatermark);
        i.putExtra(EXTRA_NATIVETITLE,true);
        context.startActivity(i);
    }

    /**
     * Builds the same URL and extras as startReportWithWatermark.
     */
    public static void startReportWithParamsFull(Context context, String guid, String title, JSONObject params, boolean immersive, boolean nativeBack, boolean oneBack, boolean portrait, boolean forPriceAdjust, boolean drawWatermark) {
        String url = forPriceAdjust ? buildReportUrl(guid) : BaseApplication.getCloudBaseUrl() + "/data-service/m-report-page/index.html" + "?guid=" + guid + "&tenant_id=" + BaseApplication.getTenantId();
        StringBuilder sb = new StringBuilder(url);
        String paramsStr = buildQueryString(params, false);
        sb.append(paramsStr);
        url = sb.toString();

        Intent i = new Intent(context, NaviWebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra(EXTRA_TITLE, title);
        if(immersive){
            i.putExtra("EXTRA_TYPE", 1);
        }
        i.putExtra(EXTRA_NATIVEBACK, nativeBack);
        i.putExtra(EXTRA_ONEBACK, oneBack);
        i.putExtra("EXTRA_PORTRAIT", portrait);
        i.putExtra(EXTRA_DRAWWATERMARK, drawWatermark);
        i.putExtra(EXTRA_NATIVETITLE,true);
        context.startActivity(i);
    }

    public static void startReportWithParams(Context context, String guid, String title, JSONObject params, boolean immersive, boolean nativeBack, boolean oneBack, boolean portrait, boolean forPriceAdjust) {
        // Same report launch with the watermark off.
        startReportWithParamsFull(context, guid, title, params, immersive, nativeBack, oneBack, portrait, forPriceAdjust, false);
    }

    /**
     * The query sits after the # fragment, so the page-side router reads it and it is not sent to
     * the server. The top bar is hidden and back walks native history. The names here are taskId
     * and processInstanceId, while createWorkflowFormIntent uses taskGuid and processInstanceGuid.
     */
    public static void startWorkflowForm(Context context, String taskId, String bizGuid, String processInstanceId, boolean isCC) {
        String url = "/mobi2/mobi/mobile/index.html";
        url += "#/wf-form-m";
        url += "?taskId=" + taskId + "&bizGuid=" + bizGuid + "&processInstanceId=" + processInstanceId + "&bizKey=AE51F0C2BADFC398E050840A06396D46&isCC=" + isCC;
        url = StringUtil.joinUrl(BaseApplication.getBaseUrl(), url);
        Intent i = new Intent(context, NaviWebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra(EXTRA_NATIVEBACK, true);
        i.putExtra(EXTRA_ONEBACK, false);
        i.putExtra(EXTRA_SHOWTOPBAR,false);
        context.startActivity(i);
    }

    /**
     * Builds the workflow form extras as an Intent for the caller to start, with the top bar
     * hidden and native back on.
     */
    public static Intent createWorkflowFormIntent(Context context, String taskId, String bizGuid, String processInstanceId, boolean isCC) {
        String url = "/mobi2/mobi/mobile/index.html";
        url += "#/wf-form-m";
        url += "?taskGuid=" + taskId + "&bizGuid=" + bizGuid + "&processInstanceGuid=" + processInstanceId + "&bizKey=AE51F0C2BADFC398E050840A06396D46&isCC=" + isCC;
        url = StringUtil.joinUrl(BaseApplication.getBaseUrl(), url);
        Intent i = new Intent(context, NaviWebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra(EXTRA_NATIVEBACK, true);
        i.putExtra(EXTRA_ONEBACK, false);
        i.putExtra(EXTRA_SHOWTOPBAR,false);
        return i;
    }

    /**
     * Null params give an empty string. Keys with a null or empty value are skipped; the rest are
     * joined as key=value with &, the trailing & is dropped, and ? (isHead) or & is put in front.
     * Example: {a:1, b:"", c:x} with isHead false gives &a=1&c=x. If every value is empty the
     * result is empty, with no leading mark. Values are not encoded, and their order follows the
     * key set.
     */
    public static String buildQueryString(JSONObject params, boolean isHead) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            String value = params.getString(key);
            if (!TextUtils.isEmpty(value)) {
                sb.append(key).append("=").append(value);
                sb.append("&");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            if (isHead) {
                sb.insert(0, "?");
            } else {
                sb.insert(0,"&");
            }
        }
        return sb.toString();
    }

    /**
     * Sets no top bar extra, so the bar is shown; back walks web history and closes once none is
     * left.
     */
    public static void startApproveForm(Context context, String formGuid, String dataGuid, String taskId, String processInstanceId, String title) {
        String path = "/data-service/comm-form/approve.html";
        StringBuilder sb = new StringBuilder(path);
        sb.append("?form_guid=").append(formGuid);
        sb.append("&data_guid=").append(dataGuid);
        sb.append("&task_id=").append(taskId);
        sb.append("&process_instance_id=").append(processInstanceId);
        sb.append("&tenant_id=").append(BaseApplication.getTenantId());
        String employeeGuid = BaseApplication.getUserGuid();
        sb.append("&emp_guid=").append(employeeGuid);

        String cloudUrl = BaseApplication.getCloudBaseUrl();
        String url = cloudUrl + sb.toString();
        Intent i = new Intent(context, NaviWebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra(EXTRA_TITLE, title);
        i.putExtra(EXTRA_NATIVEBACK, true);
        i.putExtra(EXTRA_ONEBACK, false);
        context.startActivity(i);
    }

    /**
     * Same query and extras as startApproveForm, but for the show_wf.html page.
     */
    public static void startShowWorkflow(Context context, String formGuid, String dataGuid, String taskId, String processInstanceId, String title) {
        String path = "/data-service/comm-form/show_wf.html";
        StringBuilder sb = new StringBuilder(path);
        sb.append("?form_guid=").append(formGuid);
        sb.append("&data_guid=").append(dataGuid);
        sb.append("&task_id=").append(taskId);
        sb.append("&process_instance_id=").append(processInstanceId);
        sb.append("&tenant_id=").append(BaseApplication.getTenantId());
        String employeeGuid = BaseApplication.getUserGuid();
        sb.append("&emp_guid=").append(employeeGuid);

        String cloudUrl = BaseApplication.getCloudBaseUrl();
        String url = cloudUrl + sb.toString();
        Intent i = new Intent(context, NaviWebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra(EXTRA_TITLE, title);
        i.putExtra(EXTRA_NATIVEBACK, true);
        i.putExtra(EXTRA_ONEBACK, false);
        context.startActivity(i);
    }

    /**
     * Order of checks: oneBack, then nativeBack, then the script. oneBack with an empty message
     * closes at once; with a message it closes only if the user confirms, because the cancel
     * action is null. nativeBack closes when the current route contains interceptUrl, otherwise it
     * goes back in history or closes when none is left. In the last branch nothing closes
     * natively; the page's global goBack() is called.
     */
    protected void handleBack() {
        if(this.oneBack){
            if(TextUtils.isEmpty(oneBackMsg)) {
                this.closePage();
            }else{
                CommonTools.showConfirmDialogWithButtons(this, "提示", oneBackMsg, "确定", "取消", false, new Runnable() {
                    @Override
                    public void run() {
                        NaviWebViewActivity.this.closePage();
                    }
                }, null);

            }
        }else if(nativeBack){
            if(!TextUtils.isEmpty(interceptUrl) && webView.getCurrRouteUrl().contains(interceptUrl)){
                this.closePage();
            }else{
                if (this.webView.canGoBack()) {
                    this.webView.goBack();
                } else {
                    this.closePage();
                }
            }
        }else {
            this.webView.loadUrl("javascript:goBack()");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PermissionUtil gets every result first, whatever its codes.
        super.onActivityResult(requestCode, resultCode, data);
        PermissionUtil.handleActivityResult(requestCode, resultCode, data);

        // app内刷新webview
        if (resultCode == 1908){
            NativeWebView view = this.webView;
            if (view != null) {
                loadPage(view);
            }
        }

        // Request 10001 returning OK hands the code extra to the page's getAddSNCodeDicToStr; e.g.
        // a'b becomes a\'b, so it cannot end the quoted JS argument. A null code becomes the text
        // null inside the quotes.
        if(resultCode == RESULT_OK && requestCode == 10001){
            String snCode=data.getStringExtra("code");
            // 转义后再拼入JS字符串
            if (snCode != null) {
                snCode = snCode.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            }
            this.webView.loadUrl("javascript:getAddSNCodeDicToStr('" + snCode +"')");
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        rightText = this.getIntent().getStringExtra(EXTRA_RIGHTTEXT);
        nativeBack= this.getIntent().getBooleanExtra(EXTRA_NATIVEBACK, true);
        oneBack=this.getIntent().getBooleanExtra(EXTRA_ONEBACK, false);
        drawWatermark = this.getIntent().getBooleanExtra(EXTRA_DRAWWATERMARK, false);
        showTopBar=this.getIntent().getBooleanExtra(EXTRA_SHOWTOPBAR, true);
        clearCookie= this.getIntent().getBooleanExtra(EXTRA_CLEARCOOKIE, false);
        interceptUrl=this.getIntent().getStringExtra(EXTRA_INTERCEPTURL);
        oneBackMsg=this.getIntent().getStringExtra(EXTRA_ONEBACKMSG);
        nativeTitle=this.getIntent().getBooleanExtra(EXTRA_NATIVETITLE,false);
        formOa = getIntent().getBooleanExtra(EXTRA_FORMOA, false);
        priceAdjust = getIntent().getBooleanExtra(EXTRA_IS_PRICE_ADJUST, false);
        batchNumber = getIntent().getStringExtra(EXTRA_BATCH_NUMBER);
        processId = getIntent().getStringExtra(EXTRA_PROCESS_ID);
        showLoading("加载界面中...");
        super.onCreate(savedInstanceState);  // 先保存intent的变量，再调用super
        boolean isPortrait=getIntent().getBooleanExtra("EXTRA_PORTRAIT", true);
        if (!isPortrait){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onDestroy() {
        PermissionUtil.reset();
        if(clearCookie) {
            CommonWebView.clearCookies(webView);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (priceAdjust && barColorPending) {
            StatusBarUtils.setStatusBarColor(this, com.lorsavio.base.R.color.bar_white);
            barColorPending = false;
        }
    }

    /**
     * Results go to both the parent and EasyPermissions, which calls back onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (!isNativeTitle()) {
            if (title != null) {
                topBar.setTitle(title.toString());
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        PermissionUtil.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        PermissionUtil.onPermissionsDenied(this, requestCode, perms);
    }

    @Override
    public void interceptUrlAction(String url) {
        updateExitButton(url);
    }
}
