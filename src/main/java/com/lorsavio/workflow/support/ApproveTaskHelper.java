package com.lorsavio.workflow.support;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.lorsavio.workflow.bean.ApproveToDoRow;
import com.lorsavio.workflow.domain.TaskInfo;

/**
 * Opens a row of the older approval list (ApproveListFragment) through WfActionRouter. That list's type (0 mine,
 * 1 to-do, 2 done, 3 copied to me) is the router's tab id, and its TaskInfo row becomes an ApproveToDoRow.
 */
public class ApproveTaskHelper {

    /** WfActionRouter.dispatch takes the newer list's type (0 to-do, 1 done, 2 mine, 3 copied), indexed by tab id here. */
    private static final int[] LIST_TYPES = {2, 0, 1, 3};

    public static void openTask(Activity activity, int type, TaskInfo info, int position) {
        // The numeric date strings of TaskInfo become the row's dates.
        ApproveToDoRow row = JSON.parseObject(JSON.toJSONString(info), ApproveToDoRow.class);
        WfActionRouter.dispatch(activity, LIST_TYPES[type], row, position);
    }
}
