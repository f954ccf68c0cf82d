/*
 * Logs each menu click as one local log line with guid, name and formatted time while enabled,
 * which is the default; setEnabled(false) drops later clicks.
 */
package com.lorsavio.statistic.util;

import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.LogUtil;

/**
 * 使用统计：开启时记录菜单点击（菜单guid、名称、时间）到本地日志
 */
public enum StatisticMgr {
    INSTANCE;

    private static final String TAG = "StatisticMgr";

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addMenuClickData(String menuGuid, String menuName, long clickTime) {
        if (!enabled) {
            return;
        }
        LogUtil.writeLog(TAG, "menu click:" + menuGuid + "," + menuName + "," + DateUtil.formatDateTime(clickTime));
    }
}
