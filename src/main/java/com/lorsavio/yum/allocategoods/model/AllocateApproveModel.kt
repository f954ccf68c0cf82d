/*
 * Loads one allot flow approval record by flowGuid and turns it into a header object plus a goods
 * list for the base query model. The response is parsed on Dispatchers.IO inside scope. Each goods
 * item is also indexed by wares code in a map that getGoodsByCode and getGoodsMap expose. When
 * approvalStatus1 is "1", only the header is delivered, marked allocated, and no goods are loaded.
 * setFlowGuid must be called before doLoad because the guid goes into the request URL.
 */
package com.lorsavio.yum.allocategoods.model

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lorsavio.lib.net.utils.NetWorkMgr
import com.lorsavio.lib.tool.mvvm.model.BaseQueryModel
import com.lorsavio.net.handle.SuccessCallback
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * 调拨单审批
 */
class AllocateApproveModel : BaseQueryModel<AllocateGoodsInfo>(false) {
    /**
     * Rebuilt on each response. getGoodsMap returns this same instance, so callers see later
     * clears and refills.
     */
    private val goodsByWaresCode = HashMap<String, AllocateGoodsInfo>()
    private var flowGuid: String? = null

    //根据商品编码获取商品
    fun getGoodsByCode(waresCode: String?): AllocateGoodsInfo? {
        return goodsByWaresCode[waresCode]
    }

    //获取货品信息
    fun getGoodsMap(): HashMap<String, AllocateGoodsInfo> {
        return goodsByWaresCode
    }

    //传入审批单guid
    fun setFlowGuid(guid: String?) {
        flowGuid = guid
    }

    override fun doLoad() {
        var callback = createCallback()
        callback.setSuccListener(object : SuccessCallback{
            override fun doWhenSucc(result: String?) {
                scope.launch(Dispatchers.IO) {
                    try {
                        // Cleared first so goods from an earlier load never survive a reload.
                        goodsByWaresCode.clear()
                        val json = JSON.parseObject(result)
                        val guid: String? = json.getString("guid")
                        val ctCode: String? = json.getString("ctCode")
                        val oCusName: String? = json.getString("oCusName")
                        val iCusName: String? = json.getString("iCusName")
                        val approvalStatus1: String? = json.getString("approvalStatus1")
                        val approvalTime2: String? = json.getString("approvalTime2")
                        val approvalStatus2: String? = json.getString("approvalStatus2")
                        // True only when approvalTime2 is non-empty and approvalStatus2 is "0".
                        // For example, a time "t" with status "0" gives true, and a null time
                        // gives false.
                        val isApproval3: Boolean = approvalTime2?.length ?: 0 > 0 && approvalStatus2 == "0"
                        val header = JSONObject()
                        header.put("guid", guid)
                        header.put("ctCode", ctCode)
                        header.put("oCusName", oCusName)
                        header.put("iCusName", iCusName)
                        header.put("isApproval3", isApproval3)
                        var isAllocated = false
                        // For a record already approved at this stage, the header goes out through
                        // loadFail with allocated set to true, and the goods are skipped.
                        if (approvalStatus1 == "1") {
                            isAllocated = true
                            header.put("allocated", isAllocated)
                            loadFail(header)
                            notifyStatusChanged()
                            // Leaves only the coroutine, so the map stays empty for this record.
                            return@launch
                        }
                        val detailJsArr: String? = json.getString("detail")
                        val goods: List<AllocateGoodsInfo>? =
                            JSON.parseArray<AllocateGoodsInfo>(detailJsArr, AllocateGoodsInfo::class.java)
                        goods?.let { glist ->
                            for (g in glist) {
                                // If several items share a wares code, the map keeps only the last
                                // one, while goods still lists all of them.
                                val waresCode = g.waresCode
                                val snidStr = g.snid
                                // A non-empty snid on any item marks the whole record as
                                // allocated. The comma-separated string becomes snIdList, so "a,b"
                                // gives [a, b].
                                if (!TextUtils.isEmpty(snidStr)) {
                                    isAllocated = true
                                    g.snIdList = snidStr!!.split(",").toTypedArray().toMutableList() as ArrayList<String>?//接口返回是带逗号的
                                }
                                // A null waresCode throws here. The catch below then empties the
                                // map and reports the load as failed.
                                goodsByWaresCode[waresCode!!] =
                                    g
                            }
                        }
                        // The header is passed through loadFail even on success. loadSucc then
                        // gets the parsed list, which is null when goods is null.
                        header.put("allocated", isAllocated)
                        loadFail(header)
                        loadSucc(goods)

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        goodsByWaresCode.clear()
                        // Reports the failure with no header.
                        handleFail(null)
                    }

                }

            }
        })
        val url = "data-service/allot-flow/get-allot-flow?guid=" + flowGuid
        NetWorkMgr.INSTANCE.execCloudInterface(
            url,
            true,
            callback
        )
    }
}
