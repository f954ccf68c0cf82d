/*
 * Keeps the same list, cache and filter logic as BaseQueryViewModel, but has no model: callers
 * hand each result to onLoadSucc themselves. The isLazy flag takes the place of the model's
 * part-loaded check. resultList is what observers read, totalDataList holds the unfiltered rows
 * when isCacheEnabled is true, and currentFilter decides whether a result is posted directly or
 * re-derived from the cache through applyFilter.
 */
package com.lorsavio.lib.tool.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import com.lorsavio.lib.tool.mvvm.model.LoadState

abstract class NoModelQueryViewModel<DATA> : NoModelViewModel() {

    //数据列表
    @JvmField
    val resultList = MutableLiveData<List<DATA>?>()

    //缓存数据
    protected val totalDataList: MutableList<DATA> by lazy { ArrayList() }

    /**
     * Set only by applyFilter while the cache is enabled, so it stays null when caching is off.
     */
    private var currentFilter: String? = null

    /**
     * 是否使用缓存，缓存将实现数据的筛选功能
     */
    protected open val isCacheEnabled: Boolean
        get() = false

    /**
     * 请求成功时调用
     */
    fun onLoadSucc(datas: List<DATA>?, isLazy: Boolean = false, loadState: LoadState? = null,  doRefresh: Boolean = true) {
        // With the defaults (isLazy false), a call takes the whole-result branch: the cache is
        // replaced and datas is posted as is.
        if (isLazy && loadState != null) {
            // A finished state adds no rows: a refresh empties the list, and otherwise the old
            // value is posted again so observers still get an update.
            if (loadState.isFinished) {
                if (loadState.isSuccess) {
                    if (doRefresh && isCacheEnabled && loadState.isRefresh) {
                        totalDataList.clear()
                    }
                    if (loadState.isRefresh) {
                        resultList.postValue(ArrayList())
                    } else {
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
                                // Prepending keeps the cache aligned with the result list, which
                                // puts new rows first.
                                totalDataList.addAll(0, datas)
                            }
                        }
                    }
                    if (currentFilter.isNullOrEmpty()) {
                        if (loadState.isRefresh) {
                            resultList.postValue(datas)
                        } else {
                            // For example, an old list [c, d] and datas [a, b] produce [a, b, c,
                            // d]; old is the last dispatched value, and a value still pending from
                            // postValue is not included.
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
                    // A page whose state is not success is added after the existing rows: [a] plus
                    // [b] gives [a, b].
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
            // Whole result: the cache becomes exactly datas, and an empty or null datas leaves it
            // empty.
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
                // Unlike BaseQueryViewModel, this publishes even during a load. It publishes
                // a copy of totalDataList.
                resultList.postValue(ArrayList(totalDataList))
            } else {
                // The filtered list is a new list in cache order, so later changes to
                // totalDataList do not change what was posted.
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
    protected open fun matchesFilter(filter: String, data: DATA): Boolean {
        return true
    }
}
