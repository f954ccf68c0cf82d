/*
 * Returns the system ANDROID_ID when it is non-empty. Otherwise it reads an id stored under
 * KEY_GENERATED_ID in the default SharedPreferences, generating and storing one through
 * StringUtil.generateId the first time, so later calls return that same value.
 */
package com.lorsavio.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备标识：系统的ANDROID_ID；取不到时生成一个并保存，之后一直用它
 */
public class DeviceIdUtil {

    private static final String KEY_GENERATED_ID = "generated_device_id";

    public static String getDeviceId(Application app) {
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        id = prefs.getString(KEY_GENERATED_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = StringUtil.generateId();
            // apply writes to disk asynchronously, while the in-memory preferences already hold
            // the value for later calls in this process.
            prefs.edit().putString(KEY_GENERATED_ID, id).apply();
        }
        return id;
    }
}
