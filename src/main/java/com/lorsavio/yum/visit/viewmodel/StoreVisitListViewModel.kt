/*
 * View model for one store-visit tab: onLoadSuccess replaces the full store list and search
 * filters it by name or code, posting the result to storeList. The last search key is kept, so
 * newly loaded data is filtered the same way.
 */
package com.lorsavio.yum.visit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.lorsavio.lib.tool.mvvm.viewmodel.NoModelViewModel
import com.lorsavio.yum.bean.YumStoreInfo

/**
 * 门店拜访列表的一个页签：门店由YumStoreVisitListMainViewModel加载后分发到这里，可按门店名称或编码搜索
 */
class StoreVisitListViewModel : NoModelViewModel() {

    val storeList = MutableLiveData<List<YumStoreInfo>>()

    private var allStores: List<YumStoreInfo> = ArrayList()

    private var searchKey: String? = null

    /**
     * 新数据到达后按当前搜索词重新筛选
     */
    fun onLoadSuccess(list: List<YumStoreInfo>?) {
        // A null list becomes an empty one, so observers receive an empty list rather than null.
        allStores = list ?: ArrayList()
        search(searchKey)
    }

    fun search(key: String?) {
        searchKey = key
        if (key.isNullOrEmpty()) {
            // postValue hands the list over later on the main thread, and when several posts come
            // quickly observers see only the last.
            storeList.postValue(allStores)
            return
        }
        // The match is case-sensitive, either field can match, and a null name or code never
        // matches.
        storeList.postValue(allStores.filter { it.name?.contains(key) == true || it.code?.contains(key) == true })
    }
}
