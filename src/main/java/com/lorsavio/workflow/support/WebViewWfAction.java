/*
 * Opens a to-do row in a web view, using the biz param as form code. The tab picks between the
 * approve-form page and the workflow display page.
 */
package com.lorsavio.workflow.support;

import android.app.Activity;

import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.workflow.bean.ApproveToDoRow;

public class WebViewWfAction implements WfAction {

    @Override
    public void onItemClick(Activity activity, int selectTabId, ApproveToDoRow bean, int position) {
        String bizId = bean.getBusinessId();
        String instId = bean.getGuid();
        String rootId = bean.getRootProcessInstanceId();
        String formCode = bean.getBizParam();
        // Only tab 1 opens the approve form; tabs 0, 2 and 3 all open the workflow view.
        if (selectTabId == 1) {
            NaviWebViewActivity.startApproveForm(activity, formCode, bizId, instId, rootId, null);
        } else {
            NaviWebViewActivity.startShowWorkflow(activity, formCode, bizId, instId, rootId, null);
        }
    }
}
