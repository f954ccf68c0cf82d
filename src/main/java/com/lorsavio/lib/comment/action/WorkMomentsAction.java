/*
 * Menu action that starts CommentActivity itself, titled with the menu item's name and with the
 * follow button shown, and returns null rather than an Intent.
 */
package com.lorsavio.lib.comment.action;

import android.content.Intent;

import com.lorsavio.lib.comment.activity.CommentActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;

/**
 * 工作圈：打开公司的工作圈评论列表，可发表、回复和关注
 */
public class WorkMomentsAction extends BaseMenuAction {

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        // 工作圈不挂在某条业务数据上：分类为workmoments，业务guid为公司(租户)
        CommentActivity.start(activity, menuItem.getName(), "workmoments", BaseApplication.getTenantId(), true);
        return null;
    }
}
