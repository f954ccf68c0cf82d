/*
 * Stores offline-data statistics through DbEditor: the number of offlinedatainfo rows flagged
 * "cache" or "errordata", refreshed before an upgrade, and the time an upgrade download starts.
 */
package com.lorsavio.lib.net.utils;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.offline.OfflineInfo;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.utils.DateUtil;

import java.util.List;

/**
 * 计算离线数据查询、使用情况
 */
public class OfflineDataStats
{
    /**
     * 获取离线数据的个数
     */
    public static int countOfflineData()
    {
        String sql = "select * from offlinedatainfo where flag = ? or flag = ? order by offlinetime";
        String[] flags = {"cache", "errordata"};

        List<OfflineInfo> offlineList = DatabaseUtil.queryList(OfflineInfo.class,
                sql, flags);

        // The count comes from loading every matching row, so the ordering has no effect on it. It
        // is saved under app_setup_offlineDataCount before being returned.
        int count = offlineList.size();

        DbEditor.INSTANCE.putPromptly("app_setup_offlineDataCount", count);

        return count;
    }

    /**
     * 准备升级前统计离线数据
     */
    public static void onPrepareUpgrade()
    {
        countOfflineData();
    }

    /**
     * 开始下载升级包时记录升级时间
     */
    public static void onStartDownload()
    {
        saveUpgradeTime();
    }

    /**
     * 保存数据升级时间
     */
    public static void saveUpgradeTime()
    {
        String datetime = DateUtil.getDateTime();
        DbEditor.INSTANCE.putPromptly("app_setup_upgradeTime", datetime);
    }
}
