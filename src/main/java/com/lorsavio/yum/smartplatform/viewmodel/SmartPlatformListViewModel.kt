/*
 * View model for the smart-platform list: it creates its own list model, turns caching on and
 * filters rows by title.
 */
package com.lorsavio.yum.smartplatform.viewmodel

import com.alibaba.fastjson.JSONObject
import com.lorsavio.lib.tool.mvvm.viewmodel.BaseQueryViewModel
import com.lorsavio.yum.smartplatform.model.SmartPlatformListModel

class SmartPlatformListViewModel : BaseQueryViewModel<JSONObject, SmartPlatformListModel>() {
    override fun matchesFilter(filter: String, data: JSONObject): Boolean {
        val title = data.getString("title")
        // The match is case-sensitive because ignoreCase is false, so filter "abc" does not match
        // title "ABC". A row with no title never matches.
        return title?.contains(filter, false) ?: false
    }

    override fun newModel(): SmartPlatformListModel {
        return SmartPlatformListModel()
    }
    override val isCacheEnabled: Boolean
        get() = true
}
