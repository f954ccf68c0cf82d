/*
 * Opens the approval detail screen keyed by the row's biz key. WfActionRouter falls back to it for
 * keys it has not mapped.
 */
package com.lorsavio.workflow.support;

import android.app.Activity;

import com.lorsavio.workflow.activity.ApproveDetailActivity;
import com.lorsavio.workflow.bean.ApproveToDoRow;

public class CommonWfAction implements WfAction {

    @Override
    public void onItemClick(Activity activity, int selectTabId, ApproveToDoRow bean, int position) {
        // Tab 1 passes 1 here; every other tab passes 0.
        ApproveDetailActivity.startByKey(activity, bean.getBizKey(), bean.getBusinessId(), bean.getGuid(),
                bean.getRootProcessInstanceId(), selectTabId == 1 ? 1 : 0, 1, selectTabId);
    }

}
