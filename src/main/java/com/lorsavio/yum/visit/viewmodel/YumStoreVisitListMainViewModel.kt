/*
 * Builds the store-visit lists for the current employee by fetching four things in parallel: the
 * device location, the employee's stores, the store currently being visited and the visit records.
 * fetchVisitStatus fills the private maps keyed by store guid, and refreshData then reads those
 * maps to set each store's distance, overdue flag, plan, memos and visit state. The store list is
 * written to the local database, and three sorted lists go to the visited, all and unvisited
 * callbacks. fetchLocate keeps the first location fix in a field, so later refreshes reuse it
 * instead of locating again.
 */
package com.lorsavio.yum.visit.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lorsavio.database.util.DbEditor
import com.lorsavio.lib.net.config.NetConfig
import com.lorsavio.lib.net.query.NetQueryMgr
import com.lorsavio.lib.net.querymodule.bean.QueryInfo
import com.lorsavio.lib.net.querymodule.handle.ActivityQueryResultParser
import com.lorsavio.lib.net.utils.NetWorkMgr
import com.lorsavio.lib.tool.BaseApplication
import com.lorsavio.lib.tool.database.DatabaseUtil
import com.lorsavio.lib.tool.mvvm.viewmodel.NoModelViewModel
import com.lorsavio.lib.tool.util.ClockUtil
import com.lorsavio.locate.bean.LocationInfo
import com.lorsavio.locate.support.LocateManager
import com.lorsavio.locate.util.LocationUtil
import com.lorsavio.net.util.NetPostMgr
import com.lorsavio.utils.DateUtil
import com.lorsavio.yum.bean.YumStoreInfo
import com.lorsavio.yum.utils.YumVisitUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class YumStoreVisitListMainViewModel : NoModelViewModel() {
    /**
     * Keyed by store guid; a key is present only for stores whose latest today-dated record with
     * is_plan_inner 0 has over_due 0, and refreshData reads presence as not overdue.
     */
    private val inspectMap: HashMap<String, Int> = hashMapOf()
    private val planGuidMap: HashMap<String, String> = hashMapOf()
    /**
     * Guids of stores whose record has visit_status "已拜访", whatever the record's visit date.
     */
    private val visitedGuidList: HashSet<String> = hashSetOf()
    /**
     * Visit time of today's records with is_plan_inner 0; having a key here is what puts a store
     * in the visited list.
     */
    private val visitTimeMap: HashMap<String, String> = hashMapOf()
    private val planOutMemoMap: HashMap<String, String> = hashMapOf()
    private val planOutMemoTimeMap: HashMap<String, String> = hashMapOf()
    private val memoMap: HashMap<String, String> = hashMapOf()
    private val memoTimeMap: HashMap<String, String> = hashMapOf()

    /**
     * The three receivers each get their own sorted list in onLoadSuccess after a refresh
     * succeeds; a null receiver is skipped.
     */
    var visitedStoreCallback: StoreVisitListViewModel? = null
    var allStoreCallback: StoreVisitListViewModel? = null
    var unvisitedStoreCallback: StoreVisitListViewModel? = null

    /**
     * Set only on the first refresh: 1 when no store has a visit time today, otherwise 0.
     */
    val emptyStateLiveData = MutableLiveData<Int>()

    private var location: LocationInfo? = null
    /**
     * After a refresh this holds the full store object from the fetched list, not the bare
     * guid/visitGuid object returned by fetchLastVisitingData.
     */
    var lastVisitStore: YumStoreInfo? = null
        private set

    fun refreshData(first: Boolean = false) {
        viewModelScope.launch(Dispatchers.Main) {
            // 1 定位 2 获取门店列表 3 获取上次拜访中门店的数据 4 获取门店拜访状态
            val locateDeferred = async { fetchLocate() }
            val storeListDeferred = async { fetchStoreData() }
            val lastVisitingStoreDeferred = async { fetchLastVisitingData() }
            val visitStatusCheckDeferred = async { fetchVisitStatus() }
            // Visit status is awaited first because its maps must be filled before the loop reads
            // them; a failure aborts the refresh with a prompt and leaves the lists as they were.
            val visitStatusResult = visitStatusCheckDeferred.await()
            if(!visitStatusResult){
                showPrompt("提示", "获取门店拜访状态失败")
                return@launch
            }
            val storeList = storeListDeferred.await()
            if(null == storeList){
                showPrompt("提示", "获取门店数据失败")
                return@launch
            }
            val currentLocation = locateDeferred.await()
            lastVisitStore = lastVisitingStoreDeferred.await();

            val stateList = mutableListOf<YumStoreInfo>()
            val visitedStoreList = mutableListOf<YumStoreInfo>()
            val unvisitedStoreList = mutableListOf<YumStoreInfo>()
            storeList?.forEach { store ->
                // 计算门店到当前位置的距离
                val storeLoc = store
                // A missing device fix or invalid store coordinates give Int.MAX_VALUE, so such
                // stores sort after every measured store of the same state.
                store.store_distance = if (currentLocation.isEmptyLocate() || !storeLoc.isLocateValid()) {
                    Int.MAX_VALUE
                } else {
                    LocationUtil.getDistanceFromStrings(storeLoc.lat, storeLoc.lon, currentLocation.lat, currentLocation.lng).toInt()
                }
                // 设置门店的超期状态、计划、备注及当天拜访时间
                if (inspectMap.containsKey(store.guid)) {
                    // Example: a store whose only today-dated record has over_due 0 and
                    // is_plan_inner 0 is in inspectMap and gets 0; a store with no such record
                    // gets 1.
                    store.over_due = 0
                } else {
                    store.over_due = 1
                }
                if (planGuidMap.containsKey(store.guid)) {
                    store.plan_guid = planGuidMap[store.guid]
                }
                if (memoMap.containsKey(store.guid)) {
                    store.memo = memoMap[store.guid]
                }
                if (memoTimeMap.containsKey(store.guid)) {
                    store.memo_time = memoTimeMap[store.guid]
                }
                if (planOutMemoMap.containsKey(store.guid)) {
                    store.plan_out_memo = planOutMemoMap[store.guid]
                }
                if (planOutMemoTimeMap.containsKey(store.guid)) {
                    store.plan_out_memo_time = planOutMemoTimeMap[store.guid]
                }
                if (visitTimeMap.containsKey(store.guid)) {
                    store.isVisitStore = 1
                    store.visitTime = visitTimeMap[store.guid]
                    visitedStoreList.add(store)
                } else {
                    store.isVisitStore = 0
                }
                // 添加到全部门店列表
                stateList.add(store)

                // 门店状态为 进行中-lastVisitStore为最近一次拜访中的门店 门店状态为 已拜访-visitedGuidList中的门店guid 门店状态为 未拜访-默认状态
                if (lastVisitStore != null && lastVisitStore?.guid == store.guid) {
                    // The store currently being visited takes state 1 and the visit guid from the
                    // last-visiting query, and its guid is stored through YumVisitUtils.
                    store.state_check = 1
                    store.visitGuid = lastVisitStore?.visitGuid

                    this@YumStoreVisitListMainViewModel.lastVisitStore = store
                    YumVisitUtils.setVisitStoreId(store.guid)
                } else if (visitedGuidList.contains(store.guid)) {
                    store.state_check = 2
                    unvisitedStoreList.add(store)
                } else {
                    store.state_check = 0
                }
            }
            // The table is cleared before saving, so the stored rows mirror only this fetch; an
            // empty fetch leaves the table empty.
            DbEditor.INSTANCE.putPromptly("yum_maincount_store", storeList!!.size)
            DatabaseUtil.clearTable("yum_store_info")
            if (storeList.isNotEmpty()) {
                DatabaseUtil.saveList(storeList, 1)
            }
            // All three lists use the same order: in-progress first, then unvisited, then visited,
            // each by ascending distance.
            visitedStoreList.sortWith { lh, rh -> compareByStatusAndDistance(lh, rh) }
            stateList.sortWith { lh, rh -> compareByStatusAndDistance(lh, rh) }
            unvisitedStoreList.sortWith { lh, rh -> compareByStatusAndDistance(lh, rh) }

            // 页面通知刷新
            visitedStoreCallback?.onLoadSuccess(visitedStoreList)
            allStoreCallback?.onLoadSuccess(stateList)
            unvisitedStoreCallback?.onLoadSuccess(unvisitedStoreList)
            showLoading()
            if(first){
                if(visitedStoreList.isEmpty()){
                    emptyStateLiveData.value = 1
                }else{
                    emptyStateLiveData.value = 0
                }
            }
        }
    }



    /**
     * Suspends until the query reports success or failure, so the caller waits for either outcome.
     * The first returned row supplies store_guid and visit_guid; an empty result or a failed query
     * resumes with null.
     */
    internal suspend fun fetchLastVisitingData(): YumStoreInfo? =
            suspendCoroutine {
                val resultParser = ActivityQueryResultParser()
                resultParser.setCacheEnabled(true)
                resultParser.setQuerySuccListener { retList ->
                    val dataList = retList.fetchJsonListResult()
                    if (dataList?.isNotEmpty() == true) {
                        val jsonObject = dataList[0]
                        val info = YumStoreInfo()
                        info.guid = jsonObject.getString("store_guid")
                        info.visitGuid = jsonObject.getString("visit_guid")
                        it.resume(info)
                    } else {
                        it.resume(null)
                    }
                }
                resultParser.setQueryFailRunnable {
                    it.resume(null)
                }
                val queryInfo = QueryInfo.Builder("9784D2EBE45944DBA092CFB5D5683BE3")
                        .addParameter("emp_guid", BaseApplication.getUserId_2()).build()
                NetQueryMgr.queryList(queryInfo, resultParser)
            }

    /**
     * Returns the fix kept in the field when there is one; otherwise starts the location client,
     * stores the fix it reports and resumes with it.
     */
    internal suspend fun fetchLocate(): LocationInfo =
            suspendCoroutine {
                if (location != null) {
                    it.resume(location!!)
                } else {
                    LocateManager.INSTANCE.startMainLocationClient { locationInfo ->
                        location = locationInfo
                        it.resume(locationInfo)
                    }
                }
            }


    /**
     * Runs the blocking call on the IO dispatcher. Only a response with state 1 counts as success,
     * and then the result is a list, which is empty when msg does not parse to a JSON array. Any
     * other response gives null, which refreshData reports as a failed store load.
     */
    internal suspend fun fetchStoreData() = withContext(Dispatchers.IO) {
        //拿到所有该员工的门店
        val baseUrl = NetConfig.getApiUrl()
        val urlPath = "pssing-biz/v2/emp-store-entity?emp_code=" + BaseApplication.getUserCode() + "&is_entity=1"
        val resp: NetPostMgr.ResponseInfo? = NetWorkMgr.INSTANCE.execCloudInterfaceSync(baseUrl, urlPath)
        val netOk = (resp != null && resp.state == 1)
        if (netOk) {
            val data = resp!!.msg
            val result = mutableListOf<YumStoreInfo>()
            val jsonArr = JSON.parseArray(data)
            if (null != jsonArr) {
                val size = jsonArr.size
                for (i in 0 until size) {
                    val jsonObj: JSONObject = jsonArr.getJSONObject(i)
                    val myStore = YumStoreInfo(jsonObj)
                    // Stores with an empty name are dropped from the result, so they appear in no
                    // list and are not saved.
                    if (!TextUtils.isEmpty(myStore.name)) {
                        result.add(myStore)
                    }
                }
            }

            return@withContext result
        }
        return@withContext null
    }

    /**
     * Resumes true after filling the maps from a successful query and false on failure; the
     * supervisor role selects a different query id with the same emp_guid parameter.
     */
    internal suspend fun fetchVisitStatus(): Boolean =
            suspendCoroutine {
                // These collections are reset before each query, so visited, overdue, plan, memo
                // and visit-time state comes only from the latest result.
                visitedGuidList.clear()
                visitTimeMap.clear()
                inspectMap.clear()
                planGuidMap.clear()
                memoMap.clear()
                memoTimeMap.clear()
                planOutMemoMap.clear()
                planOutMemoTimeMap.clear()
                val resultParser = ActivityQueryResultParser()
                resultParser.setCacheEnabled(true)
                resultParser.setQuerySuccListener { dataList ->
                    val list = dataList.fetchJsonListResult()

                    list?.forEach { jsonObject ->
                        val storeGuid = jsonObject.getString("store_guid")
                        val visitStatus = jsonObject.getString("visit_status")
                        val isPlanInner = jsonObject.getIntValue("is_plan_inner")
                        val visitTime = jsonObject.getString("visit_time")
                        val visitDate = jsonObject.getString("visit_date")
                        // Rows are compared with today's date as yyyy-MM-dd text, so only a
                        // visit_date in exactly that format counts as today.
                        val today = DateUtil.format(ClockUtil.now(), "yyyy-MM-dd")
                        val memo = jsonObject.getString("memo")
                        val memoTime = jsonObject.getString("memo_time")
                        // Only today's rows fill the memo, plan, overdue and visit-time maps;
                        // older rows can still mark a store as visited below.
                        if (TextUtils.equals(visitDate, today)) {
                            var descr: String? = ""
                            if (memo != null) {
                                descr = memo
                                // When a store has several today-dated rows, a later row's values
                                // overwrite an earlier one's in every map.
                                memoMap[storeGuid] = descr
                                memoTimeMap[storeGuid] = memoTime
                            }
                            val planOutMemo = jsonObject.getString("plan_out_memo")
                            val planOutMemoTime = jsonObject.getString("plan_out_memo_time")
                            if (planOutMemo != null) {
                                descr = planOutMemo
                                planOutMemoMap[storeGuid] = descr
                                planOutMemoTimeMap[storeGuid] = planOutMemoTime
                            }

                            // Example: for one store, a today row with over_due 0 adds the key,
                            // and a later row with over_due 1 removes it, so refreshData then
                            // marks the store overdue.
                            val isOverCode = jsonObject.getIntValue("over_due")
                            // is_plan_inner为0的拜访：未超期则记录，超期则移除记录
                            if (isOverCode == 0 && isPlanInner == 0) {
                                inspectMap[storeGuid] = isOverCode
                            }
                            if (isOverCode == 1 && isPlanInner == 0) {
                                if (inspectMap.containsKey(storeGuid)) {
                                    inspectMap.remove(storeGuid)
                                }
                            }
                            // Every today-dated row records its plan_guid, including null,
                            // whatever its is_plan_inner value.
                            planGuidMap[storeGuid] = jsonObject.getString("plan_guid")
                            if (isPlanInner == 0) {
                                visitTimeMap[storeGuid] = visitTime
                            }
                        }


                        if (visitStatus == "已拜访") {
                            visitedGuidList.add(storeGuid)

                        }
                    }
                    it.resume(true)
                }
                resultParser.setQueryFailRunnable {
                    it.resume(false)
                }
                val querySql = if (YumVisitUtils.isSupervisor()) {
                    "5A5A88BD7D0B4C8B96B8AB02A015C093"
                } else {
                    "9238825BF89B496E9C9E94D04018EE11"
                }
                val queryInfo = QueryInfo.Builder(querySql)
                        .addParameter("emp_guid", BaseApplication.getUserId_2()).build()
                NetQueryMgr.queryList(queryInfo, resultParser)
            }

    //比较方法
    private fun compareByStatusAndDistance(o1: YumStoreInfo, o2: YumStoreInfo): Int {
        //优先判断门店状态。按照 进行中>未拜访>已拜访排序
        //在比较时，先判断拜访状态，再判断门店距离
        return if (o1.state_check == 1) {
            -1
        } else if (o2.state_check == 1) {
            1
        } else if (o1.state_check < o2.state_check) {
            -1
        } else {
            // Only equal states reach the distance check; unequal states here mean o1 has the
            // higher state, so o1 is placed after o2.
            if (o1.state_check == o2.state_check && o1.store_distance <= o2.store_distance) {
                if (o1.store_distance == o2.store_distance) 0 else -1
            } else 1
        }
    }
}
