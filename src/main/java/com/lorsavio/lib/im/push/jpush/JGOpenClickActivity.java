/*
 * Handles a tap on a push notification. It reads the payload from the launching intent's data URI,
 * falling back to its "JMessageExtra" extra, then starts the app's launch activity with that
 * payload and closes itself.
 */
package com.lorsavio.lib.im.push.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lorsavio.lib.tool.util.LoginUtil;

public class JGOpenClickActivity extends android.app.Activity {
    private void processCustomMessage() {
        Log.d("JGPush", "用户点击打开了通知");
        String pushData = null;
        if (getIntent().getData() != null) {
            pushData = getIntent().getData().toString();
        }
        // The extra is read only when the data URI was absent or empty; pushData may still be null
        // and is forwarded as is.
        if (TextUtils.isEmpty(pushData) && null != getIntent().getExtras()) {
            pushData = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w("JGPush", "msg content is " + pushData);
        //打开自定义的Activity
        Intent i = LoginUtil.getLaunchIntent();
        i.putExtra("JPushData", pushData);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processCustomMessage();
    }
}
