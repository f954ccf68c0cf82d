/*
 * Loads the current user's list records as JSON objects from a network list query and passes them
 * to the inherited model. doLoad creates a result parser, attaches it, and gives it a success
 * listener that hands the parsed JSON list to loadSucc. Only then does it start the query, keyed
 * by a fixed query identifier with the user id as emp_guid. Results reach the model only through
 * that listener.
 */
package com.lorsavio.yum.smartplatform.model

import com.alibaba.fastjson.JSONObject
import com.lorsavio.lib.net.query.NetQueryMgr
import com.lorsavio.lib.net.querymodule.bean.QueryInfo
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo
import com.lorsavio.lib.net.querymodule.handle.ActivityQueryResultParser
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener
import com.lorsavio.lib.tool.BaseApplication
import com.lorsavio.lib.tool.mvvm.model.BaseQueryModel

class SmartPlatformListModel : BaseQueryModel<JSONObject>(false) {
    override fun doLoad() {
        val parser = ActivityQueryResultParser()
        attachParser(parser)
        // The listener is registered before queryList is called, so it is already in place
        // whenever the response arrives.
        parser.setQuerySuccListener(object : QuerySuccListener {
            override fun doWhenSucc(info: QueryResultInfo) {
                val list = info.fetchJsonListResult()
                loadSucc(list)
            }
        })
        NetQueryMgr.queryList(
            QueryInfo
                .Builder("17870BB5097E4590B408BCD16FC1D25E")
                .addParameter("emp_guid", BaseApplication.getUserId_2())
                .build(),

            parser
        )
    }
}
