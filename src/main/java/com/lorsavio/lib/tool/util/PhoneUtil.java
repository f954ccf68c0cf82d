/*
 * Opens the dialer with a number filled in, doing nothing when the activity is null or the number
 * is empty.
 */
package com.lorsavio.lib.tool.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 电话工具
 */
public class PhoneUtil {

    /**
     * 打开拨号界面并填入号码
     */
    public static void call(Activity activity, String mobile) {
        if (activity == null || TextUtils.isEmpty(mobile)) {
            return;
        }
        // ACTION_DIAL only fills in the dialer and needs no CALL_PHONE permission; the user still
        // has to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
