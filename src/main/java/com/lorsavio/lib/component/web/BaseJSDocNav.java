/*
 * Bridge object whose @JavascriptInterface methods a WebView page can call. Its getters return the
 * process and batch values set from native code, or the logged-in user's data read from DbEditor.
 * Its action methods finish the screen, log out, or launch other screens through the held
 * activity. Page calls arrive on a WebView background thread, not the UI thread.
 */
package com.lorsavio.lib.component.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.FileReadActivity2;
import com.lorsavio.lib.net.utils.RegUtils;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseJSDocNav {
    /**
     * This class never assigns it, so a subclass or same-package code must set it before any
     * method that uses it is called; otherwise those calls throw NullPointerException.
     */
    protected Activity activity;
    /**
     * Set from native code through the setter and read back by the page; null until set.
     */
    private String processInstanceId;
    private String batchNumber;

    public BaseJSDocNav() {
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public void setProcessInstanceId(String processId) {
        this.processInstanceId = processId;
    }

    @JavascriptInterface
    public String getProcessInstanceId() {
        return this.processInstanceId;
    }

    @JavascriptInterface
    public String getBatchNumber() {
        return this.batchNumber;
    }

    @JavascriptInterface
    public void goback() {
        this.activity.finish();
    }

    @JavascriptInterface
    public String getSystemInfo() {
        return BaseApplication.getDeviceId_2();
    }

    @JavascriptInterface
    public String getToken() {
        // Each user getter returns an empty string when its key has no stored value.
        return DbEditor.INSTANCE.getString("passingToken", "");
    }

    @JavascriptInterface
    public String getUserName() {
        return DbEditor.INSTANCE.getString("userName", "");
    }

    @JavascriptInterface
    public String getEmpCode() {
        return DbEditor.INSTANCE.getString("userCode", "");
    }

    @JavascriptInterface
    public String getEmpId() {
        return DbEditor.INSTANCE.getString("userGuid", "");
    }

    @JavascriptInterface
    public String getPostId() {
        return DbEditor.INSTANCE.getString("yum_mainpost_id", "");
    }

    @JavascriptInterface
    public String getUserIcon() {
        return DbEditor.INSTANCE.getString("user_icon", "");
    }

    @JavascriptInterface
    public void logOutApp() {
        // Clears the saved login check, password and remember flags, and commits them before
        // returning to the login screen with no extra parameters.
        DbEditor.INSTANCE.removePromptly("checkdate_login");
        DbEditor.INSTANCE.put("pwd", "");
        DbEditor.INSTANCE.put("hold_pwd", false);
        DbEditor.INSTANCE.put("hold_login", false);
        DbEditor.INSTANCE.commit();
        LoginUtil.backToLogin(this.activity, true, (Map) null);
    }

    @JavascriptInterface
    public void logoutHr() {
        // userCode is read before logout starts, so the completion callback can pass it to the
        // login screen as the usercode parameter.
        String userCode = DbEditor.INSTANCE.getString("userCode", "");
        RegUtils.logout(this.activity, new Runnable() {
            public void run() {
                Map<String, String> params = new HashMap();
                params.put("usercode", userCode);
                LoginUtil.backToLogin(BaseJSDocNav.this.activity, true, params);
            }
        });
    }

    @JavascriptInterface
    public void gotoAction(String actionId, String params) {
        try {
            // actionId is used as an implicit intent action and the page's params travel as one
            // string extra. A failure to start, such as no matching activity, is caught and
            // printed.
            Intent intent = new Intent(actionId);
            intent.putExtra("EXTRA_HTMLPARAM", params);
            this.activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void callTelephone(String tel) {
        if (!TextUtils.isEmpty(tel)) {
            Uri uri = Uri.parse("tel:" + tel);
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed; an empty or null number is ignored.
            Intent it = new Intent("android.intent.action.DIAL");
            it.setData(uri);
            this.activity.startActivity(it);
        }

    }

    @JavascriptInterface
    public void showCourseFile(String title, String url, String courseId, String documentId) {
        Intent intent = new Intent(this.activity, FileReadActivity2.class);
        // intentType 2 marks a course file that also carries course and document ids;
        // showDocmentFile sends type 1 with only the url and title.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("courseId", courseId);
        intent.putExtra("documentId", documentId);
        intent.putExtra("intentType", 2);
        this.activity.startActivity(intent);
    }

    @JavascriptInterface
    public void showDocmentFile(String title, String url) {
        Intent intent = new Intent(this.activity, FileReadActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("intentType", 1);
        this.activity.startActivity(intent);
    }

    @JavascriptInterface
    public void gotoPriceAdjustScan(String data, String callBack) {
        Log.d("gotoPriceAdjustScan", data);
        Intent intent = new Intent("prcie_adjust_scan_phone_code");
        intent.putExtra("data", data);
        // Request code 10001 lets the activity's result handling tell this scan apart from other
        // results.
        this.activity.startActivityForResult(intent, 10001);
    }

    @JavascriptInterface
    public void gotoAttendCheckOutPage(String data) {
        Log.d("checkout", data);
        Intent intent = new Intent("attendance_checkout_apply");
        this.activity.startActivity(intent);
    }

    @JavascriptInterface
    public void intentpage(String storeid) {
        Intent intent = new Intent("main_store_StoreSalesDetail");
        intent.putExtra("storeId", storeid);
        this.activity.startActivity(intent);
    }
}
