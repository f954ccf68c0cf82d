package com.lorsavio.lib.im.utils;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.im.R;

/**
 * IM状态：是否启用（项目配置 project_enable_im），本次运行是否已同步过离线消息
 */
public class ImUtil {
    private static volatile boolean imInited = false;

    public static boolean isImDisabled() {
        return !"true".equals(AbstractBasicApplication.app.getString(R.string.project_enable_im));
    }

    public static boolean isImInited() {
        return imInited;
    }

    public static void setImInited(boolean inited) {
        imInited = inited;
    }
}
