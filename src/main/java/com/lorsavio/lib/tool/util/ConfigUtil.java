/*
 * Reads project switches from string resources through the application object in
 * AbstractBasicApplication.app, so it can be called only after that field is set. A switch is on
 * only when its resource text equals "true" exactly. The three test-environment checks share one
 * resource, and the tenant check compares the project code with "yum".
 */
package com.lorsavio.lib.tool.util;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.tool.R;

/**
 * 项目配置开关，取自 project_* 字符串资源（"true"/"false"）
 */
public class ConfigUtil {

    /**
     * The comparison is case-sensitive and made on the literal, so "TRUE", " true" or a missing
     * value all read as false.
     */
    static boolean isTrue(int resId) {
        return "true".equals(AbstractBasicApplication.app.getString(resId));
    }

    public static boolean isBsMode() {
        return isTrue(R.string.project_bsmode);
    }

    public static boolean isCallHidden() {
        return isTrue(R.string.project_hide_call);
    }

    public static boolean isContactsPickerEnabled() {
        return isTrue(R.string.project_enable_contactspicker);
    }

    public static boolean isDetailUploadEnabled() {
        return isTrue(R.string.project_enable_detailupload);
    }

    public static boolean isLocateTimeEnabled() {
        return isTrue(R.string.project_enable_locatetime);
    }

    public static boolean isNotifyEnabled() {
        return isTrue(R.string.project_enable_notify);
    }

    public static boolean isTestEnv() {
        return isTrue(R.string.project_testenv);
    }

    /**
     * Same result as isTestEnv, as is isTestServer below; all three read project_testenv.
     */
    public static boolean isTestEnvironment() {
        return isTestEnv();
    }

    public static boolean isTestServer() {
        return isTestEnv();
    }

    public static boolean isYumTenant() {
        return "yum".equals(AbstractBasicApplication.app.getString(R.string.project_code));
    }

    public static boolean useSystemCamera() {
        return isTrue(R.string.project_use_systemcamera);
    }
}
