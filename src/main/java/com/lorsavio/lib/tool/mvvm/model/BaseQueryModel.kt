/*
 * Paged or single-shot query model: load guards against overlapping requests via the loading flag.
 * It routes the first request and refreshes to doLoad and later requests to onReload, and
 * subclasses report results through loadSucc or loadFail. With paging on, loadSucc tracks the
 * current page and whether more pages exist, and passes a LoadState to the weakly held listener.
 */
package com.lorsavio.lib.tool.mvvm.model

import com.alibaba.fastjson.JSONObject
import com.lorsavio.lib.tool.mvvm.support.ActivityStatus
import java.lang.ref.WeakReference

abstract class BaseQueryModel<T>(val paging: Boolean) : BaseModel() {

    private var listenerRef: WeakReference<IBaseQueryModelListener<T>>? = null
    private var requestCount = 0
    private val firstPage = 1
    private var currentPage = firstPage
    /**
     * Page size is read from getDefaultPageSize once, on first use, and kept.
     */
    private val pageLoadCountHolder = lazy { getDefaultPageSize() }
    private var hasMore = true


    protected fun loadFail(data: JSONObject) {
        listenerRef?.get()?.onJsonReceived(data)
        setLoading(false)
    }

    protected fun loadSucc(dataArray: List<T>?, isRefresh: Boolean = false, needNotify: Boolean = true) {
        val listener = listenerRef?.get()
        if (listener != null) {
            if (paging) {
                // A refresh result is always treated as the first page and never changes hasMore
                // or currentPage.
                val isFirstPage = isRefresh || currentPage == firstPage
                var isEmpty: Boolean
                if (dataArray == null) {
                    isEmpty = true
                    if (!isRefresh) {
                        hasMore = false
                    }
                } else {
                    isEmpty = dataArray.isEmpty()
                    if (!isRefresh) {
                        // With the default size 20, a page of 20 rows keeps hasMore true and moves
                        // currentPage from 1 to 2; a page of 7 rows sets hasMore false and the
                        // page stays.
                        hasMore = dataArray.size == getPageLoadCount()
                    }
                }
                // An empty page delivers no rows: the list is republished, or emptied on a refresh.
                listener.onDataLoaded(this, dataArray, LoadState(isFirstPage, true, isEmpty), needNotify)
                if (!isRefresh && hasMore) {
                    currentPage++
                }
            } else {
                listener.onDataLoaded(this, dataArray, doRefresh = needNotify)
            }
        }
        setLoading(false)
    }

    fun load(refresh: Boolean): Boolean {
        if (isLoading()) {
            return false
        }

        if (paging && refresh) {
            currentPage = firstPage
        }

        setLoading(true)
        // Example: the first load(false) calls doLoad and sets requestCount to 1; a second
        // load(false) goes to onReload; load(true) calls doLoad again.
        if (requestCount != 0 && !refresh) {
            onReload()
        } else {
            requestCount++
            doLoad()
        }

        return true
    }

    /**
     * 重新加载第一页，showLoading为true时先显示进度框
     */
    fun refresh(showLoading: Boolean): Boolean {
        // The loading status is skipped while a request is running, since load would then return
        // false.
        if (showLoading && !isLoading()) {
            dispatchStatus(ActivityStatus(ActivityStatus.TYPE_LOADING))
        }
        return load(true)
    }

    /**
     * 是否分页加载
     */
    fun isPartLoaded() = paging

    fun attachQueryListener(listener: IBaseQueryModelListener<T>?) {
        setListener(listener)
    }

    fun setListener(listener: IBaseQueryModelListener<T>?) {
        if (listener != null) {
            listenerRef = WeakReference(listener)
        }
    }

    protected abstract fun doLoad()

    protected open fun onReload() {
        doLoad()
    }

    /**
     * 每页加载数量
     */
    open fun getDefaultPageSize(): Int {
        return 20
    }

    /**
     * 是否开启缓存
     */
    open fun isCacheEnabled(): Boolean {
        return false
    }

    protected fun getPageLoadCount(): Int {
        return pageLoadCountHolder.value
    }
}
