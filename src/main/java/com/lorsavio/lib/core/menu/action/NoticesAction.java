/*
 * Starts the notice history list with the current unread count from NotificationsInfo in the
 * EXTRA_UNREADED extra. It returns null because the activity is started here rather than handed
 * back.
 */
package com.lorsavio.lib.core.menu.action;

import android.content.Intent;

import com.lorsavio.lib.core.activity.NoticeHistoryActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.bean.NotificationsInfo;

/**
 * 公告：打开通知公告列表
 */
public class NoticesAction extends BaseMenuAction {

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        Intent intent = new Intent(activity, NoticeHistoryActivity.class);
        intent.putExtra("EXTRA_UNREADED", NotificationsInfo.getUnreadNotifyCount());
        activity.startActivity(intent);
        return null;
    }
}
