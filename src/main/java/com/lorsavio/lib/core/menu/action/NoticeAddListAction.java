/*
 * Starts the notice management list with the menu's name in the EXTRA_TITLE extra. It returns null
 * because the activity is started directly.
 */
package com.lorsavio.lib.core.menu.action;

import android.content.Intent;

import com.lorsavio.lib.core.activity.NoticeAddListActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;

/**
 * 发布公告：打开公告管理列表（新建、编辑、推送公告）
 */
public class NoticeAddListAction extends BaseMenuAction {

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        Intent intent = new Intent(activity, NoticeAddListActivity.class);
        intent.putExtra("EXTRA_TITLE", menuItem.getName());
        activity.startActivity(intent);
        return null;
    }
}
