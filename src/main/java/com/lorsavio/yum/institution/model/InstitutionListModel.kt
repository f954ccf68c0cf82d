/*
 * Loads institution entries for the current tenant and user, groups them by dept, and flattens the
 * groups into the list the base query model publishes. Collapsed depts each show a single entry.
 * doLoad sorts the top-level rows by dept, copies each row's dept onto its children, groups the
 * children in dataMap and sorts each group by name. selectDept and unselectDept toggle a dept in
 * checkedDepts and rebuild from the cached dataMap without a network call.
 */
package com.lorsavio.yum.institution.model

import com.alibaba.fastjson.JSON
import com.lorsavio.lib.net.utils.NetWorkMgr
import com.lorsavio.lib.tool.BaseApplication
import com.lorsavio.lib.tool.mvvm.model.BaseQueryModel
import com.lorsavio.utils.JsonUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InstitutionListModel : BaseQueryModel<InstitutionInfo>(false) {
    /**
     * Groups entries by dept, keeping insertion order, which follows the sorted dept order from
     * doLoad. checkedDepts holds the collapsed depts.
     */
    private val dataMap = LinkedHashMap<String, MutableList<InstitutionInfo>>()
    private val checkedDepts = HashSet<String>()

    /**
     * A reload rebuilds the list from the cached groups without a network call.
     */
    override fun onReload() {
        rebuildList(false)
    }

    override fun doLoad() {
        val cus = createCallback()
        cus.setShowProgress(true)
        cus.setSuccListener { s ->
            getScope().launch(Dispatchers.Default) {
                // The lock is the model itself, the same one rebuildList and the dept toggles
                // take. It keeps a rebuild from reading dataMap while it is cleared and refilled.
                synchronized(this@InstitutionListModel) {
                dataMap.clear()
                val list = JsonUtil.parseList(s)
                // Rows that share a dept land in the same group, because grouping looks up
                // dataMap[dept]. For example, two rows with dept "A" both fill one list.
                if (list.size > 1) {
                    list.sortBy { it -> it.getString("dept") }
                }
                list.forEach {
                    val dept = it.getString("dept")
                    // children is a JSON string parsed into entries. When the parse yields null,
                    // the row is skipped, so a dept with no children gets no group.
                    val subData = JSON.parseArray(it.getString("children"), InstitutionInfo::class.java)
                    if (subData != null) {
                        var dataList: MutableList<InstitutionInfo>?
                        subData.forEach { subIt ->
                            subIt.dept = dept
                            dataList = dataMap[dept]
                            if (dataList == null) {
                                dataList = ArrayList()
                                dataMap[dept] = dataList!!
                            }
                            dataList!!.add(subIt)
                        }
                    }
                }

                for (dept in dataMap.keys) {
                    val dataList = dataMap[dept]
                    if (dataList != null && dataList.size > 1) {
                        dataList.sortBy { it -> it.name }
                    }
                }
                // Only a fresh load passes true. The dept toggles and onReload pass false.
                rebuildList(true)
                }
            }

        }
        val url =
            "data-service/docmng-mobi/get-docs?tenant_id=" + BaseApplication.getTenantId() + "&user_guid=" + BaseApplication.getUserGuid()
        NetWorkMgr.INSTANCE.execCloudInterface(url, true, cus)
    }

    /**
     * resetTotalData is passed to loadSucc as needNotify. The flat list follows the dept order of
     * dataMap's keys.
     */
    private fun rebuildList(resetTotalData: Boolean) {
        getScope().launch(Dispatchers.Default) {
            synchronized(this@InstitutionListModel) {
                val list = ArrayList<InstitutionInfo>()
                for (dept in dataMap.keys) {
                    val isChecked: Boolean = checkedDepts.contains(dept)
                    val deptList = dataMap[dept]
                    if (isChecked) {
                        // a collapsed dept shows only one of its entries
                        if (deptList != null && deptList.isNotEmpty()) {
                            // Because groups are sorted by name, a collapsed dept shows its
                            // alphabetically last entry. For example, names a, b and c show only
                            // c.
                            list.add(deptList.last())
                        }
                    } else {
                        if (deptList != null && deptList.isNotEmpty()) {
                            list.addAll(deptList)
                        }
                    }
                }
                loadSucc(list, needNotify = resetTotalData)
            }
        }
    }

    fun unselectDept(data: InstitutionInfo) {
        synchronized(this) { checkedDepts.remove(data.dept) }
        rebuildList(false)
    }

    /**
     * This reads checkedDepts without taking the lock that selectDept and unselectDept hold.
     */
    fun isDeptChecked(data: InstitutionInfo): Boolean = checkedDepts.contains(data.dept)

    fun selectDept(data: InstitutionInfo) {
        synchronized(this) { checkedDepts.add(data.dept) }
        rebuildList(false)
    }

}
