/*
 * Reads configuration strings from the default SharedPreferences, falling back to the properties
 * file in res/raw/config. It also reads raw resources as properties or as a fastjson array.
 * getString consults the preferences first and opens the raw resource only when the key is absent.
 */
package com.lorsavio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lorsavio.base.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 配置读取：默认SharedPreferences中的值优先，未设置时取res/raw/config中的配置项
 */
public class PrefUtils {

    /**
     * 读取配置项：先取默认SharedPreferences，没有时取raw/config，都没有时返回defValue
     */
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // contains is checked instead of comparing with defValue, so a stored value equal to the
        // default still wins over raw/config.
        if (prefs.contains(key)) {
            return prefs.getString(key, defValue);
        }
        return getRawProperty(context, R.raw.config, key, defValue);
    }

    /**
     * 读取raw资源中的properties配置项
     */
    public static String getRawProperty(Context context, int rawId, String key, String defValue) {
        // The resource is opened and parsed again on every call; nothing is cached.
        Properties properties = new Properties();
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            // Loading through a UTF-8 reader lets values contain non-ASCII text without escapes.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.error("PrefUtils", "read raw properties failed: " + e.getMessage());
            return defValue;
        }
        return properties.getProperty(key, defValue);
    }

    /**
     * 读取raw资源中的JSON数组
     */
    public static JSONArray readRawJsonArray(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            // readStreamToString closes the stream and returns null on a read error.
            String text = FileUtil.readStreamToString(in);
            return JSON.parseArray(text);
        } catch (IOException e) {
            LogUtil.error("PrefUtils", "read raw json failed: " + e.getMessage());
            return null;
        }
    }
}
