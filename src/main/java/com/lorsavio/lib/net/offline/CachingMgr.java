/*
 * Stores, marks and reads back offline requests in the offlinedatainfo table, turning each
 * NetWorkParam into JSON in the param column and back with parseParam. Rows start as cached and
 * become error rows when the server rejects them.
 */
package com.lorsavio.lib.net.offline;

import com.alibaba.fastjson.JSON;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.net.util.NetPostMgr;

import java.util.List;

/**
 * 离线库：网络不通时保存请求，由OfflineCachingService在有网时提交
 */
public class CachingMgr {

    /**
     * 保存一条发送失败的请求，requestId相同时覆盖
     */
    public static void save(String requestId, NetPostMgr.NetWorkParam param) {
        if (requestId == null || param == null) {
            return;
        }
        // guid is the primary key, so insert or replace overwrites an earlier row and resets its
        // flag to cached and its message to null.
        DatabaseUtil.execSql("insert or replace into offlinedatainfo (guid,flag,offlinetime,showname,comments,param,message) values(?,?,?,?,?,?,?)",
                new Object[]{requestId, OfflineInfo.FLAG_CACHE, System.currentTimeMillis(), param.getShowName(),
                        param.getComments(), JSON.toJSONString(param), null});
    }

    public static void remove(String requestId) {
        if (requestId == null) {
            return;
        }
        DatabaseUtil.execSql("delete from offlinedatainfo where guid = ?", new Object[]{requestId});
    }

    /**
     * 服务器拒绝的请求标记为错误数据，保留在离线库中供查看
     */
    public static void markError(String requestId, String message) {
        DatabaseUtil.execSql("update offlinedatainfo set flag = ?, message = ? where guid = ?",
                new Object[]{OfflineInfo.FLAG_ERROR, message, requestId});
    }

    /**
     * 按保存时间先后取出待提交的请求
     * @param includeError 是否包含服务器拒绝过的请求
     */
    public static List<OfflineInfo> getCachingData(boolean includeError) {
        // rowid breaks ties between rows saved in the same millisecond.
        String sql = "select * from offlinedatainfo where flag = ? or flag = ? order by offlinetime, rowid";
        // The query always has two placeholders; without includeError both take FLAG_CACHE, so
        // only cached rows match.
        String[] args = {OfflineInfo.FLAG_CACHE, includeError ? OfflineInfo.FLAG_ERROR : OfflineInfo.FLAG_CACHE};
        return DatabaseUtil.queryList(OfflineInfo.class, sql, args);
    }

    public static NetPostMgr.NetWorkParam parseParam(OfflineInfo info) {
        return JSON.parseObject(info.getParam(), NetPostMgr.NetWorkParam.class);
    }
}
