/*
 * Keeps a per-install push tag and the last tag string in private SharedPreferences, and forwards
 * tag and alias changes to JPushInterface. Each request is numbered from an increasing sequence.
 * Results come back through the on...Result methods, which only log, and warn on a non-zero error
 * code.
 */
package com.lorsavio.lib.im.push.jpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lorsavio.base.AbstractBasicApplication;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * JPush 标签和别名的设置。本机的推送标签（push_tag）在首次使用时生成并保存，登录时上报给服务端，
 * 服务端按此标签推送到本机；租户作为别名绑定。
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "JGPush";
    private static final String PREFS = "jpush_tag_alias";
    private static final String KEY_PUSH_TAG = "push_tag";
    private static final String KEY_TAGS = "tags";

    public static final int ACTION_SET_TAGS = 1;
    public static final int ACTION_SET_ALIAS = 2;

    private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    /**
     * Incremented before each JPush call under the instance lock, so requests get 1, 2, 3 and so
     * on; it is not persisted and restarts at 0 with the process.
     */
    private int sequence = 0;

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AbstractBasicApplication.app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 本机的推送标签
     */
    public synchronized String getPushTag() {
        // The method is synchronized so that two first-time callers can't generate and store
        // different tags.
        String tag = prefs().getString(KEY_PUSH_TAG, null);
        if (TextUtils.isEmpty(tag)) {
            // A random UUID with the hyphens removed, 32 hex characters, created once and reused
            // after that.
            tag = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(KEY_PUSH_TAG, tag).apply();
        }
        return tag;
    }

    /**
     * 已设置的标签（逗号分隔），未设置过时为本机的推送标签
     */
    public String getTags() {
        // The default argument is evaluated before the lookup, so this call also creates and
        // stores the push tag when none exists yet.
        return prefs().getString(KEY_TAGS, getPushTag());
    }

    public synchronized void setTags(Context context, String tags) {
        Set<String> tagSet = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(tags)) {
            // Splits on commas, trims, and drops blanks and repeats while keeping order; for
            // example, " a, ,b,a" becomes [a, b].
            for (String tag : tags.split(",")) {
                if (!TextUtils.isEmpty(tag.trim())) {
                    tagSet.add(tag.trim());
                }
            }
        }
        TagAliasInfo info = new TagAliasInfo();
        info.setAction(ACTION_SET_TAGS);
        info.setTags(tagSet);
        info.setAliasAction(false);
        Log.d(TAG, "setTags:" + info);
        // Stores the string as passed, not the cleaned set. SharedPreferences treats a null value
        // as removal, after which getTags returns the push tag again.
        prefs().edit().putString(KEY_TAGS, tags).apply();
        JPushInterface.setTags(context, ++sequence, tagSet);
    }

    /**
     * 租户绑定为别名
     */
    public synchronized void bindTenant(Context context, String tenantId) {
        if (TextUtils.isEmpty(tenantId)) {
            return;
        }
        TagAliasInfo info = new TagAliasInfo();
        info.setAction(ACTION_SET_ALIAS);
        info.setAlias(tenantId);
        info.setAliasAction(true);
        Log.d(TAG, "bindTenant:" + info);
        JPushInterface.setAlias(context, ++sequence, tenantId);
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "onTagOperatorResult:" + jPushMessage);
        // JPush reports 0 on success; a failure is only logged and not retried.
        if (jPushMessage.getErrorCode() != 0) {
            Log.w(TAG, "标签设置失败:" + jPushMessage.getErrorCode());
        }
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "onCheckTagOperatorResult:" + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "onAliasOperatorResult:" + jPushMessage);
        if (jPushMessage.getErrorCode() != 0) {
            Log.w(TAG, "别名设置失败:" + jPushMessage.getErrorCode());
        }
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "onMobileNumberOperatorResult:" + jPushMessage);
    }
}
