/*
 * Parses a successful response as JSON and, when it has a "cusInfo" string, caches it as
 * YumVisitSummarySubCustomerActivity's customer list.
 */
package com.lorsavio.yum.activity

import com.alibaba.fastjson.JSON
import com.lorsavio.net.handle.SuccessCallback
import com.lorsavio.utils.JsonUtil

internal object LoadLastSummaryCallback : SuccessCallback {
    override fun doWhenSucc(results: String?) {
        val e = JSON.parseObject(results)
        val jsArr = e?.getString("cusInfo")
        if (jsArr != null) {
            //缓存
            YumVisitSummarySubCustomerActivity.setCustomerList(JsonUtil.parseObjectList(jsArr))
        }
    }

}
