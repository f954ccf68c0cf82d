/*
 * Opens a to-do row's workflow form in a web view from the row's instance, business and root
 * process ids.
 */
package com.lorsavio.workflow.support;

import android.app.Activity;

import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.workflow.bean.ApproveToDoRow;

public class WebViewFormWfAction implements WfAction {

    @Override
    public void onItemClick(Activity activity, int selectTabId, ApproveToDoRow bean, int position) {
        String bizId = bean.getBusinessId();
        String instId = bean.getGuid();
        String rootId = bean.getRootProcessInstanceId();
        // Only tab 3 is read-only; tabs 0, 1 and 2 pass false.
        boolean readonly = selectTabId == 3;
        NaviWebViewActivity.startWorkflowForm(activity, instId, bizId, rootId, readonly);
    }

}
