/*
 * Starts the login and main screens by intent action rather than by class, so the library can open
 * screens that the project declares. Every login helper below passes its arguments unchanged to
 * openLogin. openLogin copies the given map into string extras and can clear the task. The
 * main-screen helpers build the intent from the application package and add task flags for callers
 * outside an activity.
 */
package com.lorsavio.lib.tool.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorsavio.base.AbstractBasicApplication;

import java.util.Map;

/**
 * 登录界面与主界面的跳转。两个界面由项目提供，在清单中以
 * SfaLoginActivity、AbstractMainActivity 的类名作为action注册。
 */
public class LoginUtil {

    /**
     * Both actions are class-name strings; the project's activities must declare them as
     * intent-filter actions or startActivity finds no match.
     */
    public static final String ACTION_LOGIN = "com.lorsavio.lib.main.activity.SfaLoginActivity";
    public static final String ACTION_MAIN = "com.lorsavio.lib.main.activity.AbstractMainActivity";

    /**
     * 打开登录界面
     * @param clearTask 是否关闭其它界面
     * @param params 带给登录界面的参数，如usercode、tenantcode
     */
    public static void openLogin(Activity activity, boolean clearTask, Map<String, String> params) {
        Intent intent = new Intent(ACTION_LOGIN);
        // Limiting resolution to this app stops another app's screen with the same action from
        // being picked.
        intent.setPackage(activity.getPackageName());
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Every entry becomes a String extra under its map key; a null map adds none.
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (clearTask) {
            // NEW_TASK together with CLEAR_TASK finishes every activity in the task before login
            // starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * startLogin, gotoLogin, backToLogin and login behave exactly like openLogin.
     */
    public static void startLogin(Activity activity, boolean clearTask, Map<String, String> params) {
        openLogin(activity, clearTask, params);
    }

    public static void gotoLogin(Activity activity, boolean clearTask, Map<String, String> params) {
        openLogin(activity, clearTask, params);
    }

    public static void backToLogin(Activity activity, boolean clearTask, Map<String, String> params) {
        openLogin(activity, clearTask, params);
    }

    public static void login(Activity activity, boolean clearTask, Map<String, String> params) {
        openLogin(activity, clearTask, params);
    }

    /**
     * 注销之后回到登录界面。本地数据由调用方先通过RegUtils清除（确认框、提交缓存、清库），
     * 这里只关掉其它界面并打开登录界面
     */
    public static void logout(Activity activity, boolean clearTask, Map<String, String> params) {
        openLogin(activity, clearTask, params);
    }

    /**
     * Same as logout, with no extra handling of params.
     */
    public static void logoutWithParams(Activity activity, boolean clearTask, Map<String, String> params) {
        logout(activity, clearTask, params);
    }

    /**
     * 进入主界面
     */
    public static void enterMainPage(Context context) {
        Intent intent = getIndexIntent();
        // Starting an activity from a non-activity context without NEW_TASK throws
        // AndroidRuntimeException on Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 主界面的Intent
     */
    public static Intent getIndexIntent() {
        Intent intent = new Intent(ACTION_MAIN);
        // Uses the application object rather than a caller context, so
        // AbstractBasicApplication.app must be set.
        intent.setPackage(AbstractBasicApplication.app.getPackageName());
        return intent;
    }

    /**
     * 从通知等界面外打开主界面的Intent
     */
    public static Intent getLaunchIntent() {
        Intent intent = getIndexIntent();
        // CLEAR_TOP brings an existing main screen to the front and finishes any activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
