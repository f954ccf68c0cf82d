/*
 * Checks scanned serial codes against the goods of one allocation order and sends them back to the
 * server. onJsonReceived stores the order's guid, ctCode and flags from each load and posts both
 * customer names to the UI. addSnId asks the server which wares code a serial belongs to, then
 * adds it both to that goods entry's snIdList and to scannedSnIds. removeSnId removes it from both
 * again. submitSnIds requires every goods entry to hold exactly its quantity of codes before it
 * posts them.
 */
package com.lorsavio.yum.allocategoods.viewmodel

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lorsavio.lib.net.utils.NetWorkMgr
import com.lorsavio.lib.tool.mvvm.viewmodel.BaseQueryViewModel
import com.lorsavio.yum.allocategoods.model.AllocateApproveModel
import com.lorsavio.yum.allocategoods.model.AllocateGoodsInfo

class AllocateApproveViewModel : BaseQueryViewModel<AllocateGoodsInfo, AllocateApproveModel>() {

    override fun newModel(): AllocateApproveModel {
        return AllocateApproveModel()
    }

    val oCusName = MutableLiveData<String>()
    val iCusName = MutableLiveData<String>()


    private var guid: String? = null
    private var ctCode: String? = null
    fun getCtCode(): String? = ctCode
    private var allocated = false;
    private var approval3: Boolean? = null

    val isAllocated: Boolean
        get() = allocated

    fun getIsApprove3(): Boolean? = approval3

    /**
     * Holds every accepted serial code across all goods entries, so the duplicate check in addSnId
     * spans all models. It has to stay in step with each entry's snIdList, which is why addSnId
     * and removeSnId always change both.
     */
    private val scannedSnIds: HashSet<String?> = HashSet()

    fun reload() {
        refresh()
    }

    /**
     * passRunnable runs only when the code is accepted. The checks run in this order: the server
     * returned no wares code, the code is not in this order, the serial is already scanned, or the
     * entry is full. For example, with quantity 2 and two codes already listed, nums 2 >= 2
     * rejects a third.
     */
    fun addSnId(snId: String?, passRunnable: () -> Unit) {
        val handler = statusHandler
        handler.setSuccListener { s ->
            val jsonObject = JSON.parseObject(s)
            val code = jsonObject.getString("waresCode")
            if (code == null || code.isEmpty()) {
                showPrompt("提示", "串码${snId}不存在，请检查串码输入是否正确，或者联当地文员在优信通中核验！")
            } else {
                val info: AllocateGoodsInfo? = model.getGoodsByCode(code)
                if (info == null) {
                    showPrompt("提示", "串码${snId}对应的型号[${code}]，不是客户申请的调拨的型号！")
                } else {
                    if (scannedSnIds.contains(snId)) {
                        showPrompt("提示", "串码${snId}重复录入，请修改！")
                    } else {
                        var nums : Int = info.snIdList?.size?:0
                        if (nums >= info.quantity) {
                            showPrompt("提示", "串码${snId}对应的型号[${info.waresName}]，串码录入量已经达到调拨量，如果需要修改，请删除已录入的串码！")
                        } else {
                            if (info.snIdList == null) {
                                info.snIdList = ArrayList()
                            }
                            info.snIdList.add(snId)
                            scannedSnIds.add(snId)
                            refilter()
                            passRunnable()
                        }
                    }
                }
            }
        }
        // ctCode is only set by onJsonReceived, so this relies on the order having been loaded
        // first.
        val interfaceParam: String = "data-service/allot-flow/check-imei?snid=" + snId + "&ctCode=" + ctCode
        NetWorkMgr.INSTANCE.execCloudInterface(interfaceParam, true, handler)
    }

    // The detail page hands in its business id, the guid of the allocation order that the model loads.
    fun removeInfo(waresCode: String?) {
        model.setFlowGuid(waresCode)
    }


    /**
     * A missing goods entry, a null list or an out-of-range subPosition does nothing. A removed
     * serial also leaves scannedSnIds, so it can be scanned again.
     */
    fun removeSnId(waresCode: String?, position: Int, subPosition: Int) {
        val info = model.getGoodsByCode(waresCode)
        if (info != null) {
            val snIds = info.snIdList
            if (snIds != null) {
                val nums : Int = snIds.size
                if (subPosition >= 0 && nums > subPosition) {
                    val oldSnId = info.snIdList.removeAt(subPosition)
                    scannedSnIds.remove(oldSnId)
                    refilter()
                }
            }
        }
    }

    fun submitSnIds(runnable : Runnable) {
        // This only rejects an empty scan overall; the per-entry counts are checked in the loop
        // below.
        if (scannedSnIds.isEmpty()) {
            showPrompt("提示", "请输入串码！")
            return
        }
        var snDetailArr: JSONArray = JSONArray()
        val entries = model.getGoodsMap().entries
        for (entry in entries) {
            val info = entry.value
            val quantity = info.quantity
            val snNus : Int = info.snIdList?.size?:0
            // One entry that is short stops the whole submission with a prompt, and nothing is
            // sent. For example, quantity 3 with 2 codes is rejected.
            if (snNus < quantity) {
                showPrompt("提示", "调拨型号[${info.waresName}]串码录入量小于调拨量。请补齐调拨串码！")
                return
            } else {
                val snDetail: JSONObject = JSONObject()
                snDetail["waresCode"] = info.waresCode
                // Joins the codes with commas, and the trailing comma is then dropped, so
                // ["A","B"] becomes "A,B".
                var snIds: StringBuilder = StringBuilder()
                info.snIdList?.forEach {
                    snIds.append(it)
                    snIds.append(",")
                }
                if (snIds.isNotEmpty()) {
                    snIds.deleteCharAt(snIds.length - 1)
                }
                snDetail["snid"] = snIds.toString()
                snDetailArr.add(snDetail)
            }
        }

        val mainJson: JSONObject = JSONObject()
        mainJson["guid"] = guid
        mainJson["ctCode"] = ctCode
        mainJson["detail"] = snDetailArr

        val handler = statusHandler
        handler.setShowProgress(true)
        // The caller's runnable runs only after the server accepts the submission.
        handler.setSuccListener {
            runnable.run()
        }
        handler.setCallbackRunnable {
            showLoading()
        }
        resetStatus()
        NetWorkMgr.INSTANCE.execCloudInterface("data-service/allot-flow/imei-back", mainJson, handler)
    }

    override fun onJsonReceived(data: JSONObject) {
        this.guid = data.getString("guid")
        this.ctCode = data.getString("ctCode")
        // getBooleanValue yields false when the key is absent.
        this.allocated = data.getBooleanValue("allocated")
        // approval3 is taken only from the first load, and later reloads keep that first value.
        if (this.approval3 == null) {
            this.approval3 = data.getBooleanValue("isApproval3")
        }
        val oCusName: String? = data.getString("oCusName")
        val iCusName: String? = data.getString("iCusName")
        this.oCusName.postValue(oCusName)
        this.iCusName.postValue(iCusName)
    }
}
