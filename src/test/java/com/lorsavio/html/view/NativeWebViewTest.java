/*
 * Drives a NativeWebView inside NvWebViewActivity under Robolectric, calling the same bridge
 * object the page sees and reading back the script the view evaluates afterwards. Each test starts
 * from a freshly reset plugin manager and a freshly set-up activity loading a bundled asset page.
 * Bridge calls go through reflection on exec, then the main looper is drained, a confirm dialog is
 * clicked if asked, and the last evaluated script is parsed as JSON. The location test instead
 * calls the chrome client's prompt hook directly and answers the dialog it opens.
 */
package com.lorsavio.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.GeolocationPermissions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.html.JSPluginManager;
import com.lorsavio.html.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * A page calls a plugin of raw/htmlplugincfg through the bridge object, and the answer is handed
 * back to the page's iTek.__html5_cb with the page's callback id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeWebViewTest {
    private NativeWebView webView;

    @Before
    public void openPage() {
        // Set before the activity is built, since the library reads its application through this
        // static.
        AbstractBasicApplication.app = RuntimeEnvironment.getApplication();
        JSPluginManager.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NvWebViewActivity.class).putExtra("url", "file:///android_asset/index.html");
        NvWebViewActivity activity = Robolectric.buildActivity(NvWebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.nativewebview);
    }

    /** What the page's iTek.exec does: call the bridge object the web view exposes to the page. */
    private JSONObject callFromPage(String plugin, String method, String params, String callbackId, boolean confirmDialog) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(NativeWebView.JS_INTERFACE_NAME);
        // setAccessible lets the reflective call go through even when the bridge's own class is
        // not public.
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        exec.invoke(bridge, plugin, method, params, callbackId);
        // Runs whatever the bridge and the plugin posted to the main thread, so that the dialog or
        // the reply exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        if (confirmDialog) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog uses the base library's layout; its submit button confirms, and the
            // second idle lets the reply that follows be posted.
            dialog.findViewById(com.lorsavio.base.R.id.submit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:iTek.__html5_cb(";
        assertTrue(js, js.startsWith(prefix));
        // For a script such as javascript:iTek.__html5_cb({"callbackId":"x","body":{...}}), this
        // cuts from the end of the prefix to the last ')', leaving just the JSON object;
        // lastIndexOf keeps any ')' inside the JSON from cutting it short.
        return JSON.parseObject(js.substring(prefix.length(), js.lastIndexOf(')')));
    }

    @Test
    public void alertFromPageReachesPluginAndAnswersPage() throws Exception {
        // Arguments travel as one JSON object keyed arg_0; alert opens a dialog, so the call
        // confirms it, and code 0 is the success answer.
        JSONObject result = callFromPage("UIJSModulePlugin", "alert", "{\"arg_0\":{\"content\":\"提交成功\"}}", "UIJSModulePlugin_alert_1", true);
        assertEquals("UIJSModulePlugin_alert_1", result.getString("callbackId"));
        assertEquals(0, result.getJSONObject("body").getIntValue("code"));
    }

    @Test
    public void methodNotExportedAnswersError() throws Exception {
        // No dialog is expected because the call is refused before any plugin work, answering code
        // 2.
        JSONObject result = callFromPage("UIJSModulePlugin", "deleteAll", "{}", "UIJSModulePlugin_deleteAll_2", false);
        assertEquals("UIJSModulePlugin_deleteAll_2", result.getString("callbackId"));
        assertEquals(2, result.getJSONObject("body").getIntValue("code"));
    }

    @Test
    public void pageAskingForLocationWaitsForTheUser() {
        // One-element array so the anonymous callback can write to it; null means the prompt has
        // not been answered yet.
        final Boolean[] allowed = new Boolean[1];
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example", new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                allowed[0] = allow;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Still unanswered after the looper is drained, so the prompt is waiting on the dialog
        // rather than answering by itself.
        assertNull(allowed[0]);
        ShadowDialog.getLatestDialog().findViewById(com.lorsavio.base.R.id.cancel).performClick();
        assertEquals(Boolean.FALSE, allowed[0]);
    }
}
