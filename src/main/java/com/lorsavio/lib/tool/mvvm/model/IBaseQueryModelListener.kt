package com.lorsavio.lib.tool.mvvm.model

import com.alibaba.fastjson.JSONObject

interface IBaseQueryModelListener<DATA> {

    /**
     * pageState is null for models created with paging false.
     */
    fun onLoadSucc(model: BaseQueryModel<DATA>, dataList: List<DATA>?, pageState: PageState? = null, needNotify: Boolean = true)

    fun onLoadFail(errorData: JSONObject)
}
