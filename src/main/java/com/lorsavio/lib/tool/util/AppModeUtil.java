/*
 * Reads feature switches from string resources through ConfigUtil.
 */
package com.lorsavio.lib.tool.util;

import com.lorsavio.lib.tool.R;

/**
 * 应用模式开关，取自 project_* 字符串资源
 */
public class AppModeUtil {

    /**
     * 手机号账号模式：以手机号登录，"我的"页显示手机号码
     */
    public static boolean isPhoneAccountMode() {
        return ConfigUtil.isTrue(R.string.project_phoneaccount_mode);
    }

    /**
     * Switch read from the project_hide_settings resource.
     */
    public static boolean isSettingsHidden() {
        return ConfigUtil.isTrue(R.string.project_hide_settings);
    }
}
