/*
 * Shows a blocking alert when the account has been logged in on another device, or a custom
 * message when one is passed. launch starts it from the application context. On confirm it either
 * logs out in the background and finishes all activities, or just closes itself. The static
 * isShowing flag is set in onCreate, onResume and onNewIntent and cleared in onPause and
 * onDestroy; launch checks it and starts nothing while the flag is set. A new intent reshows the
 * alert with that intent's message.
 */
package com.lorsavio.lib.net.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.net.R;
import com.lorsavio.lib.net.utils.RegUtils;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StatusBarUtils;

public class LoginConflictAlertActivity extends BaseActivity {

    /**
     * Written only by this activity's lifecycle methods and read by launch.
     */
    public static boolean isShowing = false;

    public static String EXTRA_ALERT_MSG = "EXTRA_ALERTMSG";
    public static String EXTRA_IS_LOGOUT = "EXTRA_ISLOGOUT";

    private boolean isLogout;

    /**
     * 启动LoginConflictAlertActivity
     *
     * @param alertMsg
     * @param isLogout
     */
    public static void launch(String alertMsg,boolean isLogout){
        if(!isShowing){
            LogUtil.info("LoginConflictActivity","gotoAction");
            Intent loginIntent = new Intent(AbstractBasicApplication.app,LoginConflictAlertActivity.class);
            // NEW_TASK is required because the start comes from the application context rather
            // than an activity. CLEAR_TOP removes any activities stacked above an existing
            // instance.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loginIntent.putExtra(EXTRA_ALERT_MSG,alertMsg);
            loginIntent.putExtra(EXTRA_IS_LOGOUT,isLogout);
            AbstractBasicApplication.app.startActivity(loginIntent);
        }
    }

    private void showConflictAlert(){
        // A missing flag defaults to logging out.
        isLogout = getIntent().getBooleanExtra(EXTRA_IS_LOGOUT,true);
        String message = getIntent().getStringExtra(EXTRA_ALERT_MSG);
        if(message == null){
            message = "该账号已在其他设备登录";
        }
        AbstractBasicActivity.showAlert(LoginConflictAlertActivity.this, null, message, false, new Runnable() {
            @Override
            public void run() {
                if(isLogout){
                    // Logout runs off the UI thread. Finishing all activities has to happen on the
                    // UI thread, so it is posted back only after logout returns.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            RegUtils.logout(AbstractBasicApplication.app);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityManager.finishAllActivity();
                                }
                            });
                        }
                    });
                }else{
                    finishSelf();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isShowing = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_activity);

        StatusBarUtils.adjustStatusBar(this,findViewById(R.id.panel_frame));

        getIntent().getStringExtra(EXTRA_ALERT_MSG);
        showConflictAlert();
    }

    @Override
    protected void onDestroy() {
        isShowing = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Back is swallowed, so the alert can only be left through its button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        isShowing = true;
        super.onNewIntent(intent);
        // setIntent makes showConflictAlert read the new message and logout flag instead of those
        // from the first launch.
        setIntent(intent);

        showConflictAlert();
    }

    @Override
    protected void onPause() {
        isShowing = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isShowing = true;
        super.onResume();
    }
}
