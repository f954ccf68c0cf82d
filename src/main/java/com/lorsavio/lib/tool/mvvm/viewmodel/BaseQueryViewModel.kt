/*
 * Publishes query results from a model into the resultList LiveData, and can keep a cache in
 * totalDataList that applyFilter narrows. createModel wraps newModel and registers this object as
 * the query listener, so results come back through onDataLoaded. When the model loads in parts, a
 * refresh page replaces the list, a successful non-refresh page is put in front of it, and a page
 * whose state is not success is added after it. While a filter is set, the published list is
 * rebuilt from the cache rather than from the page. The cache changes only when isCacheEnabled and
 * doRefresh are both true.
 */
package com.lorsavio.lib.tool.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.lorsavio.lib.tool.mvvm.model.BaseQueryModel
import com.lorsavio.lib.tool.mvvm.model.IBaseQueryModelListener
import com.lorsavio.lib.tool.mvvm.model.LoadState

abstract class BaseQueryViewModel<DATA, MODEL : BaseQueryModel<DATA>> : BaseViewModel<MODEL>(), IBaseQueryModelListener<DATA> {

    //数据列表
    @JvmField
    val resultList = MutableLiveData<List<DATA>?>()

    //缓存数据
    protected val totalDataList: MutableList<DATA> by lazy { ArrayList() }

    /**
     * Only applyFilter sets this, and only when the cache is enabled, so with the cache off it
     * stays null and every filter branch below is skipped.
     */
    private var currentFilter: String? = null

    /**
     * 是否使用缓存，缓存将实现数据的筛选功能
     */
    protected open val isCacheEnabled: Boolean
        get() = false

    /**
     * Passes the model's own Boolean result through unchanged.
     */
    fun refresh(isShowLoading: Boolean = true): Boolean {
        return model.refresh(isShowLoading)
    }

    abstract fun newModel(): MODEL
    override fun createModel(): MODEL {
        val result = newModel()
        result.attachQueryListener(this)
        return result
    }

    /**
     * 数据加载完成
     * @param currModel
     * @param doRefresh 是否同步更新缓存数据
     */
    override fun onDataLoaded(currModel: BaseQueryModel<DATA>, datas: List<DATA>?, loadState: LoadState?, doRefresh: Boolean) {
        // Part-loaded results with a LoadState take the page-by-page path; anything else counts as
        // a whole result.
        val isPartLoaded = currModel.isPartLoaded()
        if (isPartLoaded && loadState != null) {
            // A finished state carries no new rows: on success a refresh clears the list, and
            // otherwise the old list, or an empty one, is posted again so observers still get an
            // update.
            if (loadState.isFinished) {
                if (loadState.isSuccess) {
                    if (doRefresh && isCacheEnabled && loadState.isRefresh) {
                        totalDataList.clear()
                    }
                    if (loadState.isRefresh) {
                        resultList.postValue(ArrayList())
                    } else {
                        // getValue returns the last dispatched value, and postValue is
                        // asynchronous, so a posted value that has not yet reached the main thread
                        // is not seen here.
                        val old = resultList.getValue()
                        resultList.postValue(old ?: ArrayList())
                    }
                }
            } else {
                if (loadState.isSuccess) {
                    if (doRefresh && isCacheEnabled) {
                        if (loadState.isRefresh) {
                            totalDataList.clear()
                            if (datas != null) {
                                totalDataList.addAll(datas)
                            }
                        } else {
                            if (datas != null) {
                                // Inserting at index 0 keeps the cache in the same order as the
                                // prepended list built below.
                                totalDataList.addAll(0, datas)
                            }
                        }
                    }
                    if (currentFilter.isNullOrEmpty()) {
                        if (loadState.isRefresh) {
                            resultList.postValue(datas)
                        } else {
                            // The new page goes in front: an old list [c, d] with datas [a, b]
                            // gives [a, b, c, d].
                            val result = ArrayList<DATA>()
                            val old = resultList.getValue()
                            if (datas != null) {
                                result.addAll(datas)
                            }
                            if (old != null) {
                                result.addAll(old)
                            }
                            resultList.postValue(result)
                        }
                    } else {
                        applyFilter(currentFilter)
                    }
                } else {
                    // Here the page is added after the old rows: an old list [a] with datas [b]
                    // gives [a, b], and the cache is also extended at its end.
                    val result = ArrayList<DATA>()
                    val old = resultList.getValue()
                    if (old != null) {
                        result.addAll(old)
                    }
                    if (datas != null) {
                        result.addAll(datas)
                        if (doRefresh && isCacheEnabled) {
                            totalDataList.addAll(datas)
                        }
                    }
                    if (currentFilter.isNullOrEmpty()) {
                        resultList.postValue(result)
                    } else {
                        applyFilter(currentFilter)
                    }
                }
            }
        } else {
            // A whole result replaces the cache, and without a filter it is posted as is, null
            // included.
            if (doRefresh && isCacheEnabled) {
                totalDataList.clear()
                if (datas != null) {
                    totalDataList.addAll(datas)
                }
            }
            if (currentFilter.isNullOrEmpty()) {
                resultList.postValue(datas)
            } else {
                applyFilter(currentFilter)
            }
        }
        showLoading()
    }

    /**
     * 筛选数据
     */
    open fun applyFilter(filter: String?) {
        if (isCacheEnabled) {
            currentFilter = filter
            if (filter.isNullOrEmpty()) {
                // An empty filter during a load publishes nothing, and the next load result sets
                // the list. A copy of totalDataList is published.
                if (!model.isLoading()) {
                    resultList.postValue(ArrayList(totalDataList))
                }
            } else {
                // Builds a new list in cache order that holds only the entries matchesFilter
                // accepts.
                val list = ArrayList<DATA>()
                for (d in totalDataList) {
                    if (matchesFilter(filter, d)) {
                        list.add(d)
                    }
                }
                resultList.postValue(list)
            }
        }
    }

    /**
     * 根据filter判断数据是否匹配，used in applyFilter()
     * but: only return true by default
     */
    protected open fun matchesFilter(filter: String, data: DATA): Boolean{
        return true
    }

    /**
     * 是否设置了筛选条件
     */
    fun hasFilter() = !currentFilter.isNullOrEmpty()

    /**
     * 按当前筛选条件重新筛选数据，无筛选条件时重新发布当前列表
     */
    open fun refilter() {
        if (currentFilter.isNullOrEmpty()) {
            resultList.postValue(resultList.getValue())
        } else {
            applyFilter(currentFilter)
        }
    }

    override fun onJsonReceived(jsonObject: JSONObject) {

    }

}
