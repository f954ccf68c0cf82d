/*
 * Sends a report built from user-entered fields to a cloud data-service endpoint. submitReport
 * first puts a success callback on the inherited status handler. It then builds a JSON body from
 * the tenant id, the user id and the five caller-supplied values, and sends it with NetWorkMgr
 * using that same handler. On success the user sees a message, the result is set to RESULT_OK and
 * loading is hidden.
 */
package com.lorsavio.yum.smartplatform.viewmodel

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.lorsavio.lib.net.utils.NetWorkMgr
import com.lorsavio.lib.tool.BaseApplication
import com.lorsavio.lib.tool.mvvm.viewmodel.NoModelViewModel
import com.lorsavio.net.handle.SuccessCallback

class SmartPlatformSubmitViewModel : NoModelViewModel() {
    var reportData: JSONObject? = null
    var isReported: Boolean = false;
    fun submitReport(dept:String?, name:String?, empName:String?, title:String?, content:String?) {
        // 提交上报逻辑
        val statusHandler = statusHandler
        // The callback must be set before execCloudInterface runs, because the same handler object
        // is passed to the request.
        statusHandler.setSuccListener(
            object : SuccessCallback {
                override fun doWhenSucc(result: String?) {
                    showMessage("上报成功")
                    // RESULT_OK is set only on the success path, so the result stays unset unless
                    // the report was accepted.
                    setResult(Activity.RESULT_OK)
                    hideLoading()
                }
            }
        )
        val param = JSONObject()
        param.put("tenantId", BaseApplication.getTenantId())
        // empGuid carries the same user id that the list query sends as emp_guid.
        param.put("empGuid", BaseApplication.getUserId_2())
        param.put("dept", dept)
        param.put("name", name)
        param.put("empName", empName)
        param.put("title", title)
        param.put("content", content)

        NetWorkMgr.INSTANCE.execCloudInterface("data-service/docmng-mobi/docmng-smart", param, statusHandler)
    }
}
