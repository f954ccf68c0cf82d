/*
 * Opens the approval detail screen keyed by the row's biz param instead of its biz key. The other
 * arguments match CommonWfAction, with tab 1 passing 1.
 */
package com.lorsavio.workflow.support;

import android.app.Activity;

import com.lorsavio.workflow.activity.ApproveDetailActivity;
import com.lorsavio.workflow.bean.ApproveToDoRow;

public class NativeWfAction implements WfAction {

    @Override
    public void onItemClick(Activity activity, int selectTabId, ApproveToDoRow bean, int position) {
        ApproveDetailActivity.startByKey(activity, bean.getBizParam(), bean.getBusinessId(), bean.getGuid(),
                bean.getRootProcessInstanceId(), selectTabId == 1 ? 1 : 0, 1, selectTabId);
    }

}
