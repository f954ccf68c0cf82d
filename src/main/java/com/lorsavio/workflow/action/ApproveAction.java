/*
 * Launches the approval screens: a menu tap opens the approval manager titled with the tapped
 * item's name, and a separate entry point opens the start-approval screen with no extras.
 */
package com.lorsavio.workflow.action;

import android.content.Context;
import android.content.Intent;

import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.MenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.workflow.activity.ApproveManagerMainActivity;
import com.lorsavio.workflow.activity.ApproveStartMainActivity;

/**
 * 审批管理的menu事件
 */
public class ApproveAction extends MenuAction {

    /**
     * 跳转到具体审批应用
     * @param title 审批分类名称
     */
    public static void gotoAction(final Context context, final String title) {

        // The title travels as the EXTRA_TITLE string extra, the same key ApplySearchActivity uses
        // for its sub-menu screen.
        final Intent intent = new Intent(context, ApproveManagerMainActivity.class);
        intent.putExtra("EXTRA_TITLE",title);
        context.startActivity(intent);
    }

    /**
     * 跳转到发起审批页面
     */
    public static void gotoActionApproveStart(final Context context) {
        Intent intent = new Intent(context, ApproveStartMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Intent menuAction(final BaseActivity context, MenuItem item) {
        gotoAction(context, item.getName());
        // Navigation already happens inside gotoAction, so no Intent is handed back to the caller.
        return null;
    }
}
