/*
 * A smaller script bridge that offers only the token, back navigation, generic action launch,
 * opening a new web page and the document viewer.
 */
package com.lorsavio.lib.component.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.FileReadActivity2;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;

/**
 * js调用 java 接口
 */
public class JsDocNavLiteBridge extends BaseJSDocNav {


    public JsDocNavLiteBridge(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    @JavascriptInterface
    public String getToken()
    {
        return DbEditor.INSTANCE.getString("passingToken", "");
    }

    @Override
    @JavascriptInterface
    public void goback() {
        activity.finish();
    }

    @Override
    @JavascriptInterface
    public void gotoAction(String action, String params) {
        try {
            // The page picks the action; a failure to start it is printed and not reported back to
            // script.
            Intent intent = new Intent(action);
            intent.putExtra("EXTRA_HTMLPARAM", params);
            activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showNew(String title, String url) {
        // Opens the url in NaviWebViewActivity with this page's title and fixed option flags.
        NaviWebViewActivity.startWebPage(activity, url, title, false, true, false);
    }

    @Override
    @JavascriptInterface
    public void showDocmentFile(String title, String fileUrl) {
        // Sends intentType 1 to the viewer, which marks a plain document rather than a course
        // file.
        Intent intent = new Intent(activity, FileReadActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", fileUrl);
        intent.putExtra("title", title);
        intent.putExtra("intentType",1);
        activity.startActivity(intent);
    }
}
