/*
 * Sends query requests to the data-service cloud interface. Each call rejects a missing QueryInfo
 * or an empty key. It then fills a null tenant id, employee id or department id from app and
 * stored state, turns the QueryInfo into a fastjson JSONObject and hands it to NetWorkMgr.
 * queryList and queryOne are asynchronous and register the query key(s) on the holder before
 * sending. queryListSync blocks and returns the response, and parseList pulls a typed list out of
 * a response string.
 */
package com.lorsavio.lib.net.query;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.handle.QueryKeyHolder;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.LogUtil;

import java.util.List;

public class NetQueryMgr {
    public static final NetQueryMgr INSTANCE = new NetQueryMgr();
    /**
     * 获取查询结果列表
     *
     * @param queryInfo 请求参数
     * @param queryKeyHolder   查询回调 (可设置null)
     */
    public static void queryList(QueryInfo queryInfo, QueryKeyHolder queryKeyHolder) {

        // With a null QueryInfo or an empty key nothing is sent. The holder gets onFail with a
        // null first argument, or the problem is only logged when there is no holder.
        if (queryInfo == null || TextUtils.isEmpty(queryInfo.getKey())) {
            if (queryKeyHolder != null) {
                queryKeyHolder.onFail(null, "Request parameters are empty");
            } else {
                LogUtil.writeLog("NetQueryMgr", "Request parameters are empty");
            }
            return;
        }

        // Changes the caller's QueryInfo in place. Only null fields are filled, so an empty string
        // set by the caller is kept.
        if (queryInfo.getTenantId() == null) queryInfo.setTenantId(BaseApplication.getTenantId());
        if (queryInfo.getEmpGuid() == null) queryInfo.setEmpGuid(BaseApplication.getUserId_2());
        if (queryInfo.getDeptGuid() == null) queryInfo.setDeptGuid(DbEditor.INSTANCE.getString("deptGuid", ""));

        JSONObject parameter = JSON.parseObject(toJsonString(queryInfo));
        if (queryKeyHolder != null) {
            // A comma-separated key such as "A,B" is registered as the two keys "A" and "B", while
            // the full key is still sent in the request.
            queryKeyHolder.setUniqueKeys(queryInfo.getKey().split(","));
        }
        NetWorkMgr.INSTANCE.execCloudInterface("data-service/query/v1/query_list", parameter, queryKeyHolder);
    }

    /**
     * 同步获取查询结果列表
     *
     * @param queryInfo 请求参数
     * @return 返回查询结果列表同步请求结果
     */
    public static NetPostMgr.ResponseInfo queryListSync(QueryInfo queryInfo) {

        if (queryInfo == null || TextUtils.isEmpty(queryInfo.getKey())) {
            LogUtil.writeLog("NetQueryMgr", "Request parameters are empty");
            // Null here means bad parameters, and nothing is sent.
            return null;
        }

        if (queryInfo.getTenantId() == null) queryInfo.setTenantId(BaseApplication.getTenantId());
        if (queryInfo.getEmpGuid() == null) queryInfo.setEmpGuid(BaseApplication.getUserId_2());
        if (queryInfo.getDeptGuid() == null) queryInfo.setDeptGuid(DbEditor.INSTANCE.getString("deptGuid", ""));

        JSONObject parameter = JSON.parseObject(toJsonString(queryInfo));
        return NetWorkMgr.INSTANCE.execCloudInterfaceSync("data-service/query/v1/query_list", parameter);
    }

    /**
     * Reads the array stored under key in the response object and maps each element to clazz.
     * Returns null when parsing throws.
     */
    public static <T> List<T> parseList(String jsonString, String key, Class<T> clazz) {
        try {
            JSONObject jsonObject = JSON.parseObject(jsonString);
            return JSON.parseArray(jsonObject.getString(key), clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取查询单个结果
     *
     * @param queryInfo 请求参数
     * @param queryKeyHolder   回调 (此处为必选项)
     */
    public static void queryOne(QueryInfo queryInfo, QueryKeyHolder queryKeyHolder) {

        // Unlike queryList, a holder is required. Without one the request is dropped and only
        // logged.
        if (queryKeyHolder == null || queryInfo == null || TextUtils.isEmpty(queryInfo.getKey())) {
            if (queryKeyHolder != null) {
                queryKeyHolder.onFail(null, "Request parameters are empty");
            } else {
                LogUtil.writeLog("NetQueryMgr", "Request parameters are empty");
            }
            return;
        }

        if (queryInfo.getTenantId() == null) queryInfo.setTenantId(BaseApplication.getTenantId());
        if (queryInfo.getEmpGuid() == null) queryInfo.setEmpGuid(BaseApplication.getUserId_2());
        if (queryInfo.getDeptGuid() == null) queryInfo.setDeptGuid(DbEditor.INSTANCE.getString("deptGuid", ""));

        JSONObject parameter = JSON.parseObject(toJsonString(queryInfo));
        queryKeyHolder.setUniqueKey(queryInfo.getKey());
        NetWorkMgr.INSTANCE.execCloudInterface("data-service/query/v1/query_one", parameter, queryKeyHolder);
    }

    private static String toJsonString(Object object) {
        // Clears the WriteNullStringAsEmpty bit from the default feature mask, so null string
        // fields are not written as empty strings.
        return JSON.toJSONString(object, JSON.DEFAULT_GENERATE_FEATURE & ~SerializerFeature.WriteNullStringAsEmpty.getMask());
    }
}
