/*
 * Removes the offline record with the given id by passing it to CachingMgr.remove.
 */
package com.lorsavio.lib.net.record;

import com.lorsavio.lib.net.offline.CachingMgr;

/**
 * 上报记录：重新提交的离线记录上报成功后从离线库中删除
 */
public class ReportRecordUtil {

    public static void deleteRecord(String dataId) {
        CachingMgr.remove(dataId);
    }
}
