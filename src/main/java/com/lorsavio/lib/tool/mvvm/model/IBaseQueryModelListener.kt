package com.lorsavio.lib.tool.mvvm.model

import com.alibaba.fastjson.JSONObject

interface IBaseQueryModelListener<DATA> {

    /**
     * loadState is null for models created with paging false.
     */
    fun onDataLoaded(model: BaseQueryModel<DATA>, dataList: List<DATA>?, loadState: LoadState? = null, doRefresh: Boolean = true)

    /**
     * 数据之外的JSON信息（如单据头）
     */
    fun onJsonReceived(jsonObject: JSONObject)
}
