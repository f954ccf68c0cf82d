/*
 * Contract the router uses to hand a clicked to-do row, with its tab id, to a handler.
 */
package com.lorsavio.workflow.support;

import android.app.Activity;

import com.lorsavio.workflow.bean.ApproveToDoRow;

public interface WfAction {

    void onItemClick(Activity activity, int selectTabId, ApproveToDoRow bean, int position);

}
