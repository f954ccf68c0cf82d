/*
 * Loads a list of JSON rows for a single docmngGuid through a fixed query id. doLoad attaches an
 * ActivityQueryResultParser whose success listener hands the parsed rows to loadSucc, and then it
 * starts the list query.
 */
package com.lorsavio.yum.institution.model

import com.alibaba.fastjson.JSONObject
import com.lorsavio.lib.net.query.NetQueryMgr
import com.lorsavio.lib.net.querymodule.bean.QueryInfo
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo
import com.lorsavio.lib.net.querymodule.handle.ActivityQueryResultParser
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener
import com.lorsavio.lib.tool.mvvm.model.BaseQueryModel

class InstitutionFeedbackListModel : BaseQueryModel<JSONObject>(false){
    override fun doLoad() {
        val resultParser = ActivityQueryResultParser()
        this.attachParser(resultParser)
        resultParser.setQuerySuccListener(object : QuerySuccListener {
            override fun doWhenSucc(info: QueryResultInfo) {
                // The rows reach loadSucc as plain JSONObjects with no mapping, matching the
                // model's JSONObject type.
                val data = info.fetchJsonListResult()
                loadSucc(data)
            }
        })
        // The query filters by docmngGuid, which is read when doLoad builds it. setDocmngGuid
        // must be called before loading, or the parameter is null.
        val queryInfo = QueryInfo.Builder("9E8A369FAC9A403B8B0958F36EEB0751").addParameter("docmngGuid", docmngGuid).build()
        NetQueryMgr.queryList(queryInfo, resultParser)
    }

    private var docmngGuid : String? = null

    fun setDocmngGuid(docmngGuid: String?) {
        this.docmngGuid = docmngGuid
    }
}
