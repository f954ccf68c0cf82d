/*
 * Sends a feedback entry (title and content) for the chosen institution to the cloud data service
 * and shows a success message when the call succeeds. Set institution before calling
 * submitFeedback so the request carries its guid.
 */
package com.lorsavio.yum.institution.viewmodel

import com.alibaba.fastjson.JSONObject
import com.lorsavio.lib.net.utils.NetWorkMgr
import com.lorsavio.lib.tool.BaseApplication
import com.lorsavio.lib.tool.mvvm.viewmodel.NoModelViewModel
import com.lorsavio.net.handle.SuccessCallback
import com.lorsavio.yum.institution.model.InstitutionInfo

class InstitutionFeedbackSubmitViewModel : NoModelViewModel() {

    var isSubmitted = false

    var institution: InstitutionInfo? = null

    /**
     * Title and content go into the request exactly as given, nulls included; docmngGuid is null
     * when institution has not been set.
     */
    fun submitFeedback(title: String?, content: String?) {
        val handler = statusHandler
        // The success listener is attached to statusHandler before the request is sent, so it is
        // in place when the reply arrives; only the success path is handled here.
        handler.setSuccListener(object : SuccessCallback {
            override fun doWhenSucc(notice: String?) {
                showMessage("上报成功")
                hideLoading()
            }

        })
        val params = JSONObject()
        params["tenantId"] = BaseApplication.getTenantId()
        params["empGuid"] = BaseApplication.getUserId_2()
        params["docmngGuid"] = institution?.guid
        params["title"] = title
        params["content"] = content
        NetWorkMgr.INSTANCE.execCloudInterface("data-service/docmng-mobi/docmng-feedback", params, handler)
    }
}
