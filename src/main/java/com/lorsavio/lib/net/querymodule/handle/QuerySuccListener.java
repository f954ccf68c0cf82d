/*
 * Callback receiving the QueryResultInfo built after a successful query.
 */
package com.lorsavio.lib.net.querymodule.handle;

import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;

/**
 * query模块查询成功
 */

public interface QuerySuccListener {
    void doWhenSucc(QueryResultInfo result);
}
