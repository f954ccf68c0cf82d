/*
 * Fetches the current user's unread message count and passes it to a callback. The single enum
 * constant INSTANCE is the shared entry point. getIMUnreadNumber builds a result parser bound to
 * the activity and a list query carrying the tenant and user from BaseApplication, then sends the
 * query through NetQueryMgr. The parser's success listener delivers the number.
 */
package com.lorsavio.yum.push;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.common.callback.UnreadNumberCallback;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;

import java.util.List;

/**
 * 消息中心的未读消息数
 */
public enum MessageSupport {
    INSTANCE;

    /**
     * 查询当前用户的未读消息数（与消息中心同一查询），取第一行的num回调；无结果时不回调
     */
    public void getIMUnreadNumber(BaseActivity activity, final UnreadNumberCallback callback) {
        NetQueryResultParser parser = new NetQueryResultParser(activity);
        parser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo result) {
                List<JSONObject> objectList = result.fetchJsonListResult();
                if (objectList != null && !objectList.isEmpty()) {
                    // Only the first row is read; fastjson's getIntValue gives 0 when num is
                    // absent, so a row without num still calls back, with 0.
                    callback.receiveNumber(objectList.get(0).getIntValue("num"));
                }
            }
        });
        QueryInfo query = new QueryInfo.Builder("F52298A343234CE889FAB44EA4C6C3FF")
                .addParameter("tenant_id", BaseApplication.getTenantId())
                .addParameter("user_guid", BaseApplication.getUserGuid()).build();
        NetQueryMgr.queryList(query, parser);
    }
}
