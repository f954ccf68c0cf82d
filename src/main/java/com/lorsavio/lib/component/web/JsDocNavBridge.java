/*
 * Exposes the stored user session and native navigation to page script. Methods marked
 * @JavascriptInterface become callable from JavaScript once the object is added to a WebView, and
 * the WebView calls them on its own background thread. Getters read DbEditor keys and return ""
 * when a key is absent. Navigation methods build intents on the held activity, and results for
 * request codes 1, 10001 and 90001 come back to that activity's onActivityResult.
 */
package com.lorsavio.lib.component.web;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.FileReadActivity2;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.LoginUtil;

/**
 * 给js 调用的接口
 */
public class JsDocNavBridge extends BaseJSDocNav
{
    /**
     * Null until setBatchNumber is called, so getBatchNumber can return null to script.
     */
    private String batchNumber;


    public JsDocNavBridge(final Activity activity)
    {
        this.activity = activity;
    }


    @Override
    public void setBatchNumber(String batchNumber)
    {
        this.batchNumber = batchNumber;
    }
    @Override
    @JavascriptInterface
    public String getBatchNumber()
    {
        return this.batchNumber;
    }

    @Override
    @JavascriptInterface
    public String getEmpCode()
    {
        return DbEditor.INSTANCE.getString("userCode", "");
    }

    @Override
    @JavascriptInterface
    public String getEmpId()
    {
        return DbEditor.INSTANCE.getString("userGuid", "");
    }

    @Override
    @JavascriptInterface
    public String getSystemInfo() {
        // Returns the device identifier from BaseApplication, not a description of the system.
        return BaseApplication.getDeviceId_2();
    }

    @Override
    @JavascriptInterface
    public String getToken()
    {
        return DbEditor.INSTANCE.getString("passingToken", "");
    }

    @Override
    @JavascriptInterface
    public String getUserIcon()
    {
        return DbEditor.INSTANCE.getString("user_icon", "");
    }

    @Override
    @JavascriptInterface
    public String getUserName()
    {
        return DbEditor.INSTANCE.getString("userName", "");
    }

    @Override
    @JavascriptInterface
    public void goback() {
        activity.finish();
    }

    @Override
    @JavascriptInterface
    public void gotoAction(String action, String params)
    {
        // The page supplies the intent action and the params, which travel as EXTRA_HTMLPARAM. A
        // failed start, such as no matching activity, is only printed, so script sees no error.
        try
        {
            Intent intent = new Intent(action);
            intent.putExtra("EXTRA_HTMLPARAM", params);
            activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void gotoEditApplyPage(String editData){
        // There is no try block here, unlike gotoAction, so a failed start throws on the bridge
        // thread.
        Log.d("gotoEditApplyPage", editData);
        Intent intent = new Intent("approve_start_apply");
        intent.putExtra("editdata", editData);
        activity.startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void gotoPriceAdjustScan(String targetActionName, String staffIds){
        Log.d("gotoPriceAdjustScan", targetActionName);
        // targetActionName is passed under "data"; the result returns with request code 10001.
        Intent intent = new Intent("prcie_adjust_scan_phone_code");
        intent.putExtra("data", targetActionName);
        activity.startActivityForResult(intent, 10001);
    }

    @JavascriptInterface
    public void gotoSelectPerson(){
        // Opens the contact picker limited to one person; the result returns with code 90001.
        Intent intent = new Intent("yum_contacts_pickmain_new");
        intent.putExtra("maxCount", 1);
        activity.startActivityForResult(intent, 90001);
    }

    @Override
    @JavascriptInterface
    public void intentpage(String storeId) {
        Intent intent = new Intent("main_store_StoreSalesDetail");
        intent.putExtra("storeId", storeId);
        activity.startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void logOutApp()
    {
        // Clears the saved password and both remember flags, and commits them before the login
        // screen opens, so the next start does not log in automatically.
        DbEditor.INSTANCE.removePromptly("checkdate_login");
        DbEditor.INSTANCE.put("pwd", "");
        DbEditor.INSTANCE.put("hold_pwd", false);
        DbEditor.INSTANCE.put("hold_login", false);
        DbEditor.INSTANCE.commit();
        LoginUtil.gotoLogin(this.activity, true, null);
    }

    @Override
    @JavascriptInterface
    public void showCourseFile(String title, String fileUrl, String courseId, String documentId)
    {
        // Uses intentType 2 and passes the course and document ids; showDocmentFile sends
        // intentType 1 without them.
        Intent intent = new Intent(activity, FileReadActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", fileUrl);
        intent.putExtra("title", title);
        intent.putExtra("courseId", courseId);
        intent.putExtra("documentId", documentId);
        intent.putExtra("intentType",2);
        activity.startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void showDocmentFile(String title, String fileUrl) {
        Intent intent = new Intent(activity, FileReadActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", fileUrl);
        intent.putExtra("title", title);
        intent.putExtra("intentType",1);
        activity.startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public String getProcessInstanceId()
    {
        // Always returns an empty string.
        return "";
    }

}
